/*
 * Runs as a background service that feeds device location into the shared application object
 * through the Baidu map SDK. onCreate builds the app-wide BMapManager only if none exists,
 * initialises it with the app key and a MyGeneralListener, registers this service for updates and
 * starts it. onDestroy undoes these steps and nulls the manager, so the next onCreate rebuilds it.
 * Each non-null fix replaces myLocation, and CURRENT_LOCATION_UPDATE is broadcast only while
 * locationFlag is false.
 */
package com.elridex.carinsurance.location;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.elridex.carinsurance.CarConstant;
import com.elridex.carinsurance.CarInsuranceApp;

public class BestLocationListener extends Service implements LocationListener {

	@Override
	public void onCreate() {
		super.onCreate();
		
		if (CarInsuranceApp.mCarApp.mBMapMan == null) {
			CarInsuranceApp.mCarApp.mBMapMan = new BMapManager(this);
			CarInsuranceApp.mCarApp.mBMapMan.init(CarInsuranceApp.mStrKey, new MyGeneralListener());
		}

		CarInsuranceApp.mCarApp.mBMapMan.getLocationManager().requestLocationUpdates(BestLocationListener.this);
		CarInsuranceApp.mCarApp.mBMapMan.start();
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (CarInsuranceApp.mCarApp.mBMapMan != null) {
			CarInsuranceApp.mCarApp.mBMapMan.stop();
			CarInsuranceApp.mCarApp.mBMapMan.getLocationManager()
					.removeUpdates(BestLocationListener.this);
			CarInsuranceApp.mCarApp.mBMapMan.destroy();
			CarInsuranceApp.mCarApp.mBMapMan = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means clients can only start this service, not bind to it.
		return null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			CarInsuranceApp.mCarApp.myLocation = location;
			if(!CarInsuranceApp.mCarApp.locationFlag){
				// The flag is set before broadcasting, so later fixes only update myLocation.
				CarInsuranceApp.mCarApp.locationFlag = true;
				Intent intent = new Intent(CarConstant.CURRENT_LOCATION_UPDATE);
				sendBroadcast(intent);
			}
		}
	}

}
