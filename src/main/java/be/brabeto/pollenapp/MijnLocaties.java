package be.brabeto.pollenapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import be.brabeto.pollenapp.adapters.AdapterPlaces;
import be.brabeto.pollenapp.adapters.AdapterPossiblePlaces;
import be.brabeto.pollenapp.database.PlacesDatabase;
import be.brabeto.pollenapp.factories.PlacesFactory;
import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.helpers.HKData;
import be.brabeto.pollenapp.helpers.MenuHelper;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

public class MijnLocaties extends Activity implements Constants {
	// View variables
	private ListView myPlaces, possiblePlaces;
	private AdapterPlaces adapter;
	private AdapterPossiblePlaces adapterPossiblePlaces;

	private Button edit;
	private RelativeLayout places, searchFields;
	/**
	 * addFieldOpen lets back close the search fields first; isRetrying blocks overlapping retries
	 * and is never reset because retry replaces this activity.
	 */
	private boolean addFieldOpen = false, listEditable = false, isRetrying = false;

	// General variables
	private HKData hkData;
	private ArrayList<String> arrayList;
	private Context context;

	// Runs on opening
	protected void onResume() {
		new Thread(new Runnable() {
			public void run() {
				// Unlike Home, only the download runs here; saved places are not re-checked.
				PlacesFactory.downloadPlacesDataIfNeeded(context);
			}
		}).start();
		super.onResume();
	}

	// Start & stop of the activity
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		EasyTracker.getInstance().activityStart(this);
	}

	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	// Creation of the layout
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mijnlocaties); // link to layout.xml
		getWindow().setFormat(PixelFormat.RGBA_8888);
		gatherViews(); // get the views that are gonna be used	
		setVars(); // get the main variables and vendor specific information 
		new MenuHelper(this); // set the menu bar
	}

	// Get the views
	public void gatherViews() {
		myPlaces = (ListView) findViewById(R.id.ml_myPlaces); // gets the views from the xml
		possiblePlaces = (ListView) findViewById(R.id.ml_possiblePlaces);
		places = (RelativeLayout) findViewById(R.id.ml_places);
		searchFields = (RelativeLayout) findViewById(R.id.ml_search);
		edit = (Button) findViewById(R.id.ml_edit);

	}

	// Initiate the variables and retrieve information
	public void setVars() {

		hkData = HKData.getInstance(); // get HKData object
		context = this.getApplicationContext(); // get context of current activity

		// With no saved places the search fields show straight away, but addFieldOpen stays false,
		// so back then leaves the screen.
		if (hkData.getMyPlacesSize() == 0) {
			places.setVisibility(View.GONE);
			searchFields.setVisibility(View.VISIBLE);
		}

		arrayList = hkData.getMyPlaceNames(); // get myPlaces-names	

		/*
		 * Put all the fields on the list
		 */
		List<String> places = PlacesDatabase.getPlaceNames(getApplicationContext());

		adapter = new AdapterPlaces(this, arrayList, handler);
		myPlaces.setAdapter(adapter);
		
		// An empty place list shows the retry layout.
		if (places.size() == 0){
			LinearLayout retryLayout = (LinearLayout) findViewById(R.id.no_data_layout);
			retryLayout.setVisibility(View.VISIBLE);
		}

		adapterPossiblePlaces = new AdapterPossiblePlaces(this, places, handler);
		possiblePlaces.setAdapter(adapterPossiblePlaces);
	}

	// Handler for recieving messages from the Adapters
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message codes from the adapters: PLACE_SELECTED adds the name in obj,
			// JUMP_TO_PROSPECT opens the forecast for index arg1; other codes are ignored.
			case PLACE_SELECTED: // add a place
				// false shows the already-added toast; changes are committed only when the add
				// succeeds.
				if (!hkData.addToMyPlaceNames((String) msg.obj))
					Toast.makeText(context, R.string.ml_alreadyAdded,
							Toast.LENGTH_LONG).show();
				else {
					adapter.notifyDataSetChanged();
					hkData.commitChanges();
					showAddFields(false);
					addFieldOpen = false;
				}
				break;

			case JUMP_TO_PROSPECT: // open the forecast of a place
				// The chosen index is stored in hkData for the forecast screen before it starts.
				hkData.prospectView = msg.arg1;
				Intent intent = new Intent(context, Verwachtingen.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};


	// When pressed on the button back
	public void onBackPressed() {
		if (addFieldOpen) {
			showAddFields(false);
			addFieldOpen = false;
		} else {
			finish();
			overridePendingTransition(0, 0);
		}
	}

	// Make the searchFields view (in)visible
	private void showAddFields(boolean show) {
		if (show) {
			places.setVisibility(View.GONE);
			searchFields.setVisibility(View.VISIBLE);
		} else {
			places.setVisibility(View.VISIBLE);
			searchFields.setVisibility(View.GONE);
		}
	}

	// When pressed on the buttom of the add
	public void add(View v) {
		showAddFields(true);
		addFieldOpen = true;
	}

	/**
	 * Guarded so repeated taps start only one download thread.
	 */
	public void retry(View v){
		if (!isRetrying){
		isRetrying = true;
		
		ProgressBar pb = (ProgressBar) findViewById(R.id.locations_pb);
		pb.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			public void run() {
				PlacesFactory.downloadPlacesDataIfNeeded(context);
				hkData.checkMyPlaces(context);
				
				runOnUiThread(new Runnable() {
					public void run() {					
						// The activity restarts itself so setVars rebuilds the lists from the
						// downloaded data.
						startActivity(getIntent());
						finish();
					}
				});

			}
		}).start();
		}
	}
	

	// When pressed on the buttom ofthe edit
	public void edit(View v) {
		// Toggles edit mode and the button label together.
		if (listEditable) {
			adapter.setEdit(false);
			listEditable = false;
			edit.setText(R.string.ml_edit);
		} else {
			adapter.setEdit(true);
			listEditable = true;
			edit.setText(R.string.ml_cancelEdit);
		}
	}
}
