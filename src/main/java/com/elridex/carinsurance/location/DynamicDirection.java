/*
 * Provides geometry helpers for a heading marker: a rotated copy of a drawable and the bearing
 * from one lat/lng to another. Distances are in kilometres on a sphere of radius EARTH_RADIUS.
 * calculateAngle combines the north-south and east-west distances into degrees clockwise from
 * north.
 */
package com.elridex.carinsurance.location;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.elridex.carinsurance.CarInsuranceApp;
import com.elridex.carinsurance.R;

public class DynamicDirection {
	static final float EARTH_RADIUS = 6371.004f;
	static final int MAX_LENGTH = 10;
	static final float PI = (float) Math.PI;
	
	
	public static Bitmap rotatePicture(float degree){
		Resources mResource = CarInsuranceApp.mCarApp.getResources();
		// The drawable is decoded again on every call, and each call returns a new rotated bitmap.
		Bitmap mySourceBmp = BitmapFactory.decodeResource(mResource,R.drawable.water);
		Matrix mMatrix = new Matrix();
        mMatrix.postRotate(degree);
        Bitmap bitmap = Bitmap.createBitmap(mySourceBmp, 0, 0, 
        		mySourceBmp.getWidth(), mySourceBmp.getHeight(), mMatrix, true);
        return bitmap;
	}
	
	//计算纬度方向的距离
	public static float calculateLatDistance(float srcLat,float desLat){
		float latDistance = srcLat - desLat;
		if(latDistance < 0){
			latDistance *= -1;
		}
		// Converts degrees to radians, then multiplies by the radius, so 1 degree gives about
		// 111.19 km.
		latDistance = latDistance/180*PI*EARTH_RADIUS;
		return latDistance;
	}
	
	//计算经度方向的距离
	public static float calculateLngDistance(float srcLat,float srcLng,float desLat,float desLng){
		float lngDistance = 0f;
		// Splits the path into MAX_LENGTH steps and sums each step's arc scaled by the cosine of
		// the latitude at that step's start. At latitude 0, a 1-degree difference sums to about
		// 111.19 km.
		float step = (desLat - srcLat)/MAX_LENGTH;
		float tempLat = srcLat;
		float lngStep = (srcLng - desLng)/MAX_LENGTH;
		if(lngStep < 0){
			lngStep *= -1;
		}
		for(int i = 0; i < MAX_LENGTH; i++){
			lngDistance += EARTH_RADIUS*(lngStep/180*PI)*Math.cos(tempLat/180*PI);
			tempLat += step;
		}
		return lngDistance;
	}
	
	//计算两点之间的角度
	public static float calculateAngle(float srcLat,float srcLng,float desLat,float desLng){
		float angle = 0.0f;
		float latDistance = calculateLatDistance(srcLat,desLat);
		float lngDistance = calculateLngDistance(srcLat,srcLng,desLat,desLng);
		// Both distances are non-negative, so atan2 gives a value from 0 to π/2; the branches
		// below place it in the right quadrant.
		angle = (float) Math.atan2(lngDistance,latDistance);
		// Due east gives π/2, which becomes 90. East and south gives π − a, west and north 2π − a,
		// and west or equal longitude and south π + a. Due north at equal longitude, or identical
		// points, give 360 rather than 0.
		if(desLng > srcLng){
			if(desLat >= srcLat){
				
			}else{
				angle = PI- angle;
			}
		}else{
			if(desLat >= srcLat){
				angle = 2*PI - angle;
			}else{
				angle = PI + angle;
			}
		}
		angle = angle/ PI *180;
		return angle;
	}
	
}
