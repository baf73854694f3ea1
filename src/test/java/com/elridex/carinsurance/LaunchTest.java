/*
 * Robolectric tests of start-up and tab navigation. After launch the discount-saved preference is
 * set, the tab host holds four tabs, and the first tab shows the compare screen with the tip text
 * that the server sent. One test clicks each radio button in turn and checks the first screen of
 * each group. The last test goes one step deeper in three groups and checks three things: the back
 * key returns a step, the first back press on a group's first screen only shows a toast, and the
 * second press finishes the activity.
 */
package com.elridex.carinsurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.elridex.carinsurance.activity.CompareSelectCompanyActivity;
import com.baidu.mapapi.MapView;
import com.elridex.carinsurance.activity.BaseActivity;
import com.elridex.carinsurance.activity.DiscountMainActiviy;
import com.elridex.carinsurance.activity.MainTabActivity;
import com.elridex.carinsurance.activity.OnlineSelectServiceActivity;
import com.elridex.carinsurance.activity.UserLoginActivity;
import com.elridex.carinsurance.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashSavesTipsAndOpensFourTabsOnStepOne() {
		MainTabActivity main = Device.launch();
		assertTrue(Preferences.getDiscountSaved(CarInsuranceApp.aPrefs));
		// The tab host is static and is read straight from the class.
		assertEquals(4, MainTabActivity.tabhost.getTabWidget().getTabCount());
		assertTrue(Device.screen(main) instanceof CompareSelectCompanyActivity);
		// The whole window's visible text, so the tip is found wherever it sits.
		String text = Device.visibleText(Device.screen(main).getWindow().getDecorView());
		// the server's tip, not the default "24小时内闪陪"
		assertTrue(text, text.contains("(24小时内闪赔)"));
	}

	@Test
	public void eachRadioButtonShowsItsGroupsFirstScreen() {
		MainTabActivity main = Device.launch();
		Class<?>[] first = { CompareSelectCompanyActivity.class, OnlineSelectServiceActivity.class,
				DiscountMainActiviy.class, UserLoginActivity.class };
		// Clicked in the order 1, 2, 3, 0. RadioButton1 opens first[1] and so on, and RadioButton0
		// wraps round to first[0].
		int[] buttons = { R.id.RadioButton1, R.id.RadioButton2, R.id.RadioButton3, R.id.RadioButton0 };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Device.settle();
			// Shifting by one lines buttons 1 to 3 up with indexes 1 to 3, and button 0 with index
			// 0.
			assertEquals(first[(i + 1) % 4], Device.screen(main).getClass());
		}
	}

	@Test
	public void backKeyReturnsAStepInEachGroupAndExitsOnTheSecondPressOnTheFirst() {
		MainTabActivity main = Device.launch();
		// Given first, so the map and the merchant list can load without a wait dialog.
		Device.giveLocation(32.0407, 118.7734);
		int[] tabs = { R.id.RadioButton1, R.id.RadioButton2, R.id.RadioButton3 };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			Device.settle();
			Activity first = Device.screen(main);
			// step stays the first screen except in the map tab, whose order form is reached
			// through the map.
			Activity step = first;
			// warned once on the first screen, then away and back: warned again before the exit
			Ui.back(main);
			if (i == 0) {
				// the map (a MapActivity) has its back button; its order form is a step with the key
				first.findViewById(R.id.ibn_query1).performClick();
				Device.settle();
				step = Device.screen(main);
				MapView map = (MapView) step.findViewById(R.id.bmapView);
				Ui.tap(map, CarInsuranceApp.companys.get(0));
				map.getChildAt(0).performClick();
			} else if (i == 1) {
				// The second tab's step is the page of the first merchant.
				shadowOf((ListView) first.findViewById(R.id.lv_service)).performItemClick(0);
			} else {
				// The third tab's step is the register screen.
				first.findViewById(R.id.btn_register).performClick();
			}
			Device.settle();
			assertTrue(Device.screen(main) instanceof BaseActivity);
			// A new screen has opened, and it is neither the first screen nor the map.
			assertFalse(Device.screen(main) == step);
			Ui.back(main);
			// The back key returned to the screen before the step.
			assertEquals(step.getClass(), Device.screen(main).getClass());
			if (step != first) {
				// The map is left by its own back button, not by the key.
				step.findViewById(R.id.btn_back).performClick();
				Device.settle();
			}
			Ui.back(main);
			assertEquals("再按一次退出程序", Ui.toast());
			// One press after the warning does not exit.
			assertFalse(main.getCurrentActivity().isFinishing());
			Ui.back(main);
			// The second press finishes the group's activity.
			assertTrue(main.getCurrentActivity().isFinishing());
		}
	}
}
