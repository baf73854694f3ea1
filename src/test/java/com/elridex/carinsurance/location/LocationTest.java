/*
 * Robolectric tests of the app's location handling, checked through the application object, the
 * broadcasts sent on the application context and the toasts shown. Positions given to the device
 * must end up in CarInsuranceApp.mCarApp.myLocation, moved by the offsets that
 * CarLocation.converLatLng returns; these tests read those results as deltas to add to the input,
 * not as converted points. updates() counts location-update broadcasts over the whole test, so
 * each test expects an exact total rather than a change.
 */
package com.elridex.carinsurance.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.elridex.carinsurance.CarConstant;
import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.host.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	/**
	 * Counts every broadcast with the location-update action sent so far; Robolectric starts a
	 * fresh application for each test, so earlier tests do not add to it.
	 */
	private static long updates() {
		long n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (CarConstant.CURRENT_LOCATION_UPDATE.equals(i.getAction())) n++;
		}
		return n;
	}

	@Test
	public void positionFromTheDeviceReachesTheAppWithOneBroadcast() {
		Device.launch();
		assertEquals(null, CarInsuranceApp.mCarApp.myLocation);
		// Two fixes in a row: the asserts below want the second one in myLocation yet only one
		// update broadcast, so a later fix must replace the position without broadcasting again.
		Device.giveLocation(32.0407, 118.7734);
		Device.giveLocation(32.046, 118.786);
		// in Baidu coordinates, as the map SDK's location manager gives them
		double[] toBaidu = new CarLocation().converLatLng(new double[] { 32.046, 118.786 }, 0);
		// 2e-6 degrees leaves room for positions being rounded to whole microdegrees on the way.
		assertEquals(32.046 + toBaidu[0], CarInsuranceApp.mCarApp.myLocation.getLatitude(), 2e-6);
		assertEquals(118.786 + toBaidu[1], CarInsuranceApp.mCarApp.myLocation.getLongitude(), 2e-6);
		assertTrue(CarInsuranceApp.mCarApp.locationFlag);
		assertEquals(1, updates());
	}

	@Test
	public void withoutANetworkTheStartShowsTheNoticeAndReleasesWaitingScreens() {
		Device.launch(false);
		assertTrue(ShadowToast.showedToast("网络不可用，请检查网络！"));
		// Even with no network, exactly one update broadcast is still expected, which the test
		// name ties to releasing screens that wait for a position.
		assertEquals(1, updates());
	}

	@Test
	public void conversionsGiveTheRealOffsets() {
		CarLocation location = new CarLocation();
		// WGS-84 -> BD-09 near Beijing: about +0.0074 latitude, +0.0128 longitude
		double[] gps = location.converLatLng(new double[] { 39.915, 116.404 }, 0);
		// converLatLng returns offsets, not a point: 39.915 in gives about 0.0074 back, index 0
		// for latitude and 1 for longitude.
		assertEquals(0.0074, gps[0], 0.0008);
		assertEquals(0.0128, gps[1], 0.0008);
		// GCJ-02 -> BD-09: about +0.0060, +0.0065
		double[] gcj = location.converLatLng(new double[] { 39.915, 116.404 }, 1);
		assertEquals(0.0060, gcj[0], 0.0008);
		assertEquals(0.0065, gcj[1], 0.0008);

		// Setting the GPS position makes the Baidu getters give that position plus the WGS-84
		// offsets from above, to 1e-5.
		location.setmGPSLat(39.915);
		location.setmGPSLng(116.404);
		assertEquals(39.915 + gps[0], location.getmBaiduLocationLat(), 1e-5);
		assertEquals(116.404 + gps[1], location.getmBaiduLocationLng(), 1e-5);
		// With the offsets above, GCJ-02 lies about 0.0074 - 0.0060 = 0.0014 north of 39.915 and
		// Baidu 0.0074 north, so this expects roughly 39.9164 < 39.9224.
		assertTrue(location.getmGoogleLocationLat() > 39.915 && location.getmGoogleLocationLat() < location.getmBaiduLocationLat());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void directionGivesDistancesBearingsInEveryQuadrantAndARotatedArrow() {
		// One degree of latitude is about 111.19 km on a 6371 km sphere, so distances are in
		// kilometres; at latitude 32 a degree of longitude shrinks by cos 32° ≈ 0.848 to about
		// 94.3.
		assertEquals(111.19, DynamicDirection.calculateLatDistance(32f, 33f), 0.05);
		assertEquals(94.3, DynamicDirection.calculateLngDistance(32f, 118f, 32f, 119f), 0.2);
		// One case per quadrant, so every result must come out within 0 to 360 degrees, never
		// negative, to half a degree.
		assertEquals(45, DynamicDirection.calculateAngle(0f, 0f, 1f, 1f), 0.5);
		assertEquals(135, DynamicDirection.calculateAngle(0f, 0f, -1f, 1f), 0.5);
		assertEquals(225, DynamicDirection.calculateAngle(0f, 0f, -1f, -1f), 0.5);
		assertEquals(315, DynamicDirection.calculateAngle(0f, 0f, 1f, -1f), 0.5);
		Device.launch();
		// NATIVE graphics mode gives Robolectric real bitmaps, so the width and height checked
		// below are those of the rotated image.
		Bitmap arrow = DynamicDirection.rotatePicture(45);
		assertTrue(arrow.getWidth() > 32 && arrow.getHeight() > 32);
	}
}
