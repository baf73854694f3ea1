/*
 * Drives the price comparison in the compare tab end to end: budget and insurers, car type, car
 * details and cover choices, then the price list, a row's breakdown and the order form. Each test
 * starts from a fresh launch and reads the tab's current screen after every action. It checks what
 * the steps store in CarInsuranceApp.compare, the field errors and toasts they show, the intents
 * they start, and the requests the local insurer server logs. The helpers build on each other:
 * toPriceList reuses chooseInsurers and fillCarInfo, and toOrderForm adds a login before opening
 * the order form.
 */
package com.elridex.carinsurance;

import static com.elridex.carinsurance.Ui.click;
import static com.elridex.carinsurance.Ui.error;
import static com.elridex.carinsurance.Ui.select;
import static com.elridex.carinsurance.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;

import com.elridex.carinsurance.activity.CompareCarInfoActivity;
import com.elridex.carinsurance.activity.CompareInsuranceKindActivity;
import com.elridex.carinsurance.activity.CompareOrderInfoActivity;
import com.elridex.carinsurance.activity.CompareOrderSubmitActivity;
import com.elridex.carinsurance.activity.ComparePriceListActivity;
import com.elridex.carinsurance.activity.CompareSelectCompanyActivity;
import com.elridex.carinsurance.activity.CompareSelectTypeActivity;
import com.elridex.carinsurance.activity.MainTabActivity;
import com.elridex.carinsurance.activity.UserLoginActivity;
import com.elridex.carinsurance.host.Device;
import com.elridex.carinsurance.model.Compare;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CompareTest {
	/**
	 * The tab screen returned by launch; Device.screen reads the step shown from the current tab's
	 * ActivityGroup.
	 */
	private MainTabActivity main;

	/**
	 * Runs before every test: Device.launch resets the app's statics and passes the splash, so no
	 * test sees another's comparison data or back stacks.
	 */
	@Before
	public void launch() {
		main = Device.launch();
	}

	/**
	 * Re-read after each step change, because moving forward or back replaces the group's current
	 * activity.
	 */
	private Activity screen() {
		return Device.screen(main);
	}

	/** Step 1 with a budget and renbao and pingan chosen. */
	private void chooseInsurers() {
		type(screen(), R.id.et_yusuan, "5000");
		click(screen(), R.id.cb_renbao);
		click(screen(), R.id.cb_pingan);
		click(screen(), R.id.btn_next);
	}

	private void fillCarInfo(String price) {
		Activity a = screen();
		type(a, R.id.et_chepai, "B1234");
		type(a, R.id.et_chejia, "LSV123");
		type(a, R.id.et_fadongjihao, "E998");
		type(a, R.id.et_chexing, "SVW7");
		type(a, R.id.et_price, price);
		type(a, R.id.et_phone, "13812345678");
	}

	/** From step 1 to the price list with the given car price and every cover at its first amount. */
	private void toPriceList(String price) {
		chooseInsurers();
		// chooseInsurers ends on the car-type step, and this click passes it without choosing a
		// type.
		click(screen(), R.id.btn_next);
		fillCarInfo(price);
		click(screen(), R.id.btn_next);
		// Ticks the four covers cb_chesun, cb_sanze, cb_boli and cb_huahen; the breakdown test
		// expects these to appear and the rest to stay out.
		for (int id : new int[] { R.id.cb_chesun, R.id.cb_sanze, R.id.cb_boli, R.id.cb_huahen }) {
			click(screen(), id);
		}
		click(screen(), R.id.btn_next);
	}

	private String rows() {
		return Device.visibleText(screen().findViewById(R.id.listView1));
	}

	private void openRow(int position) {
		// performItemClick returns true only when a listener handled the row, so a list without
		// one fails here rather than later.
		assertTrue(shadowOf((ListView) screen().findViewById(R.id.listView1)).performItemClick(position));
		Device.settle();
	}

	@Test
	public void insurersNeedABudgetAndOneChoiceThenGoIntoCompare() {
		// With nothing entered, the budget is checked first and its error lands on that field.
		click(screen(), R.id.btn_next);
		assertEquals("请填写预算", error(screen(), R.id.et_yusuan).toString());
		type(screen(), R.id.et_yusuan, "5000");
		click(screen(), R.id.btn_next);
		assertEquals("请至少选择一家保险公司", Ui.toast());
		assertTrue(screen() instanceof CompareSelectCompanyActivity);
		click(screen(), R.id.cb_pingan);
		click(screen(), R.id.btn_next);
		assertTrue(screen() instanceof CompareSelectTypeActivity);
		Compare c = CarInsuranceApp.compare;
		assertEquals(5000, c.getYusuan());
		// An unticked insurer is stored as 0 and a ticked one as 1.
		assertEquals(0, c.getRenbao());
		assertEquals(1, c.getPingan());
	}

	@Test
	public void carTypeIsStored() {
		chooseInsurers();
		click(screen(), R.id.rb_company);
		click(screen(), R.id.btn_next);
		assertEquals("company", CarInsuranceApp.compare.getChexing());
		assertTrue(screen() instanceof CompareCarInfoActivity);
	}

	@Test
	public void carDetailsAreCheckedInOrderAndTheFirstFailureGetsTheError() {
		// The car-details step is expected to pre-fill its phone field from the saved user info.
		Preferences.saveUserinfo("13800001111", "pw1234", "9", CarInsuranceApp.aPrefs);
		chooseInsurers();
		click(screen(), R.id.btn_next);
		Activity a = screen();
		assertEquals("13800001111", ((android.widget.EditText) a.findViewById(R.id.et_phone)).getText().toString());
		int[] fields = { R.id.et_chepai, R.id.et_chejia, R.id.et_fadongjihao, R.id.et_chexing, R.id.et_price, R.id.et_phone };
		String[] values = { "B1234", "LSV123", "E998", "SVW7", "150000", "13812345678" };
		String[] errors = { "请填写车牌号", "请填写车架号", "请填写发动机号", "请填写车型号", "请填写车辆价格", "电话号码输入不正确" };
		// Clearing the pre-filled phone makes all six fields fail, so the loop sees each error in
		// turn.
		type(a, R.id.et_phone, "");
		// Each pass clicks next with only the earlier fields filled, so the error must land on the
		// first empty field and the step must not advance; e.g. on the third pass only et_chepai
		// and et_chejia are set, and 请填写发动机号 is expected.
		for (int i = 0; i < fields.length; i++) {
			click(a, R.id.btn_next);
			assertEquals(errors[i], error(a, fields[i]).toString());
			assertTrue(screen() instanceof CompareCarInfoActivity);
			type(a, fields[i], values[i]);
		}
		// Eleven digits pass the empty check but are refused as a car price.
		type(a, R.id.et_price, "99999999999");
		click(a, R.id.btn_next);
		assertEquals("车辆价格不正确", error(a, R.id.et_price).toString());
		type(a, R.id.et_price, "150000");
		// Four characters are refused; the stored license is 苏A followed by the five entered, as
		// the 苏AB1234 check below shows.
		type(a, R.id.et_chepai, "B123");
		click(a, R.id.btn_next);
		assertEquals("车牌输入不正确", error(a, R.id.et_chepai).toString());
		type(a, R.id.et_chepai, "B1234");
		// Positions are chosen, not values: position 1 of spinner_seatnum is stored as 7 and
		// position 2 of spinner_pailiang as 3.
		select(a, R.id.spinner_seatnum, 1);
		select(a, R.id.spinner_pailiang, 2);
		click(a, R.id.btn_next);
		assertTrue(screen() instanceof CompareInsuranceKindActivity);
		Compare c = CarInsuranceApp.compare;
		assertEquals("苏AB1234", c.getLicense());
		assertEquals(150000, c.getChejia());
		assertEquals(7, c.getChezuo());
		assertEquals(3, c.getPailiang());
		assertEquals("13812345678", c.getPhone());
	}

	@Test
	public void coverFlagsAndAmountsAreStored() {
		chooseInsurers();
		click(screen(), R.id.btn_next);
		fillCarInfo("150000");
		click(screen(), R.id.btn_next);
		Activity a = screen();
		// cb_chesun is left unticked here, so it must be stored as 0.
		click(a, R.id.cb_sanze);
		// Position 2 of spinner_sanze is stored as 200000, and position 1 of spinner_boli as
		// "out".
		select(a, R.id.spinner_sanze, 2);
		click(a, R.id.cb_boli);
		select(a, R.id.spinner_boli, 1);
		// cb_huahen is never ticked, so choosing position 3 on its spinner must leave both its
		// flag and its amount at 0.
		click(a, R.id.cb_ziran);
		select(a, R.id.spinner_huahen, 3);
		click(a, R.id.btn_next);
		Compare c = CarInsuranceApp.compare;
		assertEquals(1, c.getSanze());
		assertEquals(200000, c.getSanze_jia());
		assertEquals(1, c.getBoli());
		assertEquals("out", c.getBoli_jia());
		assertEquals(1, c.getZiran());
		assertEquals(0, c.getChesun());
		assertEquals(0, c.getHuahen());
		assertEquals(0, c.getHuahen_jia());
	}

	@Test
	public void priceListHasARowPerChosenInsurerWhoseTotalFollowsTheCarPrice() {
		toPriceList("150000");
		assertTrue(screen() instanceof ComparePriceListActivity);
		String cheap = rows();
		assertTrue(cheap, cheap.contains("中国人保") && cheap.contains("中国平安") && !cheap.contains("太平洋保险"));
		// The adapter holds one row besides the insurers' rows, which the refused-quote test sees
		// alone; minus that row, exactly the two chosen insurers remain.
		assertEquals(2, ((ListView) screen().findViewById(R.id.listView1)).getAdapter().getCount() - 1);
		// Two presses lead from the price list through the cover step back to the car details,
		// where only the price is changed before quoting again.
		click(screen(), R.id.btn_back);
		click(screen(), R.id.btn_back);
		type(screen(), R.id.et_price, "300000");
		click(screen(), R.id.btn_next);
		click(screen(), R.id.btn_next);
		String dear = rows();
		// The quote depends on the car price, so doubling it must change the rows' text.
		assertFalse(dear.equals(cheap));
		assertTrue(dear, dear.contains("中国人保"));
	}

	@Test
	public void refusedQuoteShowsTheServersError() {
		// A price of 0 gets past the form and reaches the server, whose refusal message is shown
		// as a toast.
		toPriceList("0");
		assertEquals("车辆价格不正确", Ui.toast());
		// Only the extra non-insurer row is left.
		assertEquals(1, ((ListView) screen().findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void breakdownShowsNonZeroItemsAndTotalDialsAndAsksForLogin() {
		toPriceList("150000");
		openRow(0);
		Activity info = screen();
		assertTrue(info instanceof CompareOrderInfoActivity);
		String text = Device.visibleText(info.findViewById(R.id.layout_parent));
		assertTrue(text, text.contains("交强险") && text.contains("车辆损失险") && text.contains("第三责任险")
				&& text.contains("玻璃单独破碎险") && text.contains("划痕险"));
		assertFalse(text, text.contains("自燃险") || text.contains("机动车盗抢险") || text.contains("座位险"));
		assertTrue(Device.visibleText(info.findViewById(R.id.tv_num)).startsWith("￥"));
		// The call button opens the dialer with the number filled in rather than calling directly.
		click(info, R.id.btn_phone);
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());
		// Without a login, ordering starts the login screen with a back extra; peek leaves that
		// intent queued, and the breakdown stays on screen.
		click(info, R.id.btn_order);
		Intent login = shadowOf(info).peekNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.hasExtra("back"));
		assertTrue(screen() instanceof CompareOrderInfoActivity);
	}

	@Test
	public void orderIsPlacedWithAGiftAndAFutureDateThenStepOneAgain() throws Exception {
		Activity order = toOrderForm(1);
		assertTrue(order instanceof CompareOrderSubmitActivity);
		Spinner gifts = (Spinner) order.findViewById(R.id.spinner_gift);
		assertEquals(3, gifts.getAdapter().getCount());
		gifts.setSelection(1);

		click(order, R.id.btn_order_sure);
		// Submit checks the address before the time and shows one error per click.
		assertEquals("请输入地址.", error(order, R.id.et_address).toString());
		type(order, R.id.et_address, "南京市中山路1号");
		click(order, R.id.btn_order_sure);
		assertEquals("请填写时间", error(order, R.id.et_time).toString());

		Calendar day = Calendar.getInstance();
		// A past day is refused: the toast appears and the date dialog stays open for another try.
		day.add(Calendar.DAY_OF_MONTH, -1);
		pickDate(order, day);
		assertEquals("时间设置不正确", Ui.toast());
		assertTrue(Ui.dialog().isShowing());
		// Yesterday plus two days gives tomorrow; cancel closes the open dialog so that pickDate
		// opens a new one.
		day.add(Calendar.DAY_OF_MONTH, 2);
		Ui.dialog().findViewById(R.id.select_cancel).performClick();
		pickDate(order, day);
		assertFalse(Ui.dialog().isShowing());
		// Calendar months count from 0, hence the +1; e.g. MONTH 2 and day 5 are expected as
		// -03-05.
		String date = String.format("%d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
		assertEquals(date, ((android.widget.EditText) order.findViewById(R.id.et_time)).getText().toString());

		click(order, R.id.btn_order_sure);
		assertEquals("下单成功", Ui.toast());
		assertTrue(screen() instanceof CompareSelectCompanyActivity);
		// The order request must have reached the server, whose log lines start with the method
		// and the path.
		String sent = Device.server().log.stream().filter(l -> l.startsWith("POST /api/submit_insurance")).findFirst().orElse(null);
		assertNotNull(sent);
	}

	@Test
	public void anEmptyGiftListKeepsThePlaceholderAndTheOrderGoesThrough() throws Exception {
		// The server is started once and shared by every test, so its gift list is swapped through
		// reflection and restored in finally even if reaching the form fails.
		JSONObject data = ReflectionHelpers.getField(Device.server(), "data");
		JSONArray gifts = data.getJSONArray("gifts");
		data.put("gifts", new JSONArray());
		Activity order;
		try {
			order = toOrderForm(0);
		} finally {
			data.put("gifts", gifts);
		}
		// With no gifts the spinner still shows its placeholder, and an order without a gift is
		// still accepted.
		assertEquals("请选择礼物", ((Spinner) order.findViewById(R.id.spinner_gift)).getSelectedItem());
		type(order, R.id.et_address, "南京市中山路1号");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		pickDate(order, day);
		click(order, R.id.btn_order_sure);
		assertEquals("下单成功", Ui.toast());
	}

	/** The order form of a priced row, logged in from its breakdown. */
	private Activity toOrderForm(int row) throws Exception {
		Ui.registeredUser();
		toPriceList("150000");
		openRow(row);
		Activity info = screen();
		// The first click opens the login screen, which must finish after logging in; the second
		// click then opens the order form.
		click(info, R.id.btn_order);
		assertTrue(Ui.logInFrom(info).isFinishing());
		click(info, R.id.btn_order);
		return screen();
	}

	private void pickDate(Activity order, Calendar day) {
		// Tapping the time field opens the dialog holding the DatePicker and its ok and cancel
		// buttons.
		click(order, R.id.et_time);
		Dialog dialog = Ui.dialog();
		((DatePicker) dialog.findViewById(R.id.select_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
				day.get(Calendar.DAY_OF_MONTH));
		// Ok runs the date check, and settle lets the resulting toast or dialog change happen
		// before the caller asserts.
		dialog.findViewById(R.id.select_ok).performClick();
		Device.settle();
	}

	@Test
	public void backButtonsAndBackKeyReturnThroughTheStepsWithTheirValues() throws Exception {
		// the budget field focused, as a user taps it: the key reaches step 1 first, the first press warns
		assertTrue(screen().findViewById(R.id.et_yusuan).requestFocus());
		// The first press on step 1 only warns, and the tab's activity keeps running.
		Ui.back(main);
		assertEquals("再按一次退出程序", Ui.toast());
		assertFalse(main.getCurrentActivity().isFinishing());
		toOrderForm(0);
		// Submitting with an empty address moves focus to et_address, so the next press comes
		// while a text field holds focus.
		click(screen(), R.id.btn_order_sure);
		assertTrue(screen().findViewById(R.id.et_address).hasFocus());
		// One press leaves the order form even with focus in a text field.
		Ui.back(main);
		assertTrue(screen() instanceof CompareOrderInfoActivity);
		// The next two presses pass the price list and reach the cover step.
		Ui.back(main);
		Ui.back(main);
		assertTrue(screen() instanceof CompareInsuranceKindActivity);
		// The on-screen back button goes back like the key, and the car details keep what
		// fillCarInfo typed.
		click(screen(), R.id.btn_back);
		assertTrue(screen() instanceof CompareCarInfoActivity);
		assertEquals("B1234", ((android.widget.EditText) screen().findViewById(R.id.et_chepai)).getText().toString());
		Ui.back(main);
		assertTrue(screen() instanceof CompareSelectTypeActivity);
		Ui.back(main);
		assertTrue(screen() instanceof CompareSelectCompanyActivity);
		assertEquals("5000", ((android.widget.EditText) screen().findViewById(R.id.et_yusuan)).getText().toString());
		// back on step 1 after going forward: warned again first
		Ui.back(main);
		// Going forward and back again resets the warning, so this press warns again; only the
		// immediate second press finishes the tab's activity.
		assertFalse(main.getCurrentActivity().isFinishing());
		Ui.back(main);
		assertTrue(main.getCurrentActivity().isFinishing());
	}
}
