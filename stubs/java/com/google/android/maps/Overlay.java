/*
 * Stand-in for Google Maps v1 (a map renderer that is not rebuilt): something kept on a MapView;
 * nothing is drawn.
 */
package com.google.android.maps;

public abstract class Overlay {
}
