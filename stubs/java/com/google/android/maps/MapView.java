/*
 * Stand-in for Google Maps v1 (a map renderer that is not rebuilt): a view that draws no map and
 * only keeps a centre, a zoom level and its overlays.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * The centre lies at the middle pixel; at zoom level z the world is 256 * 2^z pixels wide.
	 */
	public Projection getProjection() {
		// At zoom 1 this is 703125 microdegrees a pixel; latitude scales linearly, unlike the
		// Mercator projection of Maps v1.
		final double microdegreesPerPixel = 360E6 / (256 * Math.pow(2, zoom));
		return new Projection() {
			public GeoPoint fromPixels(int x, int y) {
				return new GeoPoint(
						center.getLatitudeE6() - (int) ((y - getHeight() / 2) * microdegreesPerPixel),
						center.getLongitudeE6() + (int) ((x - getWidth() / 2) * microdegreesPerPixel));
			}
		};
	}
}
