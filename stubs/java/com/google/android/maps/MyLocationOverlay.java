/*
 * Stand-in for Google Maps v1 (a map renderer that is not rebuilt): the own-position marker. There
 * is no device to follow, so neither can be enabled.
 */
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		return false;
	}

	public boolean enableCompass() {
		return false;
	}

	public void disableMyLocation() {
	}

	public void disableCompass() {
	}
}
