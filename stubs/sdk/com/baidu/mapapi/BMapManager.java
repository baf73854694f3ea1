/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here. Only the members
 * that the app calls, written from those calls; a map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.net.ConnectivityManager;

public class BMapManager {
	/** Error code handed to onGetNetworkState: the device has no active network. */
	public static final int NETWORK_UNAVAILABLE = 2;
	/** Error code handed to onGetPermissionState: the key was refused. */
	public static final int PERMISSION_DENIED = 300;
	private final Context context;
	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context.getApplicationContext();
		locationManager = new MKLocationManager(this.context);
	}

	/** Reports a missing network first. No map key is issued here: like a licence server, this always refuses it. */
	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm.getActiveNetworkInfo() == null) {
				listener.onGetNetworkState(NETWORK_UNAVAILABLE);
			}
			listener.onGetPermissionState(PERMISSION_DENIED);
		}
		return false;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
