package com.elridex.carinsurance.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.activity.LoaddingActivity;
import com.elridex.carinsurance.activity.MainTabActivity;
import com.elridex.carinsurance.model.Compare;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import insurer.InsurerServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays Android's part around the app in Robolectric: a new process, the phone's Wi-Fi, the
 * services the app starts, the splash's intent, the device's position, and the time that passes.
 */
public class Device {
	private static InsurerServer server;

	/** The insurer's server stand-in on 127.0.0.1, started once, with the app pointed at it. */
	public static InsurerServer server() {
		if (server == null) {
			try {
				server = InsurerServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("carinsurance.server", server.url());
		}
		return server;
	}

	/** Starts the app on the phone's Wi-Fi from its launcher activity and returns the tab screen the splash opens. */
	public static MainTabActivity launch() {
		return launch(true);
	}

	/** The same, with the phone on Wi-Fi or with no active network. */
	public static MainTabActivity launch(boolean online) {
		server();
		// a new process: the app's statics as a fresh start leaves them
		CarInsuranceApp.compare = new Compare();
		CarInsuranceApp.activitys.clear();
		CarInsuranceApp.online_activitys.clear();
		CarInsuranceApp.discount_activitys.clear();
		CarInsuranceApp.user_activitys.clear();
		CarInsuranceApp.companys.clear();
		CarInsuranceApp.isReStartApp = false;
		CarInsuranceApp.hasLogin = false;
		CarInsuranceApp.dialogContral = false;
		CarInsuranceApp.dialogCancelable = false;
		Application app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(online ? wifi : null);
		startServices();
		Activity splash = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		settle();
		idleFor(3000);
		Intent next = shadowOf(splash).getNextStartedActivity();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		settle();
		return main;
	}

	/** Creates each service the app asked Android to start. */
	public static void startServices() {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			try {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName(), true,
						app.getClassLoader()).asSubclass(Service.class);
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The device reports a position (GPS). */
	public static void giveLocation(double latitude, double longitude) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(location);
		settle();
	}

	/** Lets the main thread run until every request and download has come back and been handled. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			sleep(15);
		}
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
		settle();
	}

	/** The screen that the tab's group shows now. */
	public static Activity screen(MainTabActivity main) {
		return ((ActivityGroup) main.getCurrentActivity()).getCurrentActivity();
	}

	/** Every visible text of a view tree, in order, one per line. */
	public static String visibleText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) sb.append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
