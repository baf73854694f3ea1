/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here. Only the members
 * that the app calls, written from those calls; a map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi;

/**
 * WGS-84 -> GCJ-02 -> BD-09 from the published formulas. bundleDecode hands the converted point
 * back, as this stand-in does not encode it.
 */
public class CoordinateConvert {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static GeoPoint fromWgs84ToBaidu(GeoPoint pt) {
		double[] gcj = wgsToGcj(pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
		return gcjToBaidu(gcj[0], gcj[1]);
	}

	public static GeoPoint fromGcjToBaidu(GeoPoint pt) {
		return gcjToBaidu(pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
	}

	public static GeoPoint bundleDecode(GeoPoint pt) {
		return pt;
	}

	private static GeoPoint gcjToBaidu(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		return new GeoPoint((int) Math.round((z * Math.sin(theta) + 0.006) * 1E6),
				(int) Math.round((z * Math.cos(theta) + 0.0065) * 1E6));
	}

	private static double[] wgsToGcj(double lat, double lng) {
		if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
			return new double[] { lat, lng };
		}
		double x = lng - 105.0, y = lat - 35.0;
		double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
				+ (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
				+ (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
				+ (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		double radLat = lat / 180.0 * Math.PI;
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}
}
