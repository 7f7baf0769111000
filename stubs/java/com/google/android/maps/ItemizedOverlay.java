/*
 * Stand-in for Google Maps v1 (a map renderer that is not rebuilt): an overlay of markers that a
 * subclass supplies through createItem and size; a tap on marker i is onTap(i).
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	/**
	 * The default marker is ignored; Maps v1 draws it for items without their own.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	/**
	 * Puts the marker's bottom centre on its point.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		int width = marker.getIntrinsicWidth(), height = marker.getIntrinsicHeight();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	/**
	 * Nothing is drawn, so there is nothing to refresh.
	 */
	protected final void populate() {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}
}
