/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here. Only the members
 * that the app calls, written from those calls; a map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	/** Error code handed to onGetPermissionState: the key was refused. */
	public static final int PERMISSION_DENIED = 300;
	private final MKLocationManager locationManager;
	private boolean started;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context.getApplicationContext());
	}

	/** No map key is issued here: like a licence server, this always refuses it. */
	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_DENIED);
		}
		return false;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public boolean start() {
		started = true;
		return true;
	}

	public boolean stop() {
		started = false;
		return true;
	}

	public void destroy() {
		started = false;
	}
}
