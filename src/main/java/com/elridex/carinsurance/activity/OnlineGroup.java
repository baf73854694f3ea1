/*
 * Hosts the online purchase tab by starting sub-activities through the local activity manager and
 * swapping their window views into containerBody. CarInsuranceApp.online_activitys serves as the
 * back stack. startNextActivity can push the caller before showing the next screen, and
 * backActivity pops the top entry and shows that entry's class again. On an empty stack, the first
 * back press shows a toast, and the second finishes, stops the location service and kills the
 * process.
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

public class OnlineGroup extends ActivityGroup{
	
	public static final String ONLINE_BUNDLE_NAME="online_bundle_name";
	private LinearLayout container;
	
	/**
	 * Counts back presses while the stack is empty, so leaving takes two presses in a row on the
	 * first screen. It is reset on resume.
	 */
	private int mBackCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_compare);
		//返回在线购买第一个页面
		setActivity(OnlineSelectServiceActivity.class.getName(), OnlineSelectServiceActivity.class.getSimpleName());
	}
	
	/**
	 * The simple class name serves as the local activity id, so starting the same class again
	 * reuses that id.
	 */
	private void setActivity(String className,String simpleName){
		container = (LinearLayout) findViewById(R.id.containerBody);
		container.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), className);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = getLocalActivityManager()
				.startActivity(simpleName, intent);
		 View view= subActivity.getDecorView();
		 container.addView(view);
		 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.width = LinearLayout.LayoutParams.FILL_PARENT;
			params.height = LinearLayout.LayoutParams.FILL_PARENT;
			view.setLayoutParams(params);
	}
	
	public static void startNextActivity(Activity activity,Class nextActivity,int addOrNo){
		// With addOrNo equal to 1 the calling screen is pushed so back returns to it. Any other
		// value moves on without recording the caller.
		if(addOrNo==1){
			CarInsuranceApp.online_activitys.add(activity);
		}
		// Leaving the first screen starts the exit warning over.
		((OnlineGroup) activity.getParent()).mBackCount = 0;
		LinearLayout container = (LinearLayout)((ActivityGroup) activity.getParent()).getWindow().findViewById(R.id.containerBody);
		container.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(activity, nextActivity.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
				.startActivity(nextActivity.getSimpleName(), intent);
		 View view= subActivity.getDecorView();
		 container.addView(view);
		 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.width = LinearLayout.LayoutParams.FILL_PARENT;
			params.height = LinearLayout.LayoutParams.FILL_PARENT;
			view.setLayoutParams(params);
	}
	
	public static void backActivity(Activity activity,Activity nextActivity){
		// Requires a non-empty stack, since the last entry is removed unconditionally. onKeyDown
		// passes that same top entry as nextActivity, so the screen shown is the one just popped.
		CarInsuranceApp.online_activitys.remove(CarInsuranceApp.online_activitys.size()-1);
		LinearLayout container = (LinearLayout)((ActivityGroup) activity.getParent()).getWindow().findViewById(R.id.containerBody);
		container.removeAllViews();
		Intent intent = new Intent();
		// Only nextActivity's class is used, not the instance itself.
		intent.setClassName(activity, nextActivity.getClass().getName());
		Window subActivity = ((ActivityGroup) activity.getParent()).getLocalActivityManager()
				.startActivity(nextActivity.getClass().getSimpleName(), intent);
		 View view= subActivity.getDecorView();
		 container.addView(view);
		 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.width = LinearLayout.LayoutParams.FILL_PARENT;
			params.height = LinearLayout.LayoutParams.FILL_PARENT;
			view.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isEventTrue = false;
		/*如果是"返回"键,且当前View可以返回则执行View的返回通栈*/
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 int i= CarInsuranceApp.online_activitys.size();
			 // An empty stack means the first screen of the tab is showing.
			 if(i<1){
				 mBackCount++;
					if (mBackCount == 1) {
						Utils.showToast(getApplicationContext(), "再按一次退出程序");
					} else if (mBackCount == 2) {
						finish();
						stopService(new Intent(this, BestLocationListener.class));
						android.os.Process.killProcess(android.os.Process.myPid());
					}
			 }else{
				 // getCurrentActivity() is the embedded screen, whose parent is this group, as
				 // backActivity's use of getParent() requires.
				 backActivity(getCurrentActivity(), CarInsuranceApp.online_activitys.get(CarInsuranceApp.online_activitys.size()-1));
			 }
			// The back key is always consumed here, so the system never finishes the group on its
			// own.
			isEventTrue = true;
		} else {
			isEventTrue = super.onKeyDown(keyCode, event);
		}
		return isEventTrue;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBackCount = 0;
	}
	
}
