/*
 * Holds app-wide state in one lazily created singleton: the user's chosen place names, status
 * flags that other classes read and write, the cached pollen image and the sellpoint database
 * helper. When created with SharedPreferences it restores the flags and places at once, and
 * commitChanges writes them back. When created without preferences it keeps them only in memory,
 * and commitChanges returns false. prepareSellLocationDataBase has to open the sellpoint helper
 * before getSellPoints returns points, and closeSellLocationDatabase releases it.
 */
package be.brabeto.pollenapp.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.location.Location;

import be.brabeto.pollenapp.database.PlacesDatabase;
import be.brabeto.pollenapp.database.dbHelper_sellLocations;
import be.brabeto.pollenapp.models.SellPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HKData implements Constants {

	private static HKData instance;
	private ArrayList<String> myPlaceNames = new ArrayList<String>();
	public boolean firstRun = true;
	public boolean secondVersionsFirst = true;
	public boolean dbIsLoading = false;
	public  boolean databaseOpen = false;
	public boolean startedWithFirstRun = false;
	public boolean notifyWhenDbIsLoaded = false;
	public boolean reloadProspects = false;
	public boolean dbIsLoaded = false;
	public Long lastImageUpdate = 0L;
	public Bitmap image;
	public int prospectView = -1;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private dbHelper_sellLocations dbh_sl;
	
	private HKData () {
		// Do Nothing
	}
	
	private HKData(SharedPreferences settings) {
		this();
		this.settings = settings;
		editor = settings.edit();
		// firstRun still holds its default true at this point, so startedWithFirstRun is always
		// set before restoreValues reads the stored flag.
		if(firstRun) startedWithFirstRun = true;
		restoreValues();
	}
	
	/**
	 * Whichever getInstance runs first decides whether the singleton has preferences; a later call
	 * with settings does not attach them.
	 */
	public static HKData getInstance() {
		if (instance == null) {
			instance = new HKData();
		}
		return instance;
	}
	
	public static HKData getInstance(SharedPreferences settings) {
		if (instance == null) {
			instance = new HKData(settings);
		}
		return instance;
	}
	
	public boolean commitChanges() {
		if (editor != null) {
			// Places are joined with ';' and no trailing separator, so [Gent, Brussel] becomes
			// "Gent;Brussel".
			String joinedPlaces="";
			for(int i = 0; i < myPlaceNames.size(); i++) {
				joinedPlaces = joinedPlaces.concat(myPlaceNames.get(i));
				if (i != myPlaceNames.size()-1) {
					joinedPlaces = joinedPlaces.concat(";");
				}
			}
			editor.putString("MyPlaces", joinedPlaces);
			editor.putBoolean("firstRun", firstRun);
			editor.putBoolean("secondsfirst", secondVersionsFirst);
			editor.putBoolean("DatabaseLoaded", dbIsLoaded);
			editor.commit();
			return true;
		}
		return false;
	}
	
	public boolean restoreValues() {
		if(settings != null) {
			dbIsLoaded = settings.getBoolean("DatabaseLoaded", false);
		}
		// Places and the first-run flags are restored only when the stored DatabaseLoaded flag is
		// true; otherwise they keep their in-memory values.
		if(settings != null && dbIsLoaded) {
			String[] placeNames;
			
			// With no stored value the default "Brussel" is used. A stored string shorter than two
			// characters adds nothing, and names already in the list are skipped by
			// addToMyPlaceNames.
			String storedPlaces = settings.getString("MyPlaces", "Brussel");
			if(storedPlaces.length() >= 2) {
				placeNames = storedPlaces.split(";");
				for( String s : placeNames) {
					addToMyPlaceNames(s);
				}
			}
			firstRun = settings.getBoolean("firstRun",true);
			secondVersionsFirst = settings.getBoolean("secondsfirst", true);
			return true;
		}
		return false;
	}
	
	public ArrayList<String> getMyPlaceNames() {
		return myPlaceNames;
	}
	public int getMyPlacesSize() {
		return myPlaceNames.size();
	}
	public void setMyPlaces(ArrayList<String> myPlaces) {
		this.myPlaceNames= myPlaces;
	}
	/**
	 * Duplicates are rejected ignoring case, while removeFromMyPlaces and checkMyPlaces compare
	 * case-sensitively. Only a successful add sets reloadProspects.
	 */
	public boolean addToMyPlaceNames(String s) {
		for(String old : myPlaceNames) {
			if (old.equalsIgnoreCase(s)) return false;
		}
		myPlaceNames.add(s);
		reloadProspects =  true;
		return true;
	}
	public boolean removeFromMyPlaces(String s) {
		// reloadProspects is set even when s is not in the list.
		reloadProspects = true;
		for(int i = 0; i < myPlaceNames.size(); i++) {
			if (myPlaceNames.get(i).equals(s)) {
				myPlaceNames.remove(i);
				return true;
			}
		}
		return false;
	}
	
	// Remove all places that are no longer in the database
	public void checkMyPlaces(Context context) {
		List<String> checkList = PlacesDatabase.getPlaceNames(context);
		boolean found; 
		
		// The iterator's remove keeps the loop valid while entries are dropped. The match is
		// case-sensitive, and the change is not committed here.
		for(Iterator<String> it = myPlaceNames.iterator(); it.hasNext();) {
			String s = it.next();
			found = false;
			for (int i = 0; i < checkList.size(); i++) {
				if(s.equals(checkList.get(i))) {
					found = true;
					break;
				}
			}
			if(!found) {
				it.remove();
			}
		}
		
	}
	
	public void resetPlaces() {
		myPlaceNames.clear();
		// After clearing, restoreValues runs again. With the key removed, it refills the list with
		// "Brussel" when DatabaseLoaded is stored as true.
		editor.remove("MyPlaces");
		editor.commit();
		
		restoreValues();
	}
	
/*	If successful: Provide a dbh_sl to be used
 * 	main purpose: Speed up by not repeatedly creating and destroying the database
 */
	public boolean prepareSellLocationDataBase(Context context) {
		// Once the helper is open, later calls return true without touching it until
		// closeSellLocationDatabase clears databaseOpen.
		if (!databaseOpen) {
			dbh_sl = new dbHelper_sellLocations(context);
			try {
				dbh_sl.createDataBase();
			} catch (IOException e) {
				databaseOpen = false;
				return false;
			}
			
			try {
				dbh_sl.openDataBase();
			} catch (SQLException e) {
				databaseOpen = false;
				return false;
			}
			databaseOpen = true;
		}
		return true;
	}
/*	Fills the list with sellpoints if the sellpoint database is open
 */
	public boolean getSellPoints(List<SellPoint> list) {
		return getSellPoints(list, null);	
	}

	public boolean getSellPoints(List<SellPoint> list, Location loc) {
		if (!databaseOpen){
			return false;
		}
				
		// loc is passed on to the helper's cursor query; the one-argument overload passes null.
		Cursor cursor = dbh_sl.getCursor(loc);
		cursorToSellPoints(cursor, list);
		cursor.close();
		return true;
	}
	/**
	 * Rows with an empty name, or rows that throw, are skipped; continue still advances the
	 * cursor. The check after adding stops at MAX_SP_RESULTS points.
	 */
	private void cursorToSellPoints(Cursor c, List<SellPoint> list) {
		int i = 0;
		if(c.moveToFirst()) {
			do {
				try {
				SellPoint sp = new SellPoint();
				sp.setName(c.getString(c.getColumnIndexOrThrow("naam")));
				if(sp.getName().length() < 1) continue;
				sp.setAddress(c.getString(c.getColumnIndexOrThrow("adres")));
				sp.setPlace(c.getString(c.getColumnIndexOrThrow("plaats")));
				sp.setZipcode(c.getString(c.getColumnIndexOrThrow("postcode")));
				double lon = c.getDouble(c.getColumnIndexOrThrow("longitude"));
				double lat = c.getDouble(c.getColumnIndex("latitude"));
				sp.setLatAndLong(lat,lon);
				list.add(sp);
				
				if (++i >= MAX_SP_RESULTS)  {
					break;
				}
				
				} catch(Exception e){}
				
			} while(c.moveToNext());
		}
	}
	
/*	Returns true if there was a database to close open or otherwise false
 */
	public boolean closeSellLocationDatabase() {
		// databaseOpen is cleared in both branches, so a later prepareSellLocationDataBase builds
		// a fresh helper.
		if  (dbh_sl != null && databaseOpen) {	
			databaseOpen = false;
			dbh_sl.close();
			return true;
		}
		databaseOpen = false;
		return false;
		
	}
	
	/**
	 * When preferences are present, this writes all stored values, not just this flag.
	 */
	public void setDatabaseLoaded(boolean state) {
		dbIsLoaded = state;
		commitChanges();
	}
	
}
