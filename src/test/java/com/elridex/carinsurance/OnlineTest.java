/*
 * Robolectric tests of the online-service tab, which each test opens after launch. Each type
 * button sends a map request with its type code and a position converted from the given fix, opens
 * the map, and back returns to the service screen. Without a position a dialog waits: it sends the
 * request when a position arrives, or closes after thirty seconds. The map shows one marker per
 * service and a popup that opens the order form; the form needs a login, checks its fields in a
 * fixed order and then shows the appointment. lastMapRequest scans the server log from the end, so
 * it always returns the newest map request.
 */
package com.elridex.carinsurance;

import static com.elridex.carinsurance.Ui.click;
import static com.elridex.carinsurance.Ui.error;
import static com.elridex.carinsurance.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.baidu.mapapi.MapView;
import com.elridex.carinsurance.activity.MainTabActivity;
import com.elridex.carinsurance.activity.OnlineMapActivity;
import com.elridex.carinsurance.activity.OnlineOrderInfoActivity;
import com.elridex.carinsurance.activity.OnlineOrderSubmitActivity;
import com.elridex.carinsurance.activity.OnlineSelectServiceActivity;
import com.elridex.carinsurance.activity.UserLoginActivity;
import com.elridex.carinsurance.host.Device;
import com.elridex.carinsurance.location.CarLocation;
import com.elridex.carinsurance.model.ServiceInfo;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	private MainTabActivity main;

	@Before
	public void launch() {
		main = Device.launch();
		// RadioButton1 opens the online-service group.
		click(main, R.id.RadioButton1);
	}

	private Activity screen() {
		return Device.screen(main);
	}

	/**
	 * Returns the newest map request, or null if there is none.
	 */
	private String lastMapRequest() {
		List<String> log = Device.server().log;
		for (int i = log.size() - 1; i >= 0; i--) {
			if (log.get(i).startsWith("GET /api/map?")) return log.get(i);
		}
		return null;
	}

	/** The "by" services on the map, the first one tapped, its popup opened. */
	private ServiceInfo openOrderForm() {
		// With a position already known, the button goes straight to the map without the wait
		// dialog.
		Device.giveLocation(32.0407, 118.7734);
		// ibn_weixiu asks for type "by", as the first test shows.
		click(screen(), R.id.ibn_weixiu);
		MapView map = (MapView) screen().findViewById(R.id.bmapView);
		// Index 0 of the loaded services; the booking test confirms it is the nearer "by" service.
		ServiceInfo first = CarInsuranceApp.companys.get(0);
		Ui.tap(map, first);
		View popup = map.getChildAt(0);
		popup.performClick();
		Device.settle();
		return first;
	}

	@Test
	public void eachTypeButtonAsksForItsServicesAtTheConvertedPosition() {
		Device.giveLocation(32.0407, 118.7734);
		// Buttons and type codes are paired by index.
		int[] buttons = { R.id.ibn_query1, R.id.ibn_nianjian, R.id.ibn_weixiu, R.id.ibn_lipei, R.id.ibn_maiche };
		String[] types = { "all", "xc", "by", "lp", "mc" };
		for (int i = 0; i < buttons.length; i++) {
			click(screen(), buttons[i]);
			String request = lastMapRequest();
			assertTrue(request, request.contains("type=" + types[i]));
			assertTrue(screen() instanceof OnlineMapActivity);
			click(screen(), R.id.btn_back);
			assertTrue(screen() instanceof OnlineSelectServiceActivity);
		}
		// the position is sent as GCJ-02, about the fix plus the WGS-84 to Baidu offset less the GCJ-02 to Baidu one
		// (the fix taken as Baidu would be sent 400 m and more away)
		String request = lastMapRequest();
		// Index 0 is latitude and index 1 longitude, since they are added to the fix's latitude
		// and longitude below.
		double[] toBaidu = new CarLocation().converLatLng(new double[] { 32.0407, 118.7734 }, 0);
		double[] gcjToBaidu = new CarLocation().converLatLng(new double[] { 32.0407, 118.7734 }, 1);
		// x is the longitude, cut from the query by the regex; a tolerance of 5e-4 degrees is
		// about 50 m.
		assertEquals(118.7734 + toBaidu[1] - gcjToBaidu[1], Double.parseDouble(request.replaceAll(".*[?&]x=([0-9.]+).*", "$1")), 5e-4);
		assertEquals(32.0407 + toBaidu[0] - gcjToBaidu[0], Double.parseDouble(request.replaceAll(".*[?&]y=([0-9.]+).*", "$1")), 5e-4);
	}

	@Test
	public void withoutAPositionTheDialogWaitsAndTheRequestFollowsThePosition() {
		// Taken before the click, to show that nothing is sent while the position is missing.
		int before = Device.server().log.size();
		click(screen(), R.id.ibn_nianjian);
		assertTrue(Ui.dialog().isShowing());
		assertEquals(before, Device.server().log.size());
		Device.giveLocation(32.0407, 118.7734);
		// The position's arrival closes the dialog and sends the request of the button that was
		// clicked.
		assertFalse(Ui.dialog().isShowing());
		assertTrue(lastMapRequest().contains("type=xc"));
		assertTrue(screen() instanceof OnlineMapActivity);
	}

	@Test
	public void withoutAPositionTheDialogGivesUpAfterThirtySeconds() {
		click(screen(), R.id.ibn_lipei);
		// After 29 seconds the dialog is still open.
		Device.idleFor(29000);
		assertTrue(Ui.dialog().isShowing());
		// One more second reaches thirty, and the dialog closes on its own.
		Device.idleFor(1000);
		assertFalse(Ui.dialog().isShowing());
		// Giving up leaves the user on the service screen.
		assertTrue(screen() instanceof OnlineSelectServiceActivity);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void mapHasAMarkerPerServiceAndATapShowsThePopupThatOpensTheOrderForm() {
		// The position comes first, so ibn_query1 opens the map straight away.
		Device.giveLocation(32.0407, 118.7734);
		click(screen(), R.id.ibn_query1);
		MapView map = (MapView) screen().findViewById(R.id.bmapView);
		assertEquals(5, CarInsuranceApp.companys.size());
		assertEquals(5, Ui.markers(map).size());
		assertTrue(Ui.dotInTheMiddle(map));
		View popup = map.getChildAt(0);
		// The popup stays hidden until a marker is tapped.
		assertEquals(View.GONE, popup.getVisibility());
		ServiceInfo third = CarInsuranceApp.companys.get(2);
		// Taps the marker at the service's own Baidu point.
		Ui.tap(map, third);
		assertEquals(View.VISIBLE, popup.getVisibility());
		String text = Device.visibleText(popup);
		assertTrue(text, text.contains(third.getName()) && text.contains(third.getAddress()));
		popup.performClick();
		Device.settle();
		Activity form = screen();
		assertTrue(form instanceof OnlineOrderSubmitActivity);
		// The form names the service whose popup was clicked.
		assertEquals(third.getName(), Device.visibleText(form.findViewById(R.id.tv_name)).trim());
		// back on the map: its two overlays once
		Ui.back(main);
		assertEquals(2, map.getOverlays().size());
	}

	@Test
	public void bookingNeedsLoginChecksItsFieldsAndShowsTheAppointment() throws Exception {
		Ui.registeredUser();
		ServiceInfo service = openOrderForm();
		assertEquals("鼓楼汽车保养中心", service.getName()); // the nearer of the two "by" services
		Activity form = screen();
		assertEquals("维修保养", Device.visibleText(form.findViewById(R.id.tv_type)).trim());
		// Without a login, OK starts the login screen.
		click(form, R.id.btn_ok);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(form).peekNextStartedActivity().getComponent().getClassName());
		Ui.logInFrom(form);
		assertTrue(CarInsuranceApp.hasLogin);

		// Each press stops at the first bad field, in this order: phone missing, phone format,
		// licence missing, licence format, time missing.
		click(form, R.id.btn_ok);
		assertEquals("请输入电话号码", error(form, R.id.et_phone).toString());
		// Seven digits are too short for a phone number.
		type(form, R.id.et_phone, "1381234");
		click(form, R.id.btn_ok);
		assertEquals("电话号码格式不正确", error(form, R.id.et_phone).toString());
		type(form, R.id.et_phone, "13812345678");
		click(form, R.id.btn_ok);
		assertEquals("请输入车牌号码", error(form, R.id.et_licence).toString());
		// A plate without its leading province character is rejected.
		type(form, R.id.et_licence, "A12345");
		click(form, R.id.btn_ok);
		assertEquals("车牌号码输入不正确", error(form, R.id.et_licence).toString());
		type(form, R.id.et_licence, "苏A12345");
		click(form, R.id.btn_ok);
		assertEquals("请选择服务时间", error(form, R.id.et_time).toString());

		// The time field opens a date dialog.
		click(form, R.id.et_time);
		Dialog dialog = Ui.dialog();
		// Tomorrow, so the chosen date lies after today.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePicker) dialog.findViewById(R.id.select_date)).updateDate(tomorrow.get(Calendar.YEAR),
				tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		dialog.findViewById(R.id.select_ok).performClick();
		// The note holds "&" and a space, and must arrive whole on the appointment screen, as
		// checked below.
		type(form, R.id.et_note, "上午 9点&带行驶证");
		click(form, R.id.btn_ok);

		Activity info = screen();
		assertTrue(info instanceof OnlineOrderInfoActivity);
		LinearLayout rows = (LinearLayout) info.findViewById(R.id.layout_parent);
		// The appointment screen builds seven rows.
		assertEquals(7, rows.getChildCount());
		String text = Device.visibleText(rows);
		assertTrue(text, text.contains("服务专员") && text.contains(service.getAddress()) && text.contains("上午 9点&带行驶证")
				&& text.contains("维修保养"));
		// The appointment held statically by the form has a serial number.
		assertNotNull(OnlineOrderSubmitActivity.mAppoi.getSn());
		// Home returns to the group's first screen.
		click(info, R.id.btn_home);
		assertTrue(screen() instanceof OnlineSelectServiceActivity);
	}
}
