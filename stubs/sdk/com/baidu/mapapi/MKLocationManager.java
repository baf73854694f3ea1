/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here. Only the members
 * that the app calls, written from those calls; a map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** Hands each position of the device's GPS and network providers on to the listeners, in Baidu coordinates. */
public class MKLocationManager {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final LocationManager device;
	private final Map<LocationListener, android.location.LocationListener> bridges = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		device = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		android.location.LocationListener bridge = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toBaidu(location));
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		};
		bridges.put(listener, bridge);
		for (String provider : PROVIDERS) {
			if (device.getAllProviders().contains(provider)) {
				device.requestLocationUpdates(provider, 0, 0, bridge, Looper.getMainLooper());
			}
		}
	}

	/** A copy of the device's position (WGS-84) at its Baidu (BD-09) point. */
	static Location toBaidu(Location location) {
		GeoPoint pt = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(
				new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6))));
		Location baidu = new Location(location);
		baidu.setLatitude(pt.getLatitudeE6() / 1E6);
		baidu.setLongitude(pt.getLongitudeE6() / 1E6);
		return baidu;
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener bridge = bridges.remove(listener);
		if (bridge != null) {
			device.removeUpdates(bridge);
		}
	}
}
