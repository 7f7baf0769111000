/*
 * For one place name, joins trees to their bulletins and the bulletins to places. It then splits
 * the joined rows into one list per tree name, each list ordered by bulletin date. Every entry is
 * given a TreeType based on its name.
 */
package be.brabeto.pollenapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import be.brabeto.pollenapp.models.Prospect;
import be.brabeto.pollenapp.models.TreeType;

import java.util.ArrayList;
import java.util.List;

public class ProspectsDatabase {

    private ProspectsDatabase(){

    }

    /**
     * Opens its own handle, delegates to the overload below, and closes the handle afterwards.
     */
    public static List<List<Prospect>> getProspectsByPlaceName(Context context, String placeName){
        SQLiteOpenHelper sqlHelper = new DatabaseHelper(context);
        SQLiteDatabase db = sqlHelper.getReadableDatabase();
        List<List<Prospect>> prospects = getProspectsByPlaceName(context, db, placeName);
        if(db.isOpen()){
            db.close();
        }
        return prospects;
    }

    public static List<List<Prospect>> getProspectsByPlaceName(Context context, SQLiteDatabase db,
                                                               String placeName){
        synchronized (db) {
            // The place name is bound as a query argument. The ORDER BY on tree name then date
            // keeps rows with the same name together, which the grouping below depends on.
            Cursor c = db.rawQuery("SELECT trees.value, trees.name, " +
                    "bulletininfos.date, bulletininfos.weekday FROM " +
                    "trees INNER JOIN bulletininfos ON " +
                    "trees.bulletininfoid=bulletininfos.id INNER JOIN places ON " +
                    "bulletininfos.placeid=places.id WHERE places.name=?" +
                    " ORDER BY trees.name, bulletininfos.date",
                    new String[]{placeName});
            return cursorToProspects(c);
        }
    }

    /**
     * Builds groups from consecutive rows, using "STARTVALUE" as the initial name. Names A, A, B
     * give [[A, A], [B]]. An empty cursor gives one empty group, because the last group is added
     * after the loop without a check.
     */
    private static List<List<Prospect>> cursorToProspects(Cursor c) {

        List<List<Prospect>> prospects = new ArrayList<>();
        List<Prospect> currentProspects = new ArrayList<>();
        String currentName = "STARTVALUE";

        try{
            if (c.moveToFirst()) {
                do {
                    Prospect p = new Prospect();

                    p.name = c.getString(c.getColumnIndexOrThrow("name"));
                    p.value = c.getInt(c.getColumnIndexOrThrow("value"));
                    p.weekday = c.getString(c.getColumnIndexOrThrow("weekday"));
                    p.date = c.getString(c.getColumnIndexOrThrow("date"));
                    // Matching ignores case. "grassen" and "rogge" map to Grassen, the five names
                    // below map to Kruiden, and any other name maps to Bomen. A null name throws
                    // here, which ends the read with the groups built so far.
                    if(p.name.equalsIgnoreCase("grassen")
                            || p.name.equalsIgnoreCase("rogge")){
                        p.treeType = TreeType.Grassen;
                    } else if (p.name.equalsIgnoreCase("ambrosia")
                            || p.name.equalsIgnoreCase("bijvoet")
                            || p.name.equalsIgnoreCase("brandnetel")
                            || p.name.equalsIgnoreCase("weegbree")
                            || p.name.equalsIgnoreCase("zuring")){
                        p.treeType = TreeType.Kruiden;
                    } else {
                        p.treeType = TreeType.Bomen;
                    }

                    // A row stays in the current group when its name matches, ignoring case. The
                    // first row only sets currentName.
                    if(currentName.equalsIgnoreCase(p.name) || currentName.equalsIgnoreCase("STARTVALUE")){
                        if(currentName.equalsIgnoreCase("STARTVALUE")){
                            currentName = p.name;
                        }
                    } else {
                        // A new name closes the current group and starts another one.
                        prospects.add(currentProspects);
                        currentProspects = new ArrayList<>();
                        currentName = p.name;
                    }
                    currentProspects.add(p);
                } while (c.moveToNext());
            }
        } catch (Exception e){

        } finally {
            c.close();
        }
        // The last group is added here, because the loop only adds a group when the name changes.
        prospects.add(currentProspects);
        return prospects;
    }
}
