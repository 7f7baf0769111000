/*
 * Holds the sell point markers for a Google Maps ItemizedOverlay and shows a dialog with a
 * marker's title and snippet when it is tapped. addOverlay appends an item and calls populate,
 * which makes the overlay read its items again through size and createItem, so both must index the
 * same list.
 */
package be.brabeto.pollenapp.models;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The sell point markers on the map. A tap on one shows its name and address.
 */
public class PlacesToBuyOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private Context context;

	public PlacesToBuyOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom anchors each marker's bottom centre on its map point.
		super(boundCenterBottom(defaultMarker));
		this.context = context;
	}

	public void addOverlay(OverlayItem item) {
		overlays.add(item);
		populate();
	}

	@Override
	public OverlayItem createItem(int i) {
		return overlays.get(i);
	}

	@Override
	public int size() {
		return overlays.size();
	}

	@Override
	public boolean onTap(int index) {
		OverlayItem item = overlays.get(index);
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(item.getTitle());
		dialog.setMessage(item.getSnippet());
		dialog.show();
		return true;
	}
}
