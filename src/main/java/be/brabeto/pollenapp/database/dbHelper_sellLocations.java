/*
 * Serves the sell points from a prebuilt SQLite file kept in the assets. createDataBase puts a
 * copy in the app's database path, openDataBase opens that copy read-only into myDataBase, and
 * getCursor queries it. The calls must come in that order, because myDataBase stays null until
 * openDataBase has run. onCreate and onUpgrade stay empty because the helper never builds a
 * schema; it only passes on the file name and version 1. close shuts the opened database as well
 * as the helper's own.
 */
package be.brabeto.pollenapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import be.brabeto.pollenapp.helpers.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The sell points ship as the ready-made database sph.db in the assets. It is copied once to the
 * app's database path and then only read.
 */
public class dbHelper_sellLocations extends SQLiteOpenHelper implements Constants {

	private static final String SP_DB_NAME = "sph.db";
	private final Context context;
	private SQLiteDatabase myDataBase;

	public dbHelper_sellLocations(Context context) {
		super(context, SP_DB_NAME, null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// Copies sph.db from the assets when it isn't in the database path yet
	public void createDataBase() throws IOException {
		File dbFile = context.getDatabasePath(SP_DB_NAME);
		if (dbFile.exists())
			return;
		// FileOutputStream cannot create a file in a folder that doesn't exist, and the databases
		// folder may be missing on a fresh install.
		dbFile.getParentFile().mkdirs();
		copyDataBase();
	}

	// Copies sph.db from the assets over the one in the database path; the streams close on
	// failure too
	public void copyDataBase() throws IOException {
		try (InputStream myInput = context.getAssets().open(SP_DB_NAME);
				OutputStream myOutput = new FileOutputStream(context.getDatabasePath(SP_DB_NAME))) {
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream; data moves in 1 KB chunks.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
		}
	}

	public void openDataBase() throws SQLException {
		// A missing file fails here with an SQLException, so createDataBase has to have run first.
		myDataBase = SQLiteDatabase.openDatabase(context.getDatabasePath(SP_DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
	}

	/**
	 * The sell points nearest to loc come first; without a location all come in stored order.
	 */
	public Cursor getCursor(Location loc) {
		String columns = "SELECT naam, adres, plaats, postcode, latitude, longitude FROM sellpoints";
		if (loc == null)
			return myDataBase.rawQuery(columns, null);
		// Each ? takes one argument, so latitude and longitude are each bound twice; SQLite turns
		// the bound text into numbers for the subtraction.
		String lat = String.valueOf(loc.getLatitude()), lon = String.valueOf(loc.getLongitude());
		// Orders by squared distance in degrees, with no root, which keeps the same order; e.g.
		// loc 50.85/4.35 and a point at 51.05/3.72 give 0.04 + 0.3969 = 0.4369.
		return myDataBase.rawQuery(columns
				+ " ORDER BY (latitude - ?) * (latitude - ?) + (longitude - ?) * (longitude - ?)",
				new String[] { lat, lat, lon, lon });
	}

	@Override
	public synchronized void close() {
		// myDataBase is still null when openDataBase never ran.
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}
}
