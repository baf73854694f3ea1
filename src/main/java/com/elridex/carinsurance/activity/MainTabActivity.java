/*
 * Main screen with four tabs, each hosting the group activity from classNameArr under the matching
 * tag in txtArr. A bottom radio group switches tabs by tag. tabhost and radioGroup are static, so
 * other screens can change the tab through setActivity once onCreate has run.
 */
package com.elridex.carinsurance.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.elridex.carinsurance.R;

/**
 * 
 * 切换不同的tab 页面
 * 
 */
public class MainTabActivity extends TabActivity {

	public static TabHost tabhost;

	private static RadioGroup radioGroup;// 底部tabhost按钮组

	/**
	 * Used as both the tag and the indicator text for each tab, in the same order as classNameArr
	 * and the four radio buttons.
	 */
	public static String txtArr[] = { "compare_tab", "online_tab",
			"discount_tab", "user_tab" };

	private Class classNameArr[] = {// 布局类名数组
	CompareGroup.class, OnlineGroup.class, DiscountGroup.class, UserGroup.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintab);
		initTab();
	}

	 

	private void initTab() {
		tabhost = getTabHost();
		radioGroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		
		for (int i = 0; i < txtArr.length; i++) {
			TabHost.TabSpec tabSpec = tabhost
					.newTabSpec(txtArr[i])
					.setIndicator(txtArr[i])
					.setContent(getTabItemIntent(i));
			tabhost.addTab(tabSpec);
		}
		// 不同的按钮激发页面的不同
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.RadioButton0:
					tabhost.setCurrentTabByTag(txtArr[0]);
					break;
				case R.id.RadioButton1:
					tabhost.setCurrentTabByTag(txtArr[1]);

					break;
				case R.id.RadioButton2:
					tabhost.setCurrentTabByTag(txtArr[2]);
					break;
				case R.id.RadioButton3:
					tabhost.setCurrentTabByTag(txtArr[3]);
					break;
				}
			}
		});
		((RadioButton) radioGroup.getChildAt(0)).toggle();
	}

	/**
	 * Index runs from 0 to 3, matching the positions in txtArr.
	 */
	private Intent getTabItemIntent(int index) {
		Intent intent = new Intent(this, classNameArr[index]);

		return intent;
	}
	/**
	 * 
	 * 设置选择哪一页
	 * @param index
	 */
	public static void setActivity(int index) {
		((RadioButton) radioGroup.getChildAt(index)).toggle();
	}
}
