/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here. Only the members
 * that the app calls, written from those calls; a map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
