/*
 * Stores a whole PlacesData tree, made of a header row, places, their bulletins and each
 * bulletin's trees, replacing whatever was stored before. It also reads that tree back, or single
 * header fields. Each public method that takes a Context creates its own helper and handle and
 * closes the handle. The overloads that take a SQLiteDatabase leave closing to the caller. Writes
 * run in one transaction, and the row ids returned by insert are written back into the models so
 * that child rows can reference their parents. Reads and writes synchronize on the handle object.
 */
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
 * Implementing Constants lets the table names be used without qualification.
 */
public class PlacesDataDatabase implements Constants {

    private PlacesDataDatabase(){

    }

    /**
     * The returned handle stays open, and the caller must close it.
     */
    public static SQLiteDatabase getReadableDatabase(Context context){
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        return sqlHelper.getReadableDatabase();
    }

    /**
     * A null argument does nothing. Otherwise all four tables are emptied and refilled from
     * placesData. If any step throws, the transaction is not marked successful, so endTransaction
     * rolls back both the deletes and the inserts. The call also sets id on each passed Place and
     * BulletinInfo.
     */
    public static void insertPlacesData(PlacesData placesData, Context context) {

        if(placesData != null) {

            SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
            SQLiteDatabase db = sqlHelper.getWritableDatabase();

            try{
                // The transaction begins before clearData, so the deletes and inserts commit or
                // roll back together.
                db.beginTransaction();

                synchronized (db) {
                    clearData(db);
                }

                ContentValues cv = new ContentValues();

                Calendar now = Calendar.getInstance();
                // InsertDate is the current time in epoch milliseconds, and getTimeStamp reads it
                // back.
                cv.put(PlacesData.Keys.InsertDate, now.getTimeInMillis());
                cv.put(PlacesData.Keys.Source, placesData.source);
                cv.put(PlacesData.Keys.PubDate, placesData.publicationDate);
                cv.put(PlacesData.Keys.Continent, placesData.continent);
                cv.put(PlacesData.Keys.Country, placesData.country);
                cv.put(PlacesData.Keys.HomeFooter, placesData.homefooter);

                synchronized (db) {
                    db.insert(DB_PLACESDATA, null, cv);
                }

                if (placesData.places != null && !placesData.places.isEmpty()) {
                    for (Place place : placesData.places) {
                        cv = new ContentValues();
                        cv.put(Place.Keys.Name, place.name);

                        synchronized (db) {
                            // insert returns the new row id, or -1 if the insert fails. That id,
                            // cast to int, becomes the PlaceId of this place's bulletins.
                            place.id = (int) db.insert(DB_PLACES, null, cv);
                        }

                        if (place.bulletinInfos != null && !place.bulletinInfos.isEmpty()) {
                            for (BulletinInfo bulletinInfo : place.bulletinInfos) {
                                cv = new ContentValues();
                                cv.put(BulletinInfo.Keys.PlaceId, place.id);
                                cv.put(BulletinInfo.Keys.Date, bulletinInfo.date);
                                cv.put(BulletinInfo.Keys.WeekDay, bulletinInfo.weekDay);
                                cv.put(BulletinInfo.Keys.ImgName, bulletinInfo.imgName);

                                synchronized (db) {
                                    // The new bulletin row id becomes the BulletinInfoId of each
                                    // of this bulletin's trees.
                                    bulletinInfo.id = (int) db.insert(
                                            DB_BULLETININFOS,
                                            null, cv);
                                }

                                if (bulletinInfo.trees != null && !bulletinInfo.trees.isEmpty()) {
                                    for (Tree tree : bulletinInfo.trees) {

                                        cv = new ContentValues();
                                        cv.put(Tree.Keys.BulletinInfoId, bulletinInfo.id);
                                        cv.put(Tree.Keys.Name, tree.name);
                                        cv.put(Tree.Keys.Key, tree.key);
                                        cv.put(Tree.Keys.Value, tree.value);
                                        cv.put(Tree.Keys.Intensity, tree.intensity);
                                        cv.put(Tree.Keys.ImgName, tree.imgName);

                                        synchronized (db) {
                                            db.insert(DB_TREES, null, cv);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs only while dbIsLoaded is false, calling setDatabaseLoaded(true),
                // resetPlaces and restoreValues in that order. It sits before
                // setTransactionSuccessful, so an exception thrown here rolls back the whole
                // write.
                HKData hkData = HKData.getInstance();
                if(!hkData.dbIsLoaded){
                    hkData.setDatabaseLoaded(true);
                    hkData.resetPlaces();
                    hkData.restoreValues();
                }
                // Must stay the last statement in the try block, so that only a complete write is
                // committed.
                db.setTransactionSuccessful();
            } catch (Exception e) {

            } finally {
                db.endTransaction();
                // Closes the handle opened at the start of this method.
                db.close();
            }
        }
    }

    /**
     * Builds the header fields, then the places with their bulletins and trees, all read on one
     * handle. A SQLiteException is logged and whatever was built is returned. That result is null
     * if the header query itself threw.
     */
    public static PlacesData getPlacesData(Context context) {
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        PlacesData placesData = null;

        try {
            // Wraps the several queries in one transaction, so they all run within a single
            // transaction on this handle.
            db.beginTransaction();

            synchronized (db){
                Cursor cursor = db.query(DB_PLACESDATA,
                        new String[] {PlacesData.Keys.Source, PlacesData.Keys.PubDate,
                                PlacesData.Keys.Continent, PlacesData.Keys.Country,
                                PlacesData.Keys.HomeFooter},
                        null, null, null, null, null);
                placesData = cursorToPlacesData(cursor);
            }

            // getPlaces attaches bulletins and trees as it goes. The loop below reads each place's
            // bulletins again and assigns them to the same field.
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
        // The handle is closed only if it is still open.
        if(db.isOpen()){
            db.close();
        }
        return placesData;
    }

    /**
     * Opens its own handle and returns 0 when no header row exists.
     */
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
     * Reads InsertDate from the first placesdata row. On an empty table moveToFirst fails and
     * getLong throws, so the catch returns 0. The finally block closes the cursor even on that
     * early return. The caller closes db.
     */
    public static long getTimeStamp(SQLiteDatabase db){
        long timeStamp = 0;
        Cursor cursor = db.query(DB_PLACESDATA,
                new String[] {PlacesData.Keys.InsertDate}, null, null, null, null, null);
        cursor.moveToFirst();
        try {
            timeStamp = cursor.getLong(
                    cursor.getColumnIndexOrThrow(PlacesData.Keys.InsertDate));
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
     * Returns the footer text, or null when there is no row, the value is null, or the value is
     * empty. The finally block closes both the cursor and this handle, after the return value has
     * been chosen.
     */
    public static String getHomeFooterText(Context context){
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        synchronized (db) {
            Cursor c = db.query(DB_PLACESDATA,
                    new String[]{PlacesData.Keys.HomeFooter}, null, null, null, null, null);
            try {
                String homeFooter = null;

                c.moveToFirst();
                homeFooter = c.getString(c.getColumnIndexOrThrow(PlacesData.Keys.HomeFooter));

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

    /**
     * Opens its own handle, delegates to the overload below, and closes the handle before
     * returning.
     */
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
     * The query orders by Date in SQLite's default ascending text order, so the first row holds
     * the smallest date string. That matches calendar order only when dates use fixed-width
     * year-month-day fields. With no rows, the read throws and the default "0000-00-00" is
     * returned.
     */
    public static String getFirstResultDate(SQLiteDatabase db){
        String firstDate = "0000-00-00";
        Cursor cursor = db.query(DB_BULLETININFOS,
                new String[] {BulletinInfo.Keys.Date}, null, null, null, null,
                BulletinInfo.Keys.Date, null);
        try {
            cursor.moveToFirst();
            firstDate = cursor.getString(cursor.getColumnIndexOrThrow(BulletinInfo.Keys.Date));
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
     * Deletes every row from all four tables. It is called only from insertPlacesData, inside that
     * method's transaction.
     */
    private static void clearData(SQLiteDatabase db) {

        StringBuilder deletePlacesDataQuery = new StringBuilder();
        deletePlacesDataQuery.append("DELETE FROM ");
        deletePlacesDataQuery.append(DB_PLACESDATA);
        deletePlacesDataQuery.append(";");

        db.execSQL(deletePlacesDataQuery.toString());

        StringBuilder deletePlacesQuery = new StringBuilder();
        deletePlacesQuery.append("DELETE FROM ");
        deletePlacesQuery.append(DB_PLACES);
        deletePlacesQuery.append(";");

        db.execSQL(deletePlacesQuery.toString());

        StringBuilder deleteRepeatedPlacesDataQuery = new StringBuilder();
        deleteRepeatedPlacesDataQuery.append("DELETE FROM ");
        deleteRepeatedPlacesDataQuery.append(DB_PLACESDATA);
        deleteRepeatedPlacesDataQuery.append(";");

        db.execSQL(deleteRepeatedPlacesDataQuery.toString());

        StringBuilder deleteBulletinInfosQuery = new StringBuilder();
        deleteBulletinInfosQuery.append("DELETE FROM ");
        deleteBulletinInfosQuery.append(DB_BULLETININFOS);
        deleteBulletinInfosQuery.append(";");

        db.execSQL(deleteBulletinInfosQuery.toString());

        StringBuilder deleteTreesQuery = new StringBuilder();
        deleteTreesQuery.append("DELETE FROM ");
        deleteTreesQuery.append(DB_TREES);
        deleteTreesQuery.append(";");

        db.execSQL(deleteTreesQuery.toString());
    }

    /**
     * Each row overwrites the same PlacesData, so with several rows the last one wins. An empty
     * table yields a PlacesData whose fields are left unset, not null.
     */
    private static PlacesData cursorToPlacesData(Cursor c) {
        PlacesData pd = new PlacesData();

        try{
            if (c.moveToFirst()) {
                do {
                    pd.source = c.getString(c.getColumnIndexOrThrow(PlacesData.Keys.Source));
                    pd.publicationDate = c.getString(
                            c.getColumnIndexOrThrow(PlacesData.Keys.PubDate));
                    pd.continent = c.getString(c.getColumnIndexOrThrow(PlacesData.Keys.Continent));
                    pd.country = c.getString(c.getColumnIndexOrThrow(PlacesData.Keys.Country));
                    pd.homefooter = c.getString(
                            c.getColumnIndexOrThrow(PlacesData.Keys.HomeFooter));
                } while (c.moveToNext());
            }
        } catch (Exception e){

        } finally {
            c.close();
        }

        return pd;
    }
}
