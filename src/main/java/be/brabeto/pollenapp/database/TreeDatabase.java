/*
 * Reads all tree rows for one bulletin id into Tree objects, using a handle the caller has already
 * opened. This code neither locks nor closes the handle. BulletinInfoDatabase calls it while
 * holding its lock on that handle.
 */
package be.brabeto.pollenapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.models.Tree;

import java.util.ArrayList;
import java.util.List;

public class TreeDatabase {

    private TreeDatabase(){

    }

    /**
     * A bulletinInfoId of 7 gives the clause "bulletininfoid = 7". A bulletin with no trees yields
     * an empty list.
     */
    public static List<Tree> getTreesByBulletinInfoId(int bulletinInfoId, Context context,
                                                SQLiteDatabase db){
        String strBulletinInfoId = "bulletininfoid = " + bulletinInfoId;
        Cursor cursor = db.query(Constants.DB_TREES,
                new String[] {Tree.Keys.Id, Tree.Keys.Name, Tree.Keys.Key, Tree.Keys.Value,
                        Tree.Keys.Intensity, Tree.Keys.ImgName},
                strBulletinInfoId, null, null, null, null);
        return cursorToTrees(cursor);
    }

    /**
     * No ORDER BY is given, so rows arrive in whatever order SQLite returns them. An exception
     * stops the copy, returns the trees read so far, and still closes the cursor.
     */
    private static List<Tree> cursorToTrees(Cursor c) {

        List<Tree> trees = new ArrayList<>();

        try{
            if (c.moveToFirst()) {
                do {
                    Tree t = new Tree();
                    t.id = c.getInt(c.getColumnIndexOrThrow(Tree.Keys.Id));
                    t.name = c.getString(c.getColumnIndexOrThrow(Tree.Keys.Name));
                    t.key = c.getString(c.getColumnIndexOrThrow(Tree.Keys.Key));
                    t.value = c.getInt(c.getColumnIndexOrThrow(Tree.Keys.Value));
                    t.intensity = c.getString(c.getColumnIndexOrThrow(Tree.Keys.Intensity));
                    t.imgName = c.getString(c.getColumnIndexOrThrow(Tree.Keys.ImgName));
                    trees.add(t);
                } while (c.moveToNext());
            }
        } catch (Exception e){

        } finally {
            c.close();
        }

        return trees;
    }
}
