/*
 * Hosts the discount screens as child activities in a single container layout, replacing the
 * container's content with the decor view of each child started through the local activity
 * manager. CarInsuranceApp.discount_activitys serves as a shared back stack: the Bundle overload
 * of startNextActivity always pushes the current activity, the int overload only when backOrNo is
 * 1, and backActivity pops the last entry and shows the given activity again. The back key pops
 * while the stack has entries; with an empty stack it takes two presses to exit, counted in
 * mBackCount, which forward navigation and onResume reset.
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

public class DiscountGroup extends ActivityGroup {
	/**
	 * Key under which the Bundle overload stores its bundle extra; DiscountCompanyInfoActivity
	 * reads its bundle by this key.
	 */
	public static final String DISCOUNT_BUNDLE_NAME = "bundel_name";
	public static final String COMPANY_ID = "company_id";
	public static final String COMPANY_NAME = "company_name";
	public static final String COMPANY_TYPE = "company_type";
	private LinearLayout container;
	/**
	 * Counts back presses made while the back stack is empty.
	 */
	private int mBackCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_compare);
		// The first child is DiscountMainActiviy, started under its simple name as the local id.
		setActivity(DiscountMainActiviy.class.getName(),
				DiscountMainActiviy.class.getSimpleName());

	}

	private void setActivity(String packAndClass, String id) {
		container = (LinearLayout) findViewById(R.id.containerBody);
		// Removing the old views first keeps exactly one child view in the container.
		container.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), packAndClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window window = getLocalActivityManager().startActivity(id, intent);
		View view = window.getDecorView();
		container.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		// The cast holds because addView on a LinearLayout gives the view LinearLayout params;
		// both dimensions are then widened to fill the container.
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(params);
	}

	/**
	 * 打开下一个Activity
	 * 
	 * @param parent
	 *            当前Activity 用于打开下一个Activity时的参数
	 * @param child
	 *            要打开的下一个Activity
	 * @param backOrNo
	 *            back_true 以为当点返回时回到该Activity backOrNo =1
	 *            back_false 当点返回时，不回到该Activity backOrNo = 0
	 */
	public static void startNextActivity(Activity parent, Class child,
			int backOrNo) {
		// 将要返回的子Activity放到alist中
		if (backOrNo == 1) {
			CarInsuranceApp.discount_activitys.add(parent);
		}
		// Leaving the first screen starts the exit warning over.
		((DiscountGroup) parent.getParent()).mBackCount = 0;
		// parent.getParent() must be this group; any other parent makes the casts here throw
		// ClassCastException.
		ActivityGroup activityGroup = (ActivityGroup) parent.getParent();
		LinearLayout container = (LinearLayout) activityGroup.getWindow()
				.findViewById(R.id.containerBody);
		container.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(parent, child.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The local id is the child's simple class name, so starting the same class again reuses
		// that id.
		Window window = ((ActivityGroup) parent.getParent())
				.getLocalActivityManager().startActivity(
						child.getSimpleName(), intent);
		View view = window.getDecorView();
		container.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(params);
	}

	/**
	 * 打开下一个Activity 并设置参数
	 * 
	 * @param parentActivity
	 * @param nextActivity
	 * @param bundle
	 */
	public static void startNextActivity(Activity parentActivity,
			Class nextActivity, Bundle bundle) {
		// 将要返回的子Activity放到alist中
		CarInsuranceApp.discount_activitys.add(parentActivity);
		((DiscountGroup) parentActivity.getParent()).mBackCount = 0;
		ActivityGroup home = (ActivityGroup) parentActivity.getParent();
		LinearLayout container = (LinearLayout) home.getWindow().findViewById(
				R.id.containerBody);
		container.removeAllViews();
		Intent intent = new Intent();
		intent.setClassName(parentActivity, nextActivity.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The bundle is nested as one extra, so the child must unwrap it by DISCOUNT_BUNDLE_NAME.
		intent.putExtra(DISCOUNT_BUNDLE_NAME, bundle);
		Window window = ((ActivityGroup) parentActivity.getParent())
				.getLocalActivityManager().startActivity(
						nextActivity.getSimpleName(), intent);
		View view = window.getDecorView();
		container.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(params);
	}

	/**
	 * The last stack entry is removed whatever backActivity is; callers pass that last entry. With
	 * a stack of [main, list], going back shows list and leaves [main].
	 */
	public static void backActivity(Activity activity, Activity backActivity) {
		// 删除
		CarInsuranceApp.discount_activitys
				.remove(CarInsuranceApp.discount_activitys.size() - 1);
		ActivityGroup home = (ActivityGroup) activity.getParent();
		LinearLayout container = (LinearLayout) home.getWindow().findViewById(
				R.id.containerBody);
		container.removeAllViews();
		Intent intent = new Intent();
		// The activity is restarted by its class name alone, so no bundle extra is passed along.
		intent.setClassName(activity, backActivity.getClass().getName());
		Window window = ((ActivityGroup) activity.getParent())
				.getLocalActivityManager().startActivity(
						backActivity.getClass().getSimpleName(), intent);
		View view = window.getDecorView();
		container.addView(view);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		view.setLayoutParams(params);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Trace with an empty stack: first press sets mBackCount to 1 and shows the toast; the
			// second sets it to 2, finishes, stops the location service and kills the process.
			int size = CarInsuranceApp.discount_activitys.size();
			if (size < 1) {
				mBackCount++;
				if (mBackCount == 1) {
					Utils.showToast(getApplicationContext(), "再按一次退出程序");
				} else if (mBackCount == 2) {
					finish();
					Intent intent = new Intent(this, BestLocationListener.class);
					this.stopService(intent);
					// 退出程序
					android.os.Process.killProcess(android.os.Process.myPid());

				}

			} else {
				// getCurrentActivity is the child currently shown, whose parent is this group as
				// backActivity requires.
				backActivity(
						getCurrentActivity(),
						CarInsuranceApp.discount_activitys
								.get(CarInsuranceApp.discount_activitys.size() - 1));
			}
			// The back key is always consumed here, so the system never handles it for this group.
			rv = true;
		} else {
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}

	@Override
	protected void onResume() {
		// Returning to this group starts the exit count over.
		mBackCount = 0;
		super.onResume();
	}

}
