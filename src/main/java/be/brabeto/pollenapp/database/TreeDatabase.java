package be.brabeto.pollenapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import be.brabeto.pollenapp.models.Tree;

import java.util.ArrayList;
import java.util.List;

public class TreeDatabase {

    private TreeDatabase(){

    }

    /**
     * Takes no lock and does not close db, so the caller must do both. Rows come back in no set
     * order.
     */
    public static List<Tree> getTreesByBulletinInfoId(int bulletinInfoId, Context context,
                                                SQLiteDatabase db){
        String strPlaceId = "bulletininfoid = " + bulletinInfoId;
        Cursor cursor = db.query("trees",
                new String[] {"id", "name", "key", "value",
                        "intensity", "imgname"},
                strPlaceId, null, null, null, null);
        List<Tree> treeList = cursorToTrees(cursor);
        return treeList;
    }

    private static List<Tree> cursorToTrees(Cursor c) {

        // Any read error ends the loop early. The trees read so far are returned, and the cursor
        // is still closed.
        List<Tree> Trees = new ArrayList<>();

        try{
            if (c.moveToFirst()) {
                do {
                    Tree t = new Tree();
                    t.id = c.getInt(c.getColumnIndexOrThrow("id"));
                    t.name = c.getString(c.getColumnIndexOrThrow("name"));
                    t.key = c.getString(c.getColumnIndexOrThrow("key"));
                    t.value = c.getInt(c.getColumnIndexOrThrow("value"));
                    t.intensity = c.getString(c.getColumnIndexOrThrow("intensity"));
                    t.imgName = c.getString(c.getColumnIndexOrThrow("imgname"));
                    Trees.add(t);
                } while (c.moveToNext());
            }
        } catch (Exception e){

        } finally {
            c.close();
        }

        return Trees;
    }
}
