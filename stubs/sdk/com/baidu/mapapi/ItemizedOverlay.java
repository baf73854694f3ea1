/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here. Only the members
 * that the app calls, written from those calls; a map is a renderer and is not rebuilt.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	/** How far from a marker's point a tap still reaches it when the marker has no size, in pixels. */
	private static final int REACH = 40;
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the bounds so that the bottom centre of the drawable sits on the point; null passes. */
	protected static Drawable boundCenterBottom(Drawable marker) {
		if (marker != null) {
			int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
			marker.setBounds(-w / 2, -h, w - w / 2, 0);
		}
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public void setFocus(Item item) {
	}

	protected boolean onTap(int index) {
		return true;
	}

	/** Finds the nearest item within a marker's reach of the point and hands its index to onTap(int). */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		Point tap = mapView.toPixels(point);
		int best = -1;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < items.size(); i++) {
			Point p = mapView.toPixels(items.get(i).getPoint());
			Drawable marker = marker(items.get(i));
			int reach = marker == null ? REACH : Math.max(REACH, Math.max(marker.getIntrinsicWidth(), marker.getIntrinsicHeight()));
			double distance = Math.hypot(tap.x - p.x, tap.y - p.y);
			if (distance <= reach && distance < bestDistance) {
				best = i;
				bestDistance = distance;
			}
		}
		return best >= 0 && onTap(best);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items) {
			Drawable marker = marker(item);
			if (marker != null) {
				Point p = mapView.toPixels(item.getPoint());
				canvas.save();
				canvas.translate(p.x, p.y);
				marker.draw(canvas);
				canvas.restore();
			}
		}
	}

	private Drawable marker(Item item) {
		return item.getMarker() != null ? item.getMarker() : defaultMarker;
	}
}
