/*
 * Stand-in for Google Maps v1 (a map renderer that is not rebuilt): the activity a MapView lives
 * in.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
