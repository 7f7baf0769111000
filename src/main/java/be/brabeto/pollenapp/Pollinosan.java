/*
 * An Android screen with three actions: open the where-to-buy screen, open the mail form, or call
 * after a confirmation dialog. Each time it resumes, it starts a background thread that asks
 * PlacesFactory to download place data if needed. Flurry and EasyTracker analytics sessions start
 * in onStart and end in onStop. onCreate sets the context field through setVars before onResume
 * can start that thread.
 */
package be.brabeto.pollenapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import be.brabeto.pollenapp.factories.PlacesFactory;
import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.helpers.MenuHelper;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

public class Pollinosan extends Activity implements Constants{
	//Vars
	private Context context;
	
	@Override
	protected void onResume(){
		// Try to get data from HK
		new Thread(new Runnable(){
			@Override
			public void run() {
				// The application context is used because this thread can outlive the activity;
				// context is assigned in setVars during onCreate, which Android always runs before
				// onResume.
				PlacesFactory.downloadPlacesDataIfNeeded(context);
			}
			
		}).start();
		//Go on
		super.onResume();
	}
	
	public void onStart(){
		super.onStart();
		// start Flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
		// Paired with activityStop in onStop so each visible period is tracked as one session.
		EasyTracker.getInstance().activityStart(this);
	}
	
	public  void onStop()
	{
	   FlurryAgent.onEndSession(this);
	   super.onStop();   	         
	   EasyTracker.getInstance().activityStop(this);
	}
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Screen layout
        setContentView(R.layout.pollinosan_be);
        this.getWindow().setFormat(PixelFormat.RGBA_8888); 
        
        // Gather all views & variables
        gatherViews();
        
        // Variables
        setVars();
		
		// Initiate menu and listeners
	  	new MenuHelper(this);
    }
	
	public void gatherViews() {
	}

	/**
	 * Set the variables
	 */
	public void setVars() {		
		context = this.getApplicationContext();
	}
    
    @Override
    public void onBackPressed(){
    	finish();
    	// Zero animation resources suppress the exit transition, matching the
    	// FLAG_ACTIVITY_NO_ANIMATION used when opening the other screens.
    	overridePendingTransition(0, 0);
    }
    
	//
	//
	// onClick methodes
	//
	//
    public void whereToBuy(View v){
		Intent i = new Intent(this, WhereToBuy.class);
		// setFlags replaces any flags already on the intent rather than adding to them.
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(i);
	}
    
	public void callUs(View v){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.pl_dialogTitle);
		builder.setMessage(R.string.pl_dialogMessageBE);
		builder.setPositiveButton(R.string.pl_dialogPos, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String url = "tel:+3200000000";
				// ACTION_CALL dials at once without showing the dialer, so this dialog is the
				// user's only confirmation; it needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(url));
				startActivity(intent);
			}
		});
		// A null listener makes the negative button only dismiss the dialog.
		builder.setNegativeButton(R.string.pl_dialogNeg, null);
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public void pollenViaMail(View v){
		Intent i = new Intent(this, PollenMailForm.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.startActivity(i);
	}
}
