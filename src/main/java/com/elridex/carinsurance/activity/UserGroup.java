/*
 * Hosts the user section's screens inside one container view, swapping child activities in place
 * and keeping a back stack of earlier screens in CarInsuranceApp.user_activitys. startNextActivity
 * optionally pushes the calling screen and then shows the next one. backActivity pops the top
 * entry and shows that screen's class again. The back key walks this stack and, once it is empty,
 * needs two presses to exit the app.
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

public class UserGroup extends ActivityGroup {
	private LinearLayout container;
	/**
	 * Counts back presses while the stack is empty: 1 shows a warning and 2 exits.
	 */
	private int mBackCount = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_compare);
		// The login screen is the first child shown.
		setActivity(UserLoginActivity.class.getName(),
				UserLoginActivity.class.getSimpleName());
	}
	private void setActivity(String className, String simpleName) {
		container = (LinearLayout) findViewById(R.id.containerBody);
		
		container.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(this.getPackageName(), className);
		// FLAG_ACTIVITY_CLEAR_TOP makes the local activity manager restart a child already running
		// under the same id instead of reusing it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 设置状态
		Window subActivity = getLocalActivityManager().startActivity(simpleName,
				intent);
		View view = subActivity.getDecorView();
		container.addView(view);
		// The decor view is stretched to fill the container in both directions.
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		contentParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		contentParams.height = LinearLayout.LayoutParams.FILL_PARENT;
		view.setLayoutParams(contentParams);
	}
	/**
	 * The caller must be a child of a UserGroup, because its parent is cast to that type. When
	 * addOrNo is 1 the caller is pushed onto the back stack; any other value swaps screens without
	 * recording the caller.
	 */
	public static void startNextActivity(Activity activity, Class nextActivity,
			int addOrNo) {
		if (addOrNo == 1) {
			CarInsuranceApp.user_activitys.add(activity);
		}
		// Leaving the first screen starts the exit warning over.
		((UserGroup) activity.getParent()).mBackCount = 0;
		LinearLayout container = (LinearLayout) ((ActivityGroup) activity
				.getParent()).getWindow().findViewById(R.id.containerBody);
		container.removeAllViews();
		Intent intent = new Intent();
		// Child activities are keyed by their simple class name, so starting a class that is
		// already in the group replaces its earlier instance.
		intent.setClassName(activity, nextActivity.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window subActivity = ((ActivityGroup) activity.getParent())
				.getLocalActivityManager().startActivity(
						nextActivity.getSimpleName(), intent);
		View view = subActivity.getDecorView();
		container.addView(view);
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		contentParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		contentParams.height = LinearLayout.LayoutParams.FILL_PARENT;
		view.setLayoutParams(contentParams);
	}
	public static void backActivity(Activity activity, Activity nextActivity) {
		// Pops the top entry; on an empty list this throws, so callers must check the size first.
		CarInsuranceApp.user_activitys.remove(CarInsuranceApp.user_activitys.size() - 1);
		LinearLayout container = (LinearLayout) ((ActivityGroup) activity
				.getParent()).getWindow().findViewById(R.id.containerBody);
		container.removeAllViews();
		Intent intent = new Intent();
		// Only nextActivity's class is used to start the screen.
		intent.setClassName(activity, nextActivity.getClass().getName());
		Window subActivity = ((ActivityGroup) activity.getParent())
				.getLocalActivityManager().startActivity(
						nextActivity.getClass().getSimpleName(), intent);
		View view = subActivity.getDecorView();
		container.addView(view);
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		contentParams.width = LinearLayout.LayoutParams.FILL_PARENT;
		contentParams.height = LinearLayout.LayoutParams.FILL_PARENT;
		view.setLayoutParams(contentParams);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: with size 2, back shows the screen on top of the stack and leaves size at
			// 1; with size 0, the exit warning counts up instead.
			int size = CarInsuranceApp.user_activitys.size();
			if (size < 1) {
				mBackCount++;
				if (mBackCount==1) {
					Utils.showToast(getApplicationContext(), "再按一次退出程序");
				} else if(mBackCount==2){
					// Second press: finishes the group, stops the location service and kills the
					// process.
					finish();
					stopService(new Intent(this, BestLocationListener.class));
					android.os.Process.killProcess(android.os.Process.myPid()); 
				}
				
			} else if (size >= 1) {
				// The top entry is read here before backActivity removes it.
				UserGroup.backActivity(this.getCurrentActivity(), CarInsuranceApp.user_activitys
						.get(CarInsuranceApp.user_activitys.size() - 1));
			}
			// The back key is always consumed here.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	} 
	@Override
	protected void onResume() {
		super.onResume();
		// Returning to the group resets the warning, so a single later press cannot exit.
		mBackCount = 0;
	}
}
