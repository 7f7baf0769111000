/*
 * Stand-in for Google Maps v1 (a map renderer that is not rebuilt): turns a MapView's pixels into
 * points.
 */
package com.google.android.maps;

public interface Projection {

	GeoPoint fromPixels(int x, int y);
}
