/*
 * Hosts the comparison screens inside one container view, using the LocalActivityManager to start
 * each screen and swap its window's decor view into containerBody. CarInsuranceApp.activitys acts
 * as a back stack: startNextActivity pushes the screen being left, and backActivity pops the last
 * entry and shows the class the caller passes, which callers take from that same entry. When the
 * stack is empty, Back must be pressed twice to exit, with mBackCount counting presses.
 */
package com.elridex.carinsurance.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;
import com.elridex.carinsurance.location.BestLocationListener;
import com.elridex.carinsurance.util.Utils;

public class CompareGroup extends ActivityGroup {
	
    private LinearLayout container;
    /**
     * Back presses made while the stack is empty; reset to 0 on resume and whenever a screen moves
     * forward.
     */
    private int mBackCount=0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.group_compare);
		
        // The company selection screen is the first step and is shown when the group is created.
        setActivity(CompareSelectCompanyActivity.class.getName(), 
        		CompareSelectCompanyActivity.class.getSimpleName());
    }
    
    /**
     * Show the given activity inside the group's container
     */
    private void setActivity(String className, String simpleName) {
        // Get a Window object for the new activity by starting it from the group
    	container = (LinearLayout) findViewById(R.id.containerBody);
        container.removeAllViews();
    	Intent intent = new Intent();
        intent.setClassName(getPackageName(), className);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The local activity manager keys screens by the simple class name given as the id, so
        // each screen class has one slot in this group.
        Window subActivity = getLocalActivityManager().startActivity(simpleName, intent);

        // Get decorview from Window object
        View view = subActivity.getDecorView();
        // Add decorview as child to the container
        container.addView(view);
        // The cast to LinearLayout params relies on addView having given the view params from this
        // container, so it must come after addView.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // set the LayoutParams a new
        view.setLayoutParams(layoutParams);
    }
    
    /**
     * Must be called by a screen hosted in CompareGroup, since its parent is cast to this class;
     * the caller is pushed so Back can return to it.
     */
    public static void startNextActivity(Activity activity, Class nextActivity) { 
    	CarInsuranceApp.activitys.add(activity);
    	// Leaving the first step starts the exit warning over.
    	((CompareGroup) activity.getParent()).mBackCount = 0;
    	// The method is static, so the container is reached through the parent group's window
    	// rather than a field.
    	LinearLayout container = (LinearLayout) ((ActivityGroup)(activity.getParent())).getWindow().findViewById(R.id.containerBody);
    	container.removeAllViews();
        Intent intent = new Intent();
        intent.setClassName(activity, nextActivity.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Window subActivity = ((ActivityGroup)(activity.getParent())).getLocalActivityManager().startActivity(nextActivity.getSimpleName(), intent);

        // Get decorView from Window object
        View view = subActivity.getDecorView();
        // Add decorView as child to the container
        container.addView(view);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // set the LayoutParams a new
        view.setLayoutParams(layoutParams);
    }
    
    public static void backActivity(Activity activity, Activity nextActivity) {
    	// Callers pass the last stack entry as nextActivity, so removing it and showing its class
    	// steps back once. For example, with [A, B] while C is shown, B is popped and shown,
    	// leaving [A].
    	CarInsuranceApp.activitys.remove(CarInsuranceApp.activitys.size()-1);
    	LinearLayout container = (LinearLayout) ((ActivityGroup)(activity.getParent())).getWindow().findViewById(R.id.containerBody);
    	container.removeAllViews();
    	Intent intent = new Intent();
        intent.setClassName(activity, nextActivity.getClass().getName());
        Window subActivity = ((ActivityGroup)(activity.getParent())).getLocalActivityManager().startActivity(nextActivity.getClass().getSimpleName(), intent);

        // Get decorView from Window object
        View view = subActivity.getDecorView();
        // Add decorView as child to the container
        container.addView(view);
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        // set the LayoutParams a new
        view.setLayoutParams(layoutParams);
    }
    
    /**
     * 当ActivityGruop触发BACK事件时的处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// android BACK Key has been pressed.
		// just change our current activity
		boolean ret = true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			int size = CarInsuranceApp.activitys.size();	
			// An empty stack means the first step is showing: the first press warns, and the
			// second finishes the group, stops the location service and kills the process.
			if(size == 0){
				mBackCount ++;
				
				if(mBackCount == 1){
					Utils.showToast(getApplicationContext(), "再按一次退出程序");
				}else if(mBackCount == 2){
					CompareGroup.this.finish();
					// 退出程序首先应停止服务
					stopService(new Intent(CompareGroup.this, BestLocationListener.class));
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}else if(size >= 1){
				// The current screen is whichever one the local activity manager started last.
				backActivity(getCurrentActivity(), CarInsuranceApp.activitys.get(CarInsuranceApp.activitys.size()-1));
			}
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		
		return ret;
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Returning to this group starts the exit warning over.
    	mBackCount = 0;
    }
}
