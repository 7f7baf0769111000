/*
 * Defines the SQLite schema for the four tables the database classes use: placesdata, places,
 * bulletininfos and trees. onCreate builds each CREATE TABLE statement from the column-name
 * constants in the model Keys classes. onUpgrade drops all four tables and recreates them, so
 * stored data is discarded on a version change.
 */
package be.brabeto.pollenapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.models.BulletinInfo;
import be.brabeto.pollenapp.models.Place;
import be.brabeto.pollenapp.models.PlacesData;
import be.brabeto.pollenapp.models.Tree;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Schema version 1. SQLiteOpenHelper calls onCreate when the database has no schema yet,
        // and calls onUpgrade when the stored version is lower than this number, so raising it
        // wipes all tables.
        super(context, Constants.DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The InsertDate column is an INTEGER because PlacesDataDatabase writes epoch milliseconds
        // into it.
        StringBuilder createPlacesDataQuery = new StringBuilder();
        createPlacesDataQuery.append("CREATE TABLE ");
        createPlacesDataQuery.append(Constants.DB_PLACESDATA);
        createPlacesDataQuery.append(" (");
        createPlacesDataQuery.append(PlacesData.Keys.Id);
        createPlacesDataQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createPlacesDataQuery.append(PlacesData.Keys.InsertDate);
        createPlacesDataQuery.append(" INTEGER,");
        createPlacesDataQuery.append(PlacesData.Keys.Source);
        createPlacesDataQuery.append(" TEXT, ");
        createPlacesDataQuery.append(PlacesData.Keys.Continent);
        createPlacesDataQuery.append(" TEXT, ");
        createPlacesDataQuery.append(PlacesData.Keys.PubDate);
        createPlacesDataQuery.append(" TEXT, ");
        createPlacesDataQuery.append(PlacesData.Keys.Country);
        createPlacesDataQuery.append(" TEXT, ");
        createPlacesDataQuery.append(PlacesData.Keys.HomeFooter);
        createPlacesDataQuery.append(" TEXT);");

        db.execSQL(createPlacesDataQuery.toString());

        StringBuilder createPlacesQuery = new StringBuilder();
        createPlacesQuery.append("CREATE TABLE ");
        createPlacesQuery.append(Constants.DB_PLACES);
        createPlacesQuery.append(" (");
        createPlacesQuery.append(Place.Keys.Id);
        createPlacesQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createPlacesQuery.append(Place.Keys.Name);
        createPlacesQuery.append(" TEXT);");

        db.execSQL(createPlacesQuery.toString());

        // PlaceId holds a places id, but no foreign key is declared, so the link exists only
        // because PlacesDataDatabase writes the parent's new row id into it.
        StringBuilder createBulletinInfosQuery = new StringBuilder();
        createBulletinInfosQuery.append("CREATE TABLE ");
        createBulletinInfosQuery.append(Constants.DB_BULLETININFOS);
        createBulletinInfosQuery.append(" (");
        createBulletinInfosQuery.append(BulletinInfo.Keys.Id);
        createBulletinInfosQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createBulletinInfosQuery.append(BulletinInfo.Keys.PlaceId);
        createBulletinInfosQuery.append(" INTEGER, ");
        createBulletinInfosQuery.append(BulletinInfo.Keys.Date);
        createBulletinInfosQuery.append(" TEXT, ");
        createBulletinInfosQuery.append(BulletinInfo.Keys.WeekDay);
        createBulletinInfosQuery.append(" TEXT, ");
        createBulletinInfosQuery.append(BulletinInfo.Keys.ImgName);
        createBulletinInfosQuery.append(" TEXT);");

        db.execSQL(createBulletinInfosQuery.toString());

        // BulletinInfoId links each tree row to a bulletininfos id in the same undeclared way.
        // Value is an INTEGER because the readers fetch it with getInt.
        StringBuilder createTreesQuery = new StringBuilder();
        createTreesQuery.append("CREATE TABLE ");
        createTreesQuery.append(Constants.DB_TREES);
        createTreesQuery.append(" (");
        createTreesQuery.append(Tree.Keys.Id);
        createTreesQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createTreesQuery.append(Tree.Keys.BulletinInfoId);
        createTreesQuery.append(" INTEGER, ");
        createTreesQuery.append(Tree.Keys.Name);
        createTreesQuery.append(" TEXT, ");
        createTreesQuery.append(Tree.Keys.Key);
        createTreesQuery.append(" TEXT, ");
        createTreesQuery.append(Tree.Keys.Value);
        createTreesQuery.append(" INTEGER, ");
        createTreesQuery.append(Tree.Keys.Intensity);
        createTreesQuery.append(" TEXT, ");
        createTreesQuery.append(Tree.Keys.ImgName);
        createTreesQuery.append(" TEXT);");

        db.execSQL(createTreesQuery.toString());
    }

    /**
     * These literal names have to match the Constants table names used by onCreate. Otherwise an
     * old table survives, and its CREATE TABLE fails because the table already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drop older tables if existed
        db.execSQL("DROP TABLE IF EXISTS placesdata");
        db.execSQL("DROP TABLE IF EXISTS places");
        db.execSQL("DROP TABLE IF EXISTS bulletininfos");
        db.execSQL("DROP TABLE IF EXISTS trees");

        // Create tables again
        onCreate(db);
    }

}
