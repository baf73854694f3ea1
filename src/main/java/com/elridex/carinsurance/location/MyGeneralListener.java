/*
 * Handles the map SDK's general status callbacks. A network error shows a long toast and sends the
 * same CURRENT_LOCATION_UPDATE broadcast as BestLocationListener. A permission callback clears
 * m_bKeyRight whatever its error code.
 */
package com.elridex.carinsurance.location;

import android.content.Intent;
import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;
import com.elridex.carinsurance.CarConstant;
import com.elridex.carinsurance.CarInsuranceApp;

public class MyGeneralListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int iError) {
		Toast.makeText(CarInsuranceApp.mCarApp.getApplicationContext(),
				"网络不可用，请检查网络！",
				Toast.LENGTH_LONG).show();
		Intent intent = new Intent(CarConstant.CURRENT_LOCATION_UPDATE);
		CarInsuranceApp.mCarApp.sendBroadcast(intent);
	}

	@Override
	public void onGetPermissionState(int iError) {
		CarInsuranceApp.mCarApp.m_bKeyRight = false;
	}
}
