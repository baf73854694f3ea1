/*
 * Robolectric tests of the user tab, which each test opens after launch. They cover registration
 * with an SMS code read from the server's log, login checks that end in a saved user, and the
 * my-orders screen with its service and coupon lists. smsCode returns the last code the server
 * logged for a phone, and logIn fills and sends the login form on whichever screen shows it. Tests
 * that need an account create it on the server through Ui first.
 */
package com.elridex.carinsurance;

import static com.elridex.carinsurance.Ui.click;
import static com.elridex.carinsurance.Ui.error;
import static com.elridex.carinsurance.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.elridex.carinsurance.activity.MainTabActivity;
import com.elridex.carinsurance.activity.UserLoginActivity;
import com.elridex.carinsurance.activity.UserMyDiscountActivity;
import com.elridex.carinsurance.activity.UserRegisterActivity;
import com.elridex.carinsurance.host.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UserTest {
	private MainTabActivity main;

	@Before
	public void launch() {
		main = Device.launch();
		// RadioButton3 opens the login screen, which is the first screen of the user group.
		click(main, R.id.RadioButton3);
	}

	private Activity screen() {
		return Device.screen(main);
	}

	/**
	 * Keeps the last word of the last "SMS <phone> " log line, so a resent code replaces an
	 * earlier one; returns null if the server logged none. Locks the log in the same way as
	 * Ui.requests.
	 */
	private String smsCode(String phone) {
		String code = null;
		synchronized (Device.server().log) {
			for (String line : Device.server().log) {
				if (line.startsWith("SMS " + phone + " ")) code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	private void logIn(Activity login, String phone, String password) {
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
	}

	@Test
	public void registerWithTheCodeFromTheServer() throws Exception {
		String phone = "13700000020";
		click(screen(), R.id.btn_register);
		Activity reg = screen();
		assertTrue(reg instanceof UserRegisterActivity);
		// An empty phone number, then a seven-digit one, each gives its own error.
		click(reg, R.id.btn_send_code);
		assertEquals("请输入手机号码", error(reg, R.id.et_phone).toString());
		type(reg, R.id.et_phone, "1370000");
		click(reg, R.id.btn_send_code);
		assertEquals("手机号码格式不正确", error(reg, R.id.et_phone).toString());
		type(reg, R.id.et_phone, phone);
		click(reg, R.id.btn_send_code);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.layout_code).getVisibility());
		Button count = (Button) reg.findViewById(R.id.btn_send_code_right);
		// The countdown starts at 59 and drops by one each second.
		assertEquals("59", count.getText().toString());
		Device.idleFor(1000);
		assertEquals("58", count.getText().toString());
		String code = smsCode(phone);
		assertEquals(6, code.length());

		// Each step is a field, a value and the expected error; null means the value is only
		// typed. The steps run in order, so each error appears only after the earlier fields are
		// valid.
		String[][] steps = { { "et_password", "12345", "密码长度必须为6-24位" }, { "et_password", "secret1", null },
				{ "et_pwdagain", "secret2", "两次密码输入不一致" }, { "et_pwdagain", "secret1", null },
				{ "et_code", "", "请输入验证码" }, { "et_code", code.equals("000000") ? "111111" : "000000", "验证码不正确!!!" } };
		// Field ids in the same order as steps.
		int[] ids = { R.id.et_password, R.id.et_password, R.id.et_pwdagain, R.id.et_pwdagain, R.id.et_code, R.id.et_code };
		for (int i = 0; i < steps.length; i++) {
			type(reg, ids[i], steps[i][1]);
			if (steps[i][2] != null) {
				click(reg, R.id.btn_register_sure);
				assertEquals(steps[i][2], error(reg, ids[i]).toString());
			}
		}
		// The real code from the server's SMS line completes the registration.
		type(reg, R.id.et_code, code);
		click(reg, R.id.btn_register_sure);
		assertEquals("注册成功", Ui.toast());
		// Success opens the login screen, and logging in leads to my-orders.
		assertTrue(screen() instanceof UserLoginActivity);
		logIn(screen(), phone, "secret1");
		assertTrue(screen() instanceof UserMyDiscountActivity);

		// Sixty seconds pass, longer than the countdown that started at 59.
		Device.idleFor(60000);
		click(screen(), R.id.btn_back);
		click(screen(), R.id.btn_register);
		reg = screen();
		type(reg, R.id.et_phone, phone);
		click(reg, R.id.btn_send_code);
		// A registered number is refused before any code is sent, so the button keeps its plain
		// label.
		assertEquals("此号码已注册", error(reg, R.id.et_phone).toString());
		assertEquals("获取验证码", ((Button) reg.findViewById(R.id.btn_send_code)).getText().toString());
	}

	@Test
	public void loginChecksItsFieldsThenSavesTheUserAndOpensMyOrders() throws Exception {
		Ui.registeredUser();
		Activity login = screen();
		// Opened from the tab, the login screen hides its back button.
		assertEquals(View.GONE, login.findViewById(R.id.btn_back).getVisibility());
		// Each case marks its field by its message: a message containing the password word belongs
		// to et_password, any other to et_phone. Five characters and twenty-five characters are
		// both rejected.
		String[][] cases = { { "", "x", "请输入用户名" }, { "1390000", "x", "请输入正确格式的手机号码" },
				{ Ui.PHONE, "", "请输入密码" }, { Ui.PHONE, "12345", "密码输入不正确" },
				{ Ui.PHONE, "1234567890123456789012345", "密码输入不正确" } };
		for (String[] c : cases) {
			logIn(login, c[0], c[1]);
			int field = c[2].contains("密码") ? R.id.et_password : R.id.et_phone;
			assertEquals(c[2], error(login, field).toString());
		}
		// A wrong but well-formed password gets a toast from the server's answer and leaves the
		// user logged out.
		logIn(login, Ui.PHONE, "wrongpw1");
		assertEquals("用户名或密码错误", Ui.toast());
		assertFalse(CarInsuranceApp.hasLogin);
		logIn(login, Ui.PHONE, Ui.PASSWORD);
		assertTrue(CarInsuranceApp.hasLogin);
		// The login saves the user name and a non-empty user id.
		assertEquals(Ui.PHONE, Preferences.getUsername(CarInsuranceApp.aPrefs));
		assertFalse(Preferences.getUserid(CarInsuranceApp.aPrefs).isEmpty());
		assertTrue(screen() instanceof UserMyDiscountActivity);

		// Opened on its own with the "back" extra, the login screen shows its back button and
		// fills in the saved phone; logging in then finishes it.
		Intent alone = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class).putExtra("back", "CompareOrderInfoActivity");
		Activity closing = Robolectric.buildActivity(UserLoginActivity.class, alone).setup().get();
		assertEquals(Ui.PHONE, ((android.widget.EditText) closing.findViewById(R.id.et_phone)).getText().toString());
		assertEquals(View.VISIBLE, closing.findViewById(R.id.btn_back).getVisibility());
		click(closing, R.id.btn_login);
		assertTrue(closing.isFinishing());
	}

	@Test
	public void myOrdersListServicesAndCouponsAndANewCouponCanBeUsed() throws Exception {
		String phone = "13700000021";
		String id = Ui.user(phone);
		// One service order and two coupons are created on the server before the user logs in.
		Ui.post("service_submit", "user_id=" + id + "&service_id=2&license=苏A12345&phone=" + phone + "&type=by&time=2026-12-20&ps=");
		Ui.post("discount_download", "id=1&user_id=" + id);
		Ui.post("discount_download", "id=4&user_id=" + id);
		logIn(screen(), phone, Ui.PASSWORD);
		Activity mine = screen();
		ListView services = (ListView) mine.findViewById(R.id.lv_service);
		// The single order appears as one row.
		assertEquals(1, services.getAdapter().getCount());
		String row = Device.visibleText(services.getAdapter().getView(0, null, services));
		assertTrue(row, row.contains("保养") && row.contains("2026-12-20  南京市中山北路99号") && row.contains(phone));

		// RadioButton1 on this screen switches to the coupon list.
		click(mine, R.id.RadioButton1);
		ListView coupons = (ListView) mine.findViewById(R.id.lv_discount);
		assertEquals(View.VISIBLE, coupons.getVisibility());
		assertEquals("保养八折券\n小保养工时费八折\n有效\n", Device.visibleText(coupons.getAdapter().getView(0, null, coupons)));
		// The second coupon is shown as expired.
		assertTrue(Device.visibleText(coupons.getAdapter().getView(1, null, coupons)).endsWith("过期\n"));

		shadowOf(coupons).performItemClick(1);
		Device.settle();
		Button old = (Button) Ui.dialog().findViewById(R.id.btn_download);
		assertEquals("优惠券已过期", old.getText().toString());
		// An expired coupon's button shows its state and cannot be clicked.
		assertFalse(old.isClickable());
		Ui.dialog().findViewById(R.id.ibn_close).performClick();

		shadowOf(coupons).performItemClick(0);
		Device.settle();
		Dialog dialog = Ui.dialog();
		Button use = (Button) dialog.findViewById(R.id.btn_download);
		assertEquals("使用优惠券", use.getText().toString());
		// Using the valid coupon closes the dialog and marks its row as used.
		use.performClick();
		Device.settle();
		assertEquals("使用优惠券成功", Ui.toast());
		assertFalse(dialog.isShowing());
		assertTrue(Device.visibleText(coupons.getAdapter().getView(0, null, coupons)).endsWith("已使用\n"));

		// Each refresh fetches only the list of the checked tab.
		long before = Ui.requests("GET /api/my_discount");
		click(mine, R.id.btn_refresh);
		assertEquals(before + 1, Ui.requests("GET /api/my_discount"));
		click(mine, R.id.RadioButton0);
		before = Ui.requests("GET /api/my_service");
		click(mine, R.id.btn_refresh);
		assertEquals(before + 1, Ui.requests("GET /api/my_service"));
		click(mine, R.id.RadioButton1);
		// refreshed twice before the images of the first came: those fill no row of the second
		List<Runnable> held = new ArrayList<Runnable>();
		// From here on, each AsyncTask is queued in held instead of running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		click(mine, R.id.btn_refresh);
		// Runs the first refresh's list request; the image tasks it queues are counted in stale.
		held.remove(0).run();
		Device.settle();
		int stale = held.size();
		click(mine, R.id.btn_refresh);
		// Index stale is the second refresh's list request, queued behind the first refresh's
		// image tasks.
		held.remove(stale).run();
		Device.settle();
		// The first refresh's image tasks run only after the second list has arrived.
		for (int i = 0; i < stale; i++) held.remove(0).run();
		Device.settle();
		Drawable image = ((ImageView) coupons.getAdapter().getView(0, null, coupons).findViewById(R.id.iv_logo)).getBackground();
		// The row keeps its placeholder resource, so the late image was not applied.
		assertEquals(R.drawable.discount_image_small, shadowOf(image).getCreatedFromResId());
	}
}
