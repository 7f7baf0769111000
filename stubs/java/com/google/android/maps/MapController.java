/*
 * Stand-in for Google Maps v1 (a map renderer that is not rebuilt): moves its MapView's centre
 * and zoom at once, with no animation.
 */
package com.google.android.maps;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public int setZoom(int zoomLevel) {
		// Unclamped, where Maps v1 clamps to the valid range.
		mapView.zoom = zoomLevel;
		return zoomLevel;
	}

	public void setCenter(GeoPoint point) {
		mapView.center = point;
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
