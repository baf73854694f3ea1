/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here. Only the members
 * that the app calls, written from those calls; a map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

/** Draws the device's last known position, at its Baidu point, as a blue dot while it is enabled. */
public class MyLocationOverlay extends Overlay {
	private final LocationManager device;
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
		device = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean enableMyLocation() {
		enabled = true;
		return true;
	}

	public void disableMyLocation() {
		enabled = false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Location location = enabled ? device.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
		if (location != null) {
			location = MKLocationManager.toBaidu(location);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLUE);
			Point p = mapView.toPixels(new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6)));
			canvas.drawCircle(p.x, p.y, 8, paint);
		}
	}
}
