/*
 * Holds one position in three coordinate forms (Baidu, Google and GPS, as the fields name them)
 * and keeps them consistent. Every setter stores its value and recomputes the offsets at that
 * point via setOffset. It then derives the other two forms by adding or subtracting the offsets,
 * with Baidu as the pivot. Offsets are Baidu minus input, in degrees, so Baidu = GPS +
 * offsetGps2Baidu and Google = Baidu − offsetGoogle2Baidu. Latitude and longitude are set one at a
 * time, so after only one is set, the derived values pair it with the other's previous value (0.0
 * at first).
 */
package com.elridex.carinsurance.location;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;

public class CarLocation {

	private double mBaiduLocationLat;
	private double mBaiduLocationLng;
	
	private double mGoogleLocationLat;
	private double mGoogleLocationLng;
	
	private double mGPSLat;
	private double mGPSLng;
	
	/**
	 * Index 0 is latitude and index 1 is longitude; both arrays are rewritten on every setter
	 * call.
	 */
	private double[] offsetGps2Baidu = new double[2];
	private double[] offsetGoogle2Baidu = new double[2];
	
	public double getmBaiduLocationLat() {
		return mBaiduLocationLat;
	}

	public void setmBaiduLocationLat(double aBaiduLocationLat) {
		this.mBaiduLocationLat = aBaiduLocationLat;
		this.setOffset(new double[]{mBaiduLocationLat,mBaiduLocationLng});
		this.mGoogleLocationLat = mBaiduLocationLat-offsetGoogle2Baidu[0];
		this.mGoogleLocationLng = mBaiduLocationLng-offsetGoogle2Baidu[1];
		this.mGPSLat = mBaiduLocationLat-offsetGps2Baidu[0];
		this.mGPSLng = mBaiduLocationLng-offsetGps2Baidu[1];
	}

	public double getmBaiduLocationLng() {
		return mBaiduLocationLng;
	}

	public void setmBaiduLocationLng(double aBaiduLocationLng) {
		this.mBaiduLocationLng = aBaiduLocationLng;
		this.setOffset(new double[]{mBaiduLocationLat,mBaiduLocationLng});
		this.mGoogleLocationLat = mBaiduLocationLat-offsetGoogle2Baidu[0];
		this.mGoogleLocationLng = mBaiduLocationLng-offsetGoogle2Baidu[1];
		this.mGPSLat = mBaiduLocationLat-offsetGps2Baidu[0];
		this.mGPSLng = mBaiduLocationLng-offsetGps2Baidu[1];
	}

	public double getmGoogleLocationLat() {
		return mGoogleLocationLat;
	}

	public void setmGoogleLocationLat(double aGoogleLocationLat) {
		this.mGoogleLocationLat = aGoogleLocationLat;
		this.setOffset(new double[]{mGoogleLocationLat,mGoogleLocationLng});
		this.mBaiduLocationLat = mGoogleLocationLat+offsetGoogle2Baidu[0];
		this.mBaiduLocationLng = mGoogleLocationLng+offsetGoogle2Baidu[1];
		this.mGPSLat = mBaiduLocationLat-offsetGps2Baidu[0];
		this.mGPSLng = mBaiduLocationLng-offsetGps2Baidu[1];
	}

	public double getmGoogleLocationLng() {
		return mGoogleLocationLng;
	}

	public void setmGoogleLocationLng(double aGoogleLocationLng) {
		this.mGoogleLocationLng = aGoogleLocationLng;
		this.setOffset(new double[]{mGoogleLocationLat,mGoogleLocationLng});
		this.mBaiduLocationLat = mGoogleLocationLat+offsetGoogle2Baidu[0];
		this.mBaiduLocationLng = mGoogleLocationLng+offsetGoogle2Baidu[1];
		this.mGPSLat = mBaiduLocationLat-offsetGps2Baidu[0];
		this.mGPSLng = mBaiduLocationLng-offsetGps2Baidu[1];
	}

	public double getmGPSLat() {
		return mGPSLat;
	}

	public void setmGPSLat(double aGPSLat) {
		this.mGPSLat = aGPSLat;
		this.setOffset(new double[]{mGPSLat,mGPSLng});
		// Example: offsets of (0.006, 0.011) turn GPS (30.0, 120.0) into Baidu (30.006, 120.011),
		// and Google then subtracts its own offsets from that.
		this.mBaiduLocationLat = mGPSLat+offsetGps2Baidu[0];
		this.mBaiduLocationLng = mGPSLng+offsetGps2Baidu[1];
		this.mGoogleLocationLat = mBaiduLocationLat-offsetGoogle2Baidu[0];
		this.mGoogleLocationLng = mBaiduLocationLng-offsetGoogle2Baidu[1];
	}

	public double getmGPSLng() {
		return mGPSLng;
	}

	public void setmGPSLng(double aGPSLng) {
		this.mGPSLng = aGPSLng;
		this.setOffset(new double[]{mGPSLat,mGPSLng});
		this.mBaiduLocationLat = mGPSLat+offsetGps2Baidu[0];
		this.mBaiduLocationLng = mGPSLng+offsetGps2Baidu[1];
		this.mGoogleLocationLat = mBaiduLocationLat-offsetGoogle2Baidu[0];
		this.mGoogleLocationLng = mBaiduLocationLng-offsetGoogle2Baidu[1];
	}
	
	/**
	 * Treats the given point as both WGS84 and GCJ input, converts each to Baidu, decodes it and
	 * stores the difference in degrees. The point is first truncated to whole microdegrees, so
	 * 30.1234567 becomes 30123456.
	 */
	private void setOffset(double[] latlng){
		GeoPoint pt = new GeoPoint((int)(latlng[0]*1E6), (int)(latlng[1]*1E6));
		GeoPoint temp = CoordinateConvert.fromWgs84ToBaidu(pt);
		temp = CoordinateConvert.bundleDecode(temp);
		
		offsetGps2Baidu[0] = temp.getLatitudeE6()/1E6-latlng[0];
		offsetGps2Baidu[1] = temp.getLongitudeE6()/1E6-latlng[1];
		
		temp = CoordinateConvert.fromGcjToBaidu(pt);
		temp = CoordinateConvert.bundleDecode(temp);
		
		offsetGoogle2Baidu[0] = temp.getLatitudeE6()/1E6-latlng[0];
		offsetGoogle2Baidu[1] = temp.getLongitudeE6()/1E6-latlng[1];
	}
	
	// type 0: GPS (WGS84) coordinates, type 1: Google (GCJ-02) coordinates
	public double[] converLatLng(double[] latlng,int type){
		// Returns the offset (Baidu minus input, in degrees), not the converted point. Any type
		// other than 0 or 1 leaves temp null and returns {0, 0}.
		GeoPoint pt = new GeoPoint((int)(latlng[0]*1E6), (int)(latlng[1]*1E6));
		GeoPoint temp = null;
		 
		double[] offsetLatLng = new double[2];
		if(type == 0){
			temp = CoordinateConvert.fromWgs84ToBaidu(pt);
		}else if(type == 1){
			temp = CoordinateConvert.fromGcjToBaidu(pt);
		}
		if(temp != null){
			pt = CoordinateConvert.bundleDecode(temp);
			offsetLatLng[0] = pt.getLatitudeE6()/1E6-latlng[0];
			offsetLatLng[1] = pt.getLongitudeE6()/1E6-latlng[1];
		}
		
		return offsetLatLng;
	}
	
}
