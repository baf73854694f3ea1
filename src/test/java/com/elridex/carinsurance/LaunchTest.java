package com.elridex.carinsurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elridex.carinsurance.activity.CompareSelectCompanyActivity;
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
		assertEquals(4, MainTabActivity.tabhost.getTabWidget().getTabCount());
		assertTrue(Device.screen(main) instanceof CompareSelectCompanyActivity);
		String text = Device.visibleText(Device.screen(main).getWindow().getDecorView());
		assertTrue(text, text.contains("(无限次救援)"));
	}

	@Test
	public void eachRadioButtonShowsItsGroupsFirstScreen() {
		MainTabActivity main = Device.launch();
		Class<?>[] first = { CompareSelectCompanyActivity.class, OnlineSelectServiceActivity.class,
				DiscountMainActiviy.class, UserLoginActivity.class };
		int[] buttons = { R.id.RadioButton1, R.id.RadioButton2, R.id.RadioButton3, R.id.RadioButton0 };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			Device.settle();
			assertEquals(first[(i + 1) % 4], Device.screen(main).getClass());
		}
	}
}
