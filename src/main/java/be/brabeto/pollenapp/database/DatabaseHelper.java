package be.brabeto.pollenapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Four tables. placesdata holds the header row. bulletininfos links to places through placeid, and
 * trees links to bulletininfos through bulletininfoid. These links are plain integers with no
 * foreign-key constraint, so each table is cleared on its own.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // The database file is "db" at schema version 1. A schema change needs a higher version
        // number, or onUpgrade never runs.
        super(context, "db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        StringBuilder createPlacesDataQuery = new StringBuilder();
        createPlacesDataQuery.append("CREATE TABLE ");
        createPlacesDataQuery.append("placesdata");
        createPlacesDataQuery.append(" (");
        createPlacesDataQuery.append("id");
        createPlacesDataQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        // insertdate holds epoch milliseconds, as written by insertPlacesData.
        createPlacesDataQuery.append("insertdate");
        createPlacesDataQuery.append(" INTEGER,");
        createPlacesDataQuery.append("source");
        createPlacesDataQuery.append(" TEXT, ");
        createPlacesDataQuery.append("continent");
        createPlacesDataQuery.append(" TEXT, ");
        createPlacesDataQuery.append("publicationdate");
        createPlacesDataQuery.append(" TEXT, ");
        createPlacesDataQuery.append("country");
        createPlacesDataQuery.append(" TEXT, ");
        createPlacesDataQuery.append("homefooter");
        createPlacesDataQuery.append(" TEXT);");

        db.execSQL(createPlacesDataQuery.toString());

        StringBuilder createPlacesQuery = new StringBuilder();
        createPlacesQuery.append("CREATE TABLE ");
        createPlacesQuery.append("places");
        createPlacesQuery.append(" (");
        createPlacesQuery.append("id");
        createPlacesQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createPlacesQuery.append("name");
        createPlacesQuery.append(" TEXT);");

        db.execSQL(createPlacesQuery.toString());

        StringBuilder createBulletinInfosQuery = new StringBuilder();
        createBulletinInfosQuery.append("CREATE TABLE ");
        createBulletinInfosQuery.append("bulletininfos");
        createBulletinInfosQuery.append(" (");
        createBulletinInfosQuery.append("id");
        // AUTOINCREMENT ids are never reused, even after a table is cleared with DELETE.
        createBulletinInfosQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createBulletinInfosQuery.append("placeid");
        createBulletinInfosQuery.append(" INTEGER, ");
        createBulletinInfosQuery.append("date");
        createBulletinInfosQuery.append(" TEXT, ");
        createBulletinInfosQuery.append("weekday");
        createBulletinInfosQuery.append(" TEXT, ");
        createBulletinInfosQuery.append("imgname");
        createBulletinInfosQuery.append(" TEXT);");

        db.execSQL(createBulletinInfosQuery.toString());

        StringBuilder createTreesQuery = new StringBuilder();
        createTreesQuery.append("CREATE TABLE ");
        createTreesQuery.append("trees");
        createTreesQuery.append(" (");
        createTreesQuery.append("id");
        createTreesQuery.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createTreesQuery.append("bulletininfoid");
        createTreesQuery.append(" INTEGER, ");
        createTreesQuery.append("name");
        createTreesQuery.append(" TEXT, ");
        // These column names must match the ones read in TreeDatabase and the join in
        // ProspectsDatabase.
        createTreesQuery.append("key");
        createTreesQuery.append(" TEXT, ");
        createTreesQuery.append("value");
        createTreesQuery.append(" INTEGER, ");
        createTreesQuery.append("intensity");
        createTreesQuery.append(" TEXT, ");
        createTreesQuery.append("imgname");
        createTreesQuery.append(" TEXT);");

        db.execSQL(createTreesQuery.toString());
    }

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
