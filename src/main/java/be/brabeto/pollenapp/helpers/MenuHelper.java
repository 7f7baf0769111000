/*
 * Wires a four-button menu bar found in the given Activity's layout. The constructor records the
 * simple class name of the screen it was built for. setMenu compares that name, ignoring case,
 * with each button's target screen. The matching button only gets the borders background and no
 * click handler, and every other button starts its target screen without a transition animation.
 * Three targets, all but Home, are refused while HKData reports that the database is loading.
 */
package be.brabeto.pollenapp.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import be.brabeto.pollenapp.Home;
import be.brabeto.pollenapp.MijnLocaties;
import be.brabeto.pollenapp.Pollinosan;
import be.brabeto.pollenapp.R;
import be.brabeto.pollenapp.Verwachtingen;

public class MenuHelper {
	private LinearLayout buttonHome,buttonMijnLocaties,buttonPollinosan,buttonVerwachtingen;
	/**
	 * Its flags are read when a button is clicked, not when the menu is set up, so a click made
	 * after loading finishes navigates normally.
	 */
	private HKData hkData = HKData.getInstance();
	private String currentClass;
	public MenuHelper(final Context ctx){
		// Only the simple name is kept, so any Activity class named Home, in any package, counts
		// as the Home screen.
		currentClass = ctx.getClass().getSimpleName();
		setMenu(ctx);
	}
	
	public void setMenu(final Context ctx){
		// The cast requires ctx to be an Activity whose current content view already contains all
		// four button ids.
		buttonHome = (LinearLayout) ((Activity) ctx).findViewById(R.id.button2_home);
		
		if(currentClass.equalsIgnoreCase("Home")){
			buttonHome.setBackgroundResource(R.drawable.borders);
		} else {
			buttonHome.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(ctx, Home.class );
	        		i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        		ctx.startActivity(i);
				}
			});
		}
		
		buttonMijnLocaties = (LinearLayout) ((Activity) ctx).findViewById(R.id.button2_mijnlocaties);
		if(currentClass.equalsIgnoreCase("MijnLocaties")){
			buttonMijnLocaties.setBackgroundResource(R.drawable.borders);
		} else {
			buttonMijnLocaties.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Instead of navigating, warns the user and sets notifyWhenDbIsLoaded; this
					// handler itself never opens the screen later.
					if(hkData.dbIsLoading){
						Toast.makeText(ctx, R.string.menu_databaseLoading, Toast.LENGTH_LONG).show();
						hkData.notifyWhenDbIsLoaded = true;
					} else {
						Intent i = new Intent(ctx, MijnLocaties.class);
		        		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		        		ctx.startActivity(i);
					}
				}
			});
		}
		
		buttonPollinosan = (LinearLayout) ((Activity) ctx).findViewById(R.id.button2_pollinosan);
		if(currentClass.equalsIgnoreCase("Pollinosan")){
			buttonPollinosan.setBackgroundResource(R.drawable.borders);
		} else {
			buttonPollinosan.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(hkData.dbIsLoading){
						Toast.makeText(ctx, R.string.menu_databaseLoading, Toast.LENGTH_LONG).show();
						hkData.notifyWhenDbIsLoaded = true;
					} else {
						Intent i = new Intent(ctx, Pollinosan.class);
		        		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		        		ctx.startActivity(i);
					}
				}
			});
		}
		
		buttonVerwachtingen = (LinearLayout) ((Activity) ctx).findViewById(R.id.button2_verwachtingen);
		if(currentClass.equalsIgnoreCase("Verwachtingen")){
			buttonVerwachtingen.setBackgroundResource(R.drawable.borders);
		} else {
			buttonVerwachtingen.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if(hkData.dbIsLoading){
						Toast.makeText(ctx, R.string.menu_databaseLoading, Toast.LENGTH_LONG).show();
						hkData.notifyWhenDbIsLoaded = true;
					} else {
						Intent i = new Intent(ctx, Verwachtingen.class);
		        		i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		        		ctx.startActivity(i);
					}
				}
			});
		}
	}
}
