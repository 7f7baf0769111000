/*
 * Reads places in three ways: as full Place objects with bulletins and trees attached through
 * BulletinInfoDatabase, as a sorted list of names, or as one Place looked up by id. The overloads
 * that take a Context open and close their own handle. The overload that takes a SQLiteDatabase
 * leaves the handle open for callers such as PlacesDataDatabase.getPlacesData.
 */
package be.brabeto.pollenapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.models.Place;

import java.util.ArrayList;
import java.util.List;

public class PlacesDatabase {

    private PlacesDatabase(){

    }

    /**
     * The lock is held across both the read and the close, so the handle is not closed while
     * another block synchronized on it is running.
     */
    public static List<Place> getPlaces(Context context){
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        synchronized (db) {
            List<Place> places = getPlaces(context, db);
            if (db.isOpen()) {
                db.close();
            }
            return places;
        }
    }

    /**
     * The places query runs under whatever lock the caller holds. Each bulletin lookup then locks
     * the handle itself, which is reentrant when the caller already holds that lock.
     */
    public static List<Place> getPlaces(Context context, SQLiteDatabase db){
        Cursor cursor = db.query(Constants.DB_PLACES,
                new String[] {Place.Keys.Id, Place.Keys.Name}, null, null, null, null, null);
        List<Place> result = cursorToPlaces(cursor);
        for (Place p:result) {
            p.bulletinInfos = BulletinInfoDatabase.getBulletinInfoByPlaceId(p.id, context, db);
        }
        return result;
    }

    /**
     * Names come back sorted ascending by the name column. The id column is fetched but not
     * copied.
     */
    public static List<String> getPlaceNames(Context context){
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        synchronized (db) {
            Cursor cursor = db.query(Constants.DB_PLACES,
                    new String[]{Place.Keys.Id, Place.Keys.Name}, null, null, null, null,
                    Place.Keys.Name);
            List<String> result = cursorToPlaceNames(cursor);
            if(db.isOpen()){
                db.close();
            }
            return result;
        }
    }

    /**
     * Copies only id and name. An exception stops the copy, returns the places read so far, and
     * still closes the cursor.
     */
    private static List<Place> cursorToPlaces(Cursor c) {
        List<Place> places = new ArrayList<>();

        try{
            if (c.moveToFirst()) {
                do {
                    Place p = new Place();
                    p.id = c.getInt(c.getColumnIndexOrThrow(Place.Keys.Id));
                    p.name = c.getString(c.getColumnIndexOrThrow(Place.Keys.Name));
                    places.add(p);
                } while (c.moveToNext());
            }
        } catch (Exception e){

        } finally {
            c.close();
        }

        return places;
    }

    private static List<String> cursorToPlaceNames(Cursor c) {
        List<String> placeNames = new ArrayList<>();

        try{
            if (c.moveToFirst()) {
                do {
                    placeNames.add(c.getString(c.getColumnIndexOrThrow(Place.Keys.Name)));
                } while (c.moveToNext());
            }
        } catch (Exception e){

        } finally {
            c.close();
        }

        return placeNames;
    }

    /**
     * Returns a Place with only id and name set, or null when no row matches. An id of 5 gives the
     * clause "id = 5".
     */
    public static Place getPlaceNameById(int id, Context context) {
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        synchronized (db) {
            Cursor cursor = db.query(Constants.DB_PLACES,
                    new String[]{Place.Keys.Id, Place.Keys.Name}, "id = " + id,
                    null, null, null, null);
            List<Place> result = cursorToPlaces(cursor);
            if(db.isOpen()){
                db.close();
            }
            return (result.size()>0) ? result.get(0) : null;
        }
    }
}
