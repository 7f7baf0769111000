/*
 * Shows one swipeable page of prospects for each place name returned by HKData. onCreate calls
 * gatherViews, which shows a progress dialog and builds pages on a worker thread. makeView loads
 * and fills each page, posting the date title and the page addition to the UI thread. After the
 * last place, a UI runnable attaches the page control, scrolls to any requested page and dismisses
 * the dialog. The stopThread and loadingViews flags are shared between the lifecycle methods, the
 * worker thread and the posted runnables, and the HKData singleton carries reload and
 * page-selection requests from other screens.
 */
package be.brabeto.pollenapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import be.brabeto.pollenapp.adapters.AdapterProspects;
import be.brabeto.pollenapp.factories.PlacesFactory;
import be.brabeto.pollenapp.factories.ProspectsFactory;
import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.helpers.HKData;
import be.brabeto.pollenapp.helpers.MenuHelper;
import be.brabeto.pollenapp.models.Prospect;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class Verwachtingen extends Activity implements Constants{
	//Vars
	private HKData hkData = HKData.getInstance();
	private Context context;
	private Resources res;
	private LayoutInflater inflater;
	private ProgressDialog dialog;
	private ArrayList<String> listPlaces;
	private PageControl pageControl;
	private SwipeView swipeView;

	/**
	 * Set to true only when the activity is finishing; the build loop and the posted runnables
	 * check it so they stop adding pages.
	 */
	private boolean stopThread = false;
	/**
	 * True from the start of the page build until the last place is finalised; while it is true,
	 * onResume leaves the scroll to that final runnable.
	 */
	private boolean loadingViews = false;
	
	@Override
	protected void onResume(){
		stopThread = false;
		
		// The flag is cleared before restarting so the new instance doesn't restart again; the
		// fresh instance rebuilds every page in onCreate.
		if(hkData.reloadProspects){
			hkData.reloadProspects = false;
			Intent i = new Intent(context, Verwachtingen.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			this.finish();
			this.startActivity(i);
		}
		// Try to get data from HK
		new Thread(new Runnable(){
			@Override
			public void run() {
				PlacesFactory.downloadPlacesDataIfNeeded(context);
				
				// The scroll happens here only when no build is running; otherwise the last-page
				// runnable in gatherViews does it.
				if(hkData.prospectView != -1){
					if(!loadingViews){
						runOnUiThread(new Runnable(){
							public void run() {
								swipeView.scrollToPage(hkData.prospectView);
								// The request is cleared only if the scroll actually landed on the
								// requested page; otherwise it stays set for a later attempt.
								if(swipeView.getCurrentPage() == hkData.prospectView)
									hkData.prospectView = -1;
							};
						});
					}
				}
			}
		}).start();
		//Go on
		super.onResume();
	}

	@Override
	public void onStart(){
		super.onStart();
		overridePendingTransition(0, 0);
		
		stopThread = false;
		
		// start Flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		EasyTracker.getInstance().activityStart(this);
	}
	
	public  void onStop()
	{
		// dialog is never null here because gatherViews creates it during onCreate; dismissing it
		// covers a build that was stopped before its last page.
		if(this.isFinishing()){
			stopThread = true;
			dialog.dismiss();
		}
	   FlurryAgent.onEndSession(this);
	   super.onStop();   	         
	   EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	protected void onPause(){
		if(this.isFinishing())
			stopThread = true;
		
		super.onPause();
	}
	
	@Override
	protected void onDestroy(){
		if(this.isFinishing())
			stopThread = true;
		super.onDestroy();
	}
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Screen layout
        setContentView(R.layout.verwachtingen);
        this.getWindow().setFormat(PixelFormat.RGBA_8888); 
        
        // Set threadStopper
        stopThread = false;
        
        // Gather all views & variables
        res = getResources();
        gatherViews();
        
        // Variables
        setVars();
		
		// Initiate menu and listeners
	  	new MenuHelper(this);
    }
	
	@Override
	public void onNewIntent(Intent i){
		super.onNewIntent(i);
		// setIntent makes getIntent return this newer intent instead of the one that created the
		// activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		setIntent(i);
	}
	
	public void gatherViews() {
		hkData.reloadProspects = false;
		// ProgressDialog.show already displays the dialog as indeterminate, so the later show call
		// only re-shows it.
		dialog = ProgressDialog.show(this, "", res.getString(R.string.vw_loading), true);
		dialog.setCancelable(true);
		pageControl = (PageControl) findViewById(R.id.page_control);
		swipeView = (SwipeView) findViewById(R.id.swipe_view);
		swipeView.setSwipeThreshold(200);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listPlaces = hkData.getMyPlaceNames();
		
		// With no saved places, no pages are built; the button that leads to selectLocations is
		// shown instead.
		if(listPlaces.size() > 0){
			loadingViews = true;
			dialog.show();
			new Thread(new Runnable(){
				@Override
				public void run() {
					// The loop stops early once stopThread is set, leaving any remaining places
					// without pages.
					for(int i = 0; i < listPlaces.size() && !stopThread; i++){
						final int y = i;
						boolean lastOne = false;
						if(y == listPlaces.size()-1)
							lastOne = true;
						
						makeView(listPlaces.get(y),inflater, lastOne);
						
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								// makeView posts its addView before this runnable is posted, and
								// the UI thread runs posts in order, so all pages are present when
								// the last index finalises.
								if(y == listPlaces.size()-1 && !stopThread){
									swipeView.setPageControl(pageControl);
									if(hkData.prospectView != -1){
										swipeView.scrollToPage(hkData.prospectView);
										if(swipeView.getCurrentPage() == hkData.prospectView)
											hkData.prospectView = -1;
									}
									loadingViews = false;
									// If a stop cuts the loop short, this never runs and onStop
									// dismisses the dialog instead.
									dialog.dismiss();
								}
							}
						});
					}
				}
			}).start();
		}else{
			Button myLocationsButton = (Button) findViewById(R.id.myLocationsButton);
			myLocationsButton.setVisibility(View.VISIBLE);
			dialog.dismiss();
		}
	}
	
	/**
	 * Set the variables
	 */
	public void setVars() {
		swipeView.requestDisallowInterceptTouchEvent(true);
		context = this.getApplicationContext();
	}
		
	//
	//
	// onClick methodes
	//
	//
	public void pollenViaMail(View v){
		Intent i = new Intent(this, PollenMailForm.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(i);
	}
	
	public void selectLocations(View v){
		Intent i = new Intent(this, MijnLocaties.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(i);
	}
	
	//
	//
	// Private methods
	//
	//
	@Override
    public void onBackPressed(){
    	finish();
    	overridePendingTransition(0, 0);
    }
    
	private void makeView(String placeName, LayoutInflater inflater, boolean lastOne){	
		// The second inner list (index 1) supplies the date range shown above the pages.
		List<List<Prospect>> prospects = ProspectsFactory.getProspectsByPlaceNameSortedByTreeType(placeName, getApplicationContext());
		
		// Get view
		View convertView = inflater.inflate(R.layout.prospect_view , null);
		TextView place = (TextView)convertView.findViewById(R.id.pv_title);
		ListView list = (ListView)convertView.findViewById(R.id.pv_list);
		AdapterProspects adapter = new AdapterProspects(context, prospects);
		
		// Add the PlaceName tot he view for leter usage
		convertView.setTag(placeName);
		
		// Set the dates
		if(prospects != null){
			if(prospects.size() >= 2){
				if(!stopThread){
					List<Prospect> treeProspects = prospects.get(1);
					// At least five entries are needed: the title runs from entry 0 to entry 4,
					// passed as day, month, day, month into the datesTitle format.
					if(treeProspects.size() > 4){
						Prospect prospect1 = treeProspects.get(0);
						Prospect prospect2 = treeProspects.get(4);
						final String title = String.format(getResources().getString(R.string.datesTitle), prospect1.getDayOfMonth(), prospect1.getMonth(), prospect2.getDayOfMonth(), prospect2.getMonth());
						this.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								// vw_date belongs to the activity layout, not to the page, so each
								// place with enough data overwrites it and the last one processed
								// wins.
								TextView dateText = (TextView)Verwachtingen.this.findViewById(R.id.vw_date);
								dateText.setText(title);
							}
						});
					}
				}else
					return;
			}
		}
		
		// The page isn't attached yet, so it is filled on the worker thread and only the addView
		// is posted to the UI thread.
		place.setText(placeName);
		list.setAdapter(adapter);
		
		// Add to view
		this.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if(!stopThread){
					// A page posted just before finishing is dropped if stopThread has been set by
					// the time this runs.
					swipeView.addView(convertView);
				}
			}
		});
	}
}
