/*
 * Robolectric tests of the WhereToBuy screen, reached from Home through Pollinosan and its "Waar
 * te koop" control, and of the sell-point database behind it. The screen is checked on its list
 * and on the marker overlay of its MapView, whose centre is read back through the Maps stub's
 * Projection. Most checks rest on order. With no known location the points nearest Amsterdam come
 * first, and with a last known location in Gent the Gent points do. After a released touch on the
 * screen, the points nearest the map centre lead.
 */
package be.brabeto.pollenapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import be.brabeto.pollenapp.database.dbHelper_sellLocations;
import be.brabeto.pollenapp.models.PlacesToBuyOverlay;
import be.brabeto.pollenapp.models.SellPoint;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WhereToBuyTest {

	@Test
	public void showsTheSellPointsNearestToAmsterdamOnTheMapAndInTheList() throws Exception {
		WhereToBuy screen = open();
		ListView list = screen.findViewById(R.id.wtb_listview);
		MapView map = screen.findViewById(R.id.wtb_mapview);
		// The database holds nine points, so the list and the overlay both show every one.
		assertEquals(9, list.getAdapter().getCount());
		assertEquals("Apotheek Leidseplein", name(list, 0));
		assertEquals("Apotheek Dam", name(list, 1));
		assertEquals(9, markers(map).size());

		// "Toon lijst" swaps the map for the list; back is expected to swap them again rather than
		// finish the activity.
		Phone.tap(screen.getWindow().getDecorView(), "Toon lijst");
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, map.getVisibility());
		screen.onBackPressed();
		assertEquals(View.VISIBLE, map.getVisibility());
		assertFalse(screen.isFinishing());

		Phone.tap(screen.getWindow().getDecorView(), "Toon lijst");
		// The row-5 point is kept so it can be compared with the map centre after the tap.
		SellPoint leuven = (SellPoint) list.getAdapter().getItem(5);
		Phone.tapRow(list, 5);
		assertEquals(View.VISIBLE, map.getVisibility());
		// The stub projection adds no offset at the middle pixel, so this reads back the centre
		// the screen gave the controller. With width 480 and height 800, fromPixels(240, 400)
		// multiplies 0 and 0 by the scale.
		GeoPoint centre = map.getProjection().fromPixels(map.getWidth() / 2, map.getHeight() / 2);
		assertEquals(leuven.getGeopoint().toString(), centre.toString());

		// A released touch at (0, 0) with down and event time 0; after it the list is expected to
		// be sorted around the new centre, Leuven, so Apotheek Bondgenoten leads.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("Apotheek Bondgenoten", name(list, 0));
		// Marker 0 is expected to be the same point as list row 0, and tapping it shows an
		// AlertDialog with its name as title and its address as message.
		markers(map).onTap(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Apotheek Bondgenoten", shadowOf(dialog).getTitle().toString());
		assertEquals("Bondgenotenlaan 60, 3000 Leuven", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void aLastKnownLocationInGentPutsTheGentPointsFirst() throws Exception {
		Location gent = new Location(LocationManager.NETWORK_PROVIDER);
		gent.setLatitude(51.05);
		gent.setLongitude(3.72);
		// Set before the screen opens, so this network location is what the first sort is expected
		// to use.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, gent);
		ListView list = open().findViewById(R.id.wtb_listview);
		assertEquals("Apotheek Veldstraat", name(list, 0));
		assertEquals("Apotheek Sint-Pieters", name(list, 1));
	}

	@Test
	public void theSellPointDatabaseGivesAllPointsOrTheNearestFirst() throws Exception {
		dbHelper_sellLocations db = new dbHelper_sellLocations(RuntimeEnvironment.getApplication());
		db.createDataBase();
		db.openDataBase();
		// A null location gives all nine rows in no checked order.
		Cursor all = db.getCursor(null);
		assertEquals(9, all.getCount());
		all.close();
		Location brussel = new Location(LocationManager.GPS_PROVIDER);
		brussel.setLatitude(50.85);
		brussel.setLongitude(4.35);
		Cursor nearest = db.getCursor(brussel);
		// Expected towns nearest first from Brussel. Only the plaats column is compared, so the
		// order of the two points in one town is left open.
		String[] order = { "Brussel", "Leuven", "Antwerpen", "Gent", "Gent", "Utrecht", "Haarlem", "Amsterdam", "Amsterdam" };
		for (String place : order) {
			nearest.moveToNext();
			assertEquals(place, nearest.getString(nearest.getColumnIndexOrThrow("plaats")));
		}
		nearest.close();
		db.close();
	}

	/**
	 * Walks from Home to Pollinosan, taps "Waar te koop" and returns the WhereToBuy screen that
	 * tap started.
	 */
	private static WhereToBuy open() throws Exception {
		Home home = Phone.launch().get();
		Pollinosan pollinosan = Phone.menu(home, R.id.button2_pollinosan, Pollinosan.class);
		Phone.tap(pollinosan.getWindow().getDecorView(), "Waar te koop");
		return Phone.follow(pollinosan, WhereToBuy.class);
	}

	private static PlacesToBuyOverlay markers(MapView map) {
		// Relies on the screen adding its PlacesToBuyOverlay as the map's first overlay; any other
		// order fails the cast.
		return (PlacesToBuyOverlay) map.getOverlays().get(0);
	}

	private static String name(ListView list, int position) {
		// Adapter items are SellPoint objects, so a position indexes the sorted points directly.
		return ((SellPoint) list.getAdapter().getItem(position)).getName();
	}
}
