package be.brabeto.pollenapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.helpers.HKData;
import be.brabeto.pollenapp.models.BulletinInfo;
import be.brabeto.pollenapp.models.Place;
import be.brabeto.pollenapp.models.PlacesData;
import be.brabeto.pollenapp.models.Tree;

import java.util.Calendar;

/**
 * Static helpers that store and read the whole places tree. Methods taking a Context open their
 * own database. Overloads taking a database leave locking and closing to the caller.
 */
public class PlacesDataDatabase implements Constants {

    private PlacesDataDatabase(){

    }

    /**
     * The caller must close the returned database.
     */
    public static SQLiteDatabase getReadableDatabase(Context context){
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        return db;
    }

    /**
     * Replaces all stored data with placesData in one transaction. A null argument does nothing.
     */
    public static void insertPlacesData(PlacesData placesData, Context context) {

        if(placesData != null) {

            SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
            SQLiteDatabase db = sqlHelper.getWritableDatabase();

            // Clearing and inserting share one transaction. If any insert or the HKData call
            // throws, the exception is dropped and endTransaction rolls back, so the previous rows
            // stay in place.
            try{
                db.beginTransaction();

                synchronized (db) {
                    clearData(db);
                }

                ContentValues cv = new ContentValues();

                Calendar now = Calendar.getInstance();
                cv.put("insertdate", now.getTimeInMillis());
                cv.put("source", placesData.source);
                cv.put("publicationdate", placesData.publicationDate);
                cv.put("continent", placesData.continent);
                cv.put("country", placesData.country);
                cv.put("homefooter", placesData.homefooter);

                synchronized (db) {
                    db.insert("placesdata", null, cv);
                }

                // Parents are inserted before their children because each child row stores the id
                // returned for its parent. SQLiteDatabase.insert returns -1 on failure, and that
                // value would then be stored as the id.
                if (placesData.places != null && !placesData.places.isEmpty()) {
                    for (Place place : placesData.places) {
                        cv = new ContentValues();
                        cv.put("name", place.name);

                        synchronized (db) {
                            // The generated id is written back into the model, so the objects
                            // passed in match their rows.
                            place.id = (int) db.insert("places", null, cv);
                        }

                        if (place.bulletinInfos != null && !place.bulletinInfos.isEmpty()) {
                            for (BulletinInfo bulletinInfo : place.bulletinInfos) {
                                cv = new ContentValues();
                                cv.put("placeid", place.id);
                                cv.put("date", bulletinInfo.date);
                                cv.put("weekday", bulletinInfo.weekDay);
                                cv.put("imgname", bulletinInfo.imgName);

                                synchronized (db) {
                                    bulletinInfo.id = (int) db.insert(
                                            "bulletininfos",
                                            null, cv);
                                }

                                if (bulletinInfo.trees != null && !bulletinInfo.trees.isEmpty()) {
                                    for (Tree tree : bulletinInfo.trees) {

                                        cv = new ContentValues();
                                        cv.put("bulletininfoid", bulletinInfo.id);
                                        cv.put("name", tree.name);
                                        cv.put("key", tree.key);
                                        cv.put("value", tree.value);
                                        cv.put("intensity", tree.intensity);
                                        cv.put("imgname", tree.imgName);

                                        synchronized (db) {
                                            db.insert("trees", null, cv);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // This runs only on the first load and before the commit. A throw here therefore
                // also undoes the inserts.
                HKData hkData = HKData.getInstance();
                if(!hkData.dbIsLoaded){
                    hkData.setDatabaseLoaded(true);
                    hkData.resetPlaces();
                    hkData.restoreValues();
                }
                // Reached only when nothing threw. Without this call, endTransaction rolls back.
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Returns null if the header query throws SQLiteException. With no header row, it returns a
     * PlacesData whose fields are null and whose places list is empty.
     */
    public static PlacesData getPlacesData(Context context) {
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        PlacesData placesData = null;

        try {
            db.beginTransaction();

            synchronized (db){
                Cursor cursor = db.query("placesdata",
                        new String[] {"source", "publicationdate",
                                "continent", "country",
                                "homefooter"},
                        null, null, null, null, null);
                placesData = cursorToPlacesData(cursor);
            }

            // placesData is non-null here because cursorToPlacesData always returns an object.
            placesData.places = PlacesDatabase.getPlaces(context, db);

            for (Place p : placesData.places) {
                p.bulletinInfos = BulletinInfoDatabase.getBulletinInfoByPlaceId(
                        p.id, context, db);
            }

            db.setTransactionSuccessful();
        }
        catch (SQLiteException e) {
            Log.e("sql error", e.toString());
        } finally {
            db.endTransaction();
        }
        // Closed here because this method opened db.
        if(db.isOpen()){
            db.close();
        }
        return placesData;
    }

    public static long getTimeStamp(Context context){
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        long timeStamp = 0;
        synchronized (db) {
            timeStamp = getTimeStamp(db);
        }
        if(db.isOpen()){
            db.close();
        }
        return timeStamp;
    }

    /**
     * Returns 0 when placesdata is empty, because getLong on an invalid cursor position throws and
     * the catch returns the default. The caller holds the lock and closes db.
     */
    public static long getTimeStamp(SQLiteDatabase db){
        long timeStamp = 0;
        Cursor cursor = db.query("placesdata",
                new String[] {"insertdate"}, null, null, null, null, null);
        cursor.moveToFirst();
        try {
            timeStamp = cursor.getLong(
                    cursor.getColumnIndexOrThrow("insertdate"));
        }
        catch (Exception e){
            return timeStamp;
        }
        finally{
            cursor.close();
        }
        return timeStamp;
    }

    /**
     * Returns null when there is no header row or when the footer is null or empty. The database
     * is closed in finally, while the lock is still held.
     */
    public static String getHomeFooterText(Context context){
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        synchronized (db) {
            Cursor c = db.query("placesdata",
                    new String[]{"homefooter"}, null, null, null, null, null);
            try {
                String homeFooter = null;

                c.moveToFirst();
                homeFooter = c.getString(c.getColumnIndexOrThrow("homefooter"));

                if (homeFooter != null && !homeFooter.isEmpty()){
                    return homeFooter;
                }
                return null;
            } catch (Exception e) {
                return null;
            } finally {
                c.close();
                if(db.isOpen()){
                    db.close();
                }
            }
        }
    }

    public static String getFirstResultDate(Context context){
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        synchronized (db) {
            String result = getFirstResultDate(db);
            if(db.isOpen()){
                db.close();
            }
            return result;
        }
    }

    /**
     * Sorting on the date text yields the earliest date only while dates are stored in a form that
     * sorts as text, such as yyyy-MM-dd. With no rows, "0000-00-00" is returned.
     */
    public static String getFirstResultDate(SQLiteDatabase db){
        String firstDate = "0000-00-00";
        Cursor cursor = db.query("bulletininfos",
                new String[] {"date"}, null, null, null, null,
                "date", null);
        try {
            cursor.moveToFirst();
            firstDate = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        }
        catch (Exception e){
            return firstDate;
        }
        finally{
            cursor.close();
        }
        return firstDate;
    }

    /**
     * The deletes run inside the caller's transaction. No foreign keys are declared, so their
     * order does not matter.
     */
    private static void clearData(SQLiteDatabase db) {

        StringBuilder deletePlacesDataQuery = new StringBuilder();
        deletePlacesDataQuery.append("DELETE FROM ");
        deletePlacesDataQuery.append("placesdata");
        deletePlacesDataQuery.append(";");

        db.execSQL(deletePlacesDataQuery.toString());

        StringBuilder deletePlacesQuery = new StringBuilder();
        deletePlacesQuery.append("DELETE FROM ");
        deletePlacesQuery.append("places");
        deletePlacesQuery.append(";");

        db.execSQL(deletePlacesQuery.toString());

        StringBuilder deleteRepeatedPlacesDataQuery = new StringBuilder();
        deleteRepeatedPlacesDataQuery.append("DELETE FROM ");
        deleteRepeatedPlacesDataQuery.append("placesdata");
        deleteRepeatedPlacesDataQuery.append(";");

        db.execSQL(deleteRepeatedPlacesDataQuery.toString());

        StringBuilder deleteBulletinInfosQuery = new StringBuilder();
        deleteBulletinInfosQuery.append("DELETE FROM ");
        deleteBulletinInfosQuery.append("bulletininfos");
        deleteBulletinInfosQuery.append(";");

        db.execSQL(deleteBulletinInfosQuery.toString());

        StringBuilder deleteTreesQuery = new StringBuilder();
        deleteTreesQuery.append("DELETE FROM ");
        deleteTreesQuery.append("trees");
        deleteTreesQuery.append(";");

        db.execSQL(deleteTreesQuery.toString());
    }

    /**
     * Each row overwrites the fields, so when there are several header rows the last one wins. A
     * read error stops the loop and the partly filled object is returned.
     */
    private static PlacesData cursorToPlacesData(Cursor c) {
        PlacesData pd = new PlacesData();

        try{
            if (c.moveToFirst()) {
                do {
                    pd.source = c.getString(c.getColumnIndexOrThrow("source"));
                    pd.publicationDate = c.getString(
                            c.getColumnIndexOrThrow("publicationdate"));
                    pd.continent = c.getString(c.getColumnIndexOrThrow("continent"));
                    pd.country = c.getString(c.getColumnIndexOrThrow("country"));
                    pd.homefooter = c.getString(c.getColumnIndexOrThrow("homefooter"));
                } while (c.moveToNext());
            }
        } catch (Exception e){

        } finally {
            c.close();
        }

        return pd;
    }
}
