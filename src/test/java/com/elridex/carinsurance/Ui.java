package com.elridex.carinsurance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.elridex.carinsurance.activity.MainTabActivity;
import com.elridex.carinsurance.activity.UserLoginActivity;
import com.elridex.carinsurance.host.Device;
import com.elridex.carinsurance.model.ServiceInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does on a screen, and a user the server knows. */
class Ui {
	static final String PHONE = "13900000001";
	static final String PASSWORD = "secret1";

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		Device.settle();
	}

	static void select(Activity a, int id, int position) {
		((Spinner) a.findViewById(id)).setSelection(position);
	}

	static CharSequence error(Activity a, int id) {
		return ((EditText) a.findViewById(id)).getError();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The back key as the phone delivers it to the window of the tab's group. */
	static void back(MainTabActivity main) {
		main.getCurrentActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.getCurrentActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Device.settle();
	}

	/** The map's marker overlay. */
	static ItemizedOverlay<?> markers(MapView map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof ItemizedOverlay) return (ItemizedOverlay<?>) o;
		}
		return null;
	}

	/** Whether the blue "my position" dot is drawn in the middle of the map, which is centred on the position. */
	static boolean dotInTheMiddle(MapView map) {
		Bitmap field = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(field));
		return field.getPixel(map.getWidth() / 2, map.getHeight() / 2) == Color.BLUE;
	}

	/** Taps the map at the service's own point. */
	static void tap(MapView map, ServiceInfo service) {
		markers(map).onTap(new GeoPoint((int) (Double.valueOf(service.getY_b()) * 1E6), (int) (Double.valueOf(service.getX_b()) * 1E6)), map);
		Device.settle();
	}

	/** The login screen that the activity opened alone, filled in and sent. */
	static UserLoginActivity logInFrom(Activity opener) {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
				shadowOf(opener).getNextStartedActivity()).setup().get();
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_password, PASSWORD);
		click(login, R.id.btn_login);
		return login;
	}

	/** Registers PHONE on the server as the register screen does. */
	static void registeredUser() throws IOException {
		user(PHONE);
	}

	/** Registers the phone (with PASSWORD) as the register screen does; its user id. */
	static String user(String phone) throws IOException {
		post("send_code", "phone=" + phone);
		post("register", "phone=" + phone + "&password=" + PASSWORD);
		return post("login", "phone=" + phone + "&password=" + PASSWORD).replaceAll(".*\"user_id\":\"(\\d+)\".*", "$1");
	}

	/** The server's answer to a GET, as the app would read it. */
	static String get(String endpointAndQuery) throws IOException {
		return new String(new URL(Device.server().url() + endpointAndQuery).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** How many requests the server logged that start with the line. */
	static long requests(String start) {
		synchronized (Device.server().log) {
			return Device.server().log.stream().filter(l -> l.startsWith(start)).count();
		}
	}

	static String post(String endpoint, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(Device.server().url() + endpoint).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}
}
