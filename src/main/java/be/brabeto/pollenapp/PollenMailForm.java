package be.brabeto.pollenapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.helpers.HKCommunication;
import be.brabeto.pollenapp.helpers.MenuHelper;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PollenMailForm extends Activity implements Constants {

	// Screen-relevant variables
	EditText emailAdress;
	Button send;
	CheckBox newsletter, weather;
	
	ProgressBar pb;

	// General variables
	HKCommunication HKCom;
	Context context;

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

		setContentView(R.layout.pollenmailform); // link to layout.xml
		getWindow().setFormat(PixelFormat.RGBA_8888);
		// Set before the listeners are created because the toasts use it.
		context = this.getApplicationContext();
		gatherViews(); // get the views that are gonna be used
		setVars(); // get the main variables and vendor specific information
		new MenuHelper(this); // set the menu bar
		
		// Get HKCommunication instance
		HKCom = HKCommunication.getInstance();
	}

	// Get the views
	public void gatherViews() {
		// Other views
		emailAdress = (EditText) findViewById(R.id.pmf_etEmail);
		weather = (CheckBox) findViewById(R.id.pmf_receiveWeatherNews);
		newsletter = (CheckBox) findViewById(R.id.pmf_receiveNewsLeter);
		send = (Button) findViewById(R.id.pmf_send);
		pb = (ProgressBar) findViewById(R.id.pmf_pb);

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

		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send(v);
			}
		});
		
		// Every click re-checks the box with a toast, so this option cannot be turned off; its
		// value is never sent.
		weather.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(context, R.string.pmf_obligated, Toast.LENGTH_LONG).show();
				weather.setChecked(true);
			}
		});
	}

	
	// When pressed on the back button
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}
	
	// When send buttom is pressed
	public void send(View v){
		// Inputs are read on the UI thread before the worker starts, since views must not be
		// touched from it.
		final String mail = emailAdress.getText().toString();
		final boolean n =  newsletter.isChecked();
		
		if ( isEmail(mail)){
			pb.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				public void run() {
					final int result = HKCom.subscribe(mail, n);
					
					PollenMailForm.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							pb.setVisibility(View.GONE);
							// OK closes the form, FAIL shows a failure toast; any other value only
							// hides the progress bar.
							if (result == HKCommunication.OK){
								Toast.makeText(context, R.string.pmf_sendSucces, Toast.LENGTH_LONG).show();
								finish();
							}
								
							else if (result == HKCommunication.FAIL)
								Toast.makeText(context, R.string.pmf_sendFailed, Toast.LENGTH_LONG).show();	
						}
					});
	
				}
			}).start();
		
		} else {
			Toast.makeText(this, R.string.pmf_noValidEmail, Toast.LENGTH_LONG).show();
		}	
	}
	
	public static boolean isEmail(String email){
		Pattern p = Pattern.compile(".+@.+\\.[a-zA-Z]+");
		Matcher m = p.matcher(email);
		return m.matches();
	}
}
