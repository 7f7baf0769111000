/*
 * Shows points of sale around a location, either as map markers or as a list, and lets the user
 * switch between the two. onCreate picks a starting location from the last GPS or network fix,
 * opens the sell-location database, and has HKData fill one shared listOfSellPoints. That same
 * list backs both the AdapterSellPoints rows and the marker overlay. When a touch ends with the
 * map center moved more than 0.015 degrees, dispatchTouchEvent refills the list for the new center
 * and rebuilds the overlays. Tapping a list row posts GO_TO_MAP_LOCATION to the handler, which
 * brings back the map and pans to that point.
 */
package be.brabeto.pollenapp;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import be.brabeto.pollenapp.adapters.AdapterSellPoints;
import be.brabeto.pollenapp.database.dbHelper_sellLocations;
import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.helpers.HKData;
import be.brabeto.pollenapp.helpers.MenuHelper;
import be.brabeto.pollenapp.models.PlacesToBuyOverlay;
import be.brabeto.pollenapp.models.SellPoint;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WhereToBuy extends MapActivity implements Constants {

	private MapView					mapView;
	private List<Overlay>			mapOverlays;
	private Drawable				marker;
	private PlacesToBuyOverlay		itemizedOverlay;
	private MyLocationOverlay		myLocationOverlay;
	private LocationManager			lm;
	private Location				location;
	private dbHelper_sellLocations	dbh_sl;
	private List<SellPoint>			listOfSellPoints;
	/**
	 * Map center in microdegrees at the last load of points; it stays null until setMapMarkers
	 * runs, and dispatchTouchEvent does nothing extra while it is null.
	 */
	private GeoPoint				oldGeoPoint;
	private MapController			mc;
	private ListView				listView;
	private Context					context;
	private AdapterSellPoints		adapter;
	private Button					toggleButton;
	/**
	 * True while the map is visible and the list hidden; the map is the starting view.
	 */
	private boolean					mapShown	= true;
	/**
	 * Set after a reload so the next switch to the list scrolls it back to the first row, where
	 * the new nearest points are.
	 */
	private boolean					listUpdated	= false;
	private HKData					hkData;

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onPause() {
		// The database is closed only when the activity is really ending, so a plain pause keeps
		// it open for resume.
		if (isFinishing()) {
			hkData.closeSellLocationDatabase();
			hkData = null;
			dbh_sl.close();
		}
		super.onPause();
	}

	@Override
	protected void onCreate(Bundle icicle) {
		Log.e("WTB", "oncreate");
		super.onCreate(icicle);
		setContentView(R.layout.where_to_buy);

		gatherViews();
		// setVars must run before initializeDatabase, because it sets hkData, context, location,
		// the list and the database helper that the load reads.
		setVars();
		initializeDatabase();
		new MenuHelper(this);
	}

	public void gatherViews() {
		mapView = (MapView) findViewById(R.id.wtb_mapview);
		listView = (ListView) findViewById(R.id.wtb_listview);
		toggleButton = (Button) findViewById(R.id.wtb_toggleButton);
	}

	public void setVars() {
		marker = getResources().getDrawable(R.drawable.map_pointer);
		itemizedOverlay = new PlacesToBuyOverlay(marker, this);

		mapView.setBuiltInZoomControls(true);
		mapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {

				}
				return false;
			}
		});
		mc = mapView.getController();

		hkData = HKData.getInstance();
		context = getApplicationContext();
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation returns null when a provider has no stored fix, which gives the
		// four cases below.
		Location locGps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		Location locNetwork = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		if (locGps == null && locNetwork == null) {
			// setstandard to amsterdam
			location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(52.3666);
			location.setLongitude(4.879303);
		} else if (locGps == null) {
			location = locNetwork;
		} else if (locNetwork == null) {
			location = locGps;
		} else {
			// getAccuracy is a radius in meters, so the smaller value is the tighter fix: GPS at
			// 20 against network at 500 picks GPS. A tie goes to network.
			if (locGps.getAccuracy() < locNetwork.getAccuracy())
				location = locGps;
			else
				location = locNetwork;
		}

		dbh_sl = new dbHelper_sellLocations(this);
		try {
			dbh_sl.createDataBase();
			dbh_sl.openDataBase();
		} catch (IOException ioe) {}

		// Created empty and later filled in place; the adapter keeps this same instance, so a
		// clear and refill shows up after notifyDataSetChanged.
		listOfSellPoints = new ArrayList<SellPoint>();

	}

	/**
	 * Populates the sellpoints list and the listView with data. Requires to
	 * validata database.
	 */
	public void initializeDatabase() {
		boolean prepared = hkData.prepareSellLocationDataBase(context);
		// If the database is not ready, no adapter is set and no markers are placed, so
		// oldGeoPoint stays null and panning triggers no reload.
		if (prepared && hkData.databaseOpen) {
			hkData.getSellPoints(listOfSellPoints, location);

			adapter = new AdapterSellPoints(context, listOfSellPoints, handler);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			try {
				setMapMarkers();
			} catch (NullPointerException npe) {

			}
		}
	}

	/**
	 * Adds markers to the map according to the closests sellpoints. Requires
	 * location to be non null.
	 */
	public void setMapMarkers() {

		// GeoPoint takes integer microdegrees, and the cast truncates: latitude 52.3666 becomes
		// 52366600.
		oldGeoPoint = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));

		mc.setZoom(15);
		mc.setCenter(oldGeoPoint);
		mapOverlays = mapView.getOverlays();

		// add hotspot markers
		for (SellPoint sp : listOfSellPoints) {
			OverlayItem overlayitem = new OverlayItem(sp.getGeopoint(), sp.getName(), sp.getMessage());
			itemizedOverlay.addOverlay(overlayitem);
		}
		// A single overlay holds every sell point marker.
		mapOverlays.add(itemizedOverlay);

		// setup myloacation marker
		myLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableMyLocation();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void onBackPressed() {
		// Back on the list returns to the map; back on the map closes the activity with no
		// transition animation.
		if (mapShown) {
			finish();
			overridePendingTransition(0, 0);
		} else {
			showMap(true);
			mapShown = true;
		}
	}

	/**
	 * Toggles the visibilities of the mapview and listview.
	 */
	public void changeViews(View v) {
		if (mapShown)
			showMap(false);
		else
			showMap(true);
		// The flag flips after showMap, so it always names the view that is now visible.
		mapShown = mapShown ? false : true;
	}

	private void showMap(boolean show) {
		if (show) {
			// The button text names the view the user can switch to, not the one on screen.
			toggleButton.setText(R.string.wtb_showList);
			mapView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			toggleButton.setText(R.string.wtb_showMaps);
			mapView.setVisibility(View.GONE);
			if (listUpdated) {
				listView.setSelection(0);
				listUpdated = false;
			}
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the map when the user is done scrolling and moved more then
	 * 0,015 latitude or longitude from the starting position.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Without a reference center there is nothing to measure the pan against.
		if (oldGeoPoint == null)
			return super.dispatchTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_UP) {
			Projection projection = mapView.getProjection();
			// The pixel at the middle of the map view is turned into the geographic center now
			// shown.
			int y = mapView.getHeight() / 2;
			int x = mapView.getWidth() / 2;
			GeoPoint geoPoint = projection.fromPixels(x, y);

			int difLat = geoPoint.getLatitudeE6() - oldGeoPoint.getLatitudeE6();
			int difLon = geoPoint.getLongitudeE6() - oldGeoPoint.getLongitudeE6();

			if (difLat < 0)
				difLat = -difLat;
			if (difLon < 0)
				difLon = -difLon;

			// 15000 microdegrees is 0.015 degrees: moving from latitude 52366600 to 52383000
			// differs by 16400 and reloads, while a 10000 change does not.
			if (difLon > 15000 || difLat > 15000) {
				oldGeoPoint = geoPoint;
				// The shared location is changed in place so the query below searches around the
				// new center.
				location.setLatitude((double) geoPoint.getLatitudeE6() / 1000000);
				location.setLongitude((double) geoPoint.getLongitudeE6() / 1000000);

				// The old location overlay stops its updates before the overlay list is cleared
				// and a new one is made.
				myLocationOverlay.disableMyLocation();
				myLocationOverlay.disableCompass();
				mapOverlays.clear();

				// get sorted sellpoint list
				listOfSellPoints.clear();
				hkData.getSellPoints(listOfSellPoints, location);

				// A new overlay starts empty, so only the points from this query are drawn.
				PlacesToBuyOverlay itemizedOverlay = new PlacesToBuyOverlay(marker, this);

				for (SellPoint sp : listOfSellPoints) {
					OverlayItem overlayitem = new OverlayItem(sp.getGeopoint(), sp.getName(), sp.getMessage());
					itemizedOverlay.addOverlay(overlayitem);
				}

				// The marker overlay is added only when at least one point was found.
				if (itemizedOverlay.size() > 0) {
					mapOverlays.add(itemizedOverlay);
				}

				listUpdated = true;

				// The adapter wraps the same list, so this refreshes the rows. It cannot be null
				// here, because oldGeoPoint is set only after the adapter exists.
				adapter.notifyDataSetChanged();

				// setup myloacation marker
				myLocationOverlay = new MyLocationOverlay(this, mapView);
				mapView.getOverlays().add(myLocationOverlay);
				myLocationOverlay.enableCompass();
				myLocationOverlay.enableMyLocation();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Created with the activity and handed to AdapterSellPoints in initializeDatabase, so row taps
	 * arrive here.
	 */
	private Handler	handler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									// GO_TO_MAP_LOCATION comes from AdapterSellPoints with the
									// SellPoint in obj. It switches to the map and pans to that
									// point.
									switch (msg.what) {
									case GO_TO_MAP_LOCATION:
										SellPoint sp = (SellPoint) msg.obj;
										showMap(true);
										mapShown = true;
										mc.animateTo(sp.getGeopoint());
										break;
									default:
										break;
									}
								}
							};

}
