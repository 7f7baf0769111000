package be.brabeto.pollenapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import be.brabeto.pollenapp.database.dbHelper_sellLocations;
import be.brabeto.pollenapp.factories.PlacesFactory;
import be.brabeto.pollenapp.helpers.BitmapDownloader;
import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.helpers.HKData;
import be.brabeto.pollenapp.helpers.MenuHelper;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.Calendar;

public class Home extends Activity implements Constants {
	// Screen-relevant variables
	ImageView current_weather;
	TextView current_date_text, footnote_text;
	ProgressBar pb;
	ImageView splashScreen;
	LinearLayout lin, footnote;

	// General variables
	HKData hkData;
	Context context;

	// Runs on opening
	@Override
	protected void onResume() {
		// Download and place check run off the UI thread; the footnote and toast are updated back
		// on it.
		new Thread(new Runnable() {
			public void run() {
				// context is set in setVars during onCreate, which always precedes onResume.
				PlacesFactory.downloadPlacesDataIfNeeded(context);
				hkData.checkMyPlaces(context);
				
				Home.this.runOnUiThread(new Runnable() {
					public void run() {
						// Set footnote
						String footnoteText = PlacesFactory
								.getHomeFooterText(Home.this.context);
						if (footnoteText != null) {
							footnote_text.setText(footnoteText);
							footnote.setVisibility(View.VISIBLE);
						}

						if (hkData.notifyWhenDbIsLoaded) {
							Toast.makeText(context,
									R.string.menu_databaseIsLoaded,
									Toast.LENGTH_SHORT).show();
							// Cleared after showing so the toast appears only once.
							hkData.notifyWhenDbIsLoaded = false;
						}
					}
				});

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

	// destroy app
	protected void onDestroy() {
		super.onDestroy();
	}

	// Creation of the layout
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home); // link to layout.xml
		getWindow().setFormat(PixelFormat.RGBA_8888);
		gatherViews(); // get the views that are gonna be used
		setVars(); // get the main variables and vendor specific information
		new MenuHelper(this); // set the menu bar
		GCMRegistrar.register(this, GOOGLE_PROJECT_ID); // register for push messages
	}

	// Get the views
	public void gatherViews() {
		current_weather = (ImageView) findViewById(R.id.current_weather); // gets the views from the xml
		current_date_text = (TextView) findViewById(R.id.home_today_text);

		splashScreen = (ImageView) findViewById(R.id.home_splashScreen);

		pb = (ProgressBar) findViewById(R.id.home_pb);
		lin = (LinearLayout) findViewById(R.id.home_lin1);

		footnote_text = (TextView) findViewById(R.id.home_footnotetext);
		footnote = (LinearLayout) findViewById(R.id.home_footnote);

		ImageView home_logo = (ImageView) findViewById(R.id.home_logo);
		home_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uriUrl = Uri.parse(getString(R.string.web_link_logo));
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser);
			}
		});
	}

	// Initiate the variables and retrieve information
	public void setVars() {

		splashScreen.setImageResource(R.drawable.be_loadscreen);

		// Default strings

		String[] week_days = new String[] { "zondag", "maandag", "dinsdag",
				"woensdag", "donderdag", "vrijdag", "zaterdag" };

		// Get the current date and set the appropriate day to the textview
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs 1 (Sunday) to 7, hence -1 for an array starting at "zondag"; MONTH is
		// already 0-based. A Tuesday 3 March gives "dinsdag 3 " + MONTHS_SHORT[2].
		current_date_text
				.setText(week_days[cal.get(Calendar.DAY_OF_WEEK) - 1] + " "
						+ cal.get(Calendar.DAY_OF_MONTH) + " "
						+ MONTHS_SHORT[cal.get(Calendar.MONTH)]);

		// Set the HKData object from the sharedPrefs
		hkData = HKData.getInstance(getSharedPreferences(MY_PREFS,
				Activity.MODE_PRIVATE));

		// Application context, used by the background threads and outliving this activity.
		context = this.getApplicationContext();
		// Set footnote
		String footnoteText = PlacesFactory.getHomeFooterText(context);
		if (footnoteText != null) {
			footnote_text.setText(footnoteText);
			footnote.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the footnote's space in the layout.
			footnote.setVisibility(View.INVISIBLE);
		}

		new BitmapDownloader("http://biohorma.weatheronyoursite.com/be_pollen_dag0.jpg", current_weather, this, pb, lin,
				splashScreen).execute();

		// The flag is cleared whether or not the database calls succeed, so this runs only once.
		if (hkData.firstRun) {
			// Initiate database on first run
			dbHelper_sellLocations dbh_sl = new dbHelper_sellLocations(this);
			try {
				dbh_sl.createDataBase();
				dbh_sl.openDataBase();
			} catch (IOException ioe) {
			}
			dbh_sl.close();
            hkData.firstRun = false;
			hkData.commitChanges();
		}

		// Copies sph.db from assets; on any exception the flag stays true so the copy is tried
		// again next launch.
		if (hkData.secondVersionsFirst) {
			try {
				new dbHelper_sellLocations(context).copyDataBase();
				hkData.secondVersionsFirst = false;
			} catch (Exception error) {
				hkData.secondVersionsFirst = true;
			} finally {
				// Commits in finally so either flag value is persisted.
				hkData.commitChanges();
			}

		}
	}

	// When pressed on phone's back button
	public void onBackPressed() {
		finish();
		// Zero resources suppress the exit animation.
		overridePendingTransition(0, 0);
	}

	// When pressed on the buttom of the pollenViaMail
	public void pollenViaMail(View v) {
		Intent i = new Intent(this, PollenMailForm.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(i);
	}

	// When pressed on the buttom of the retry
	public void retry(View v) {
		new BitmapDownloader("http://biohorma.weatheronyoursite.com/be_pollen_dag0.jpg", current_weather, this, pb, lin,
				splashScreen).execute();
	}

}
