/*
 * Stand-in for Google Maps v1 (a map renderer that is not rebuilt): one marker; nothing is drawn at
 * its point, so only its title and snippet are kept.
 */
package com.google.android.maps;

public class OverlayItem {

	private final String title, snippet;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		this.title = title;
		this.snippet = snippet;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
