/*
 * Loads the bulletin rows stored for one place and attaches each bulletin's tree rows, all on a
 * database handle the caller has already opened. Rows are copied from a cursor into BulletinInfo
 * objects, then TreeDatabase fills each object's trees field, with the whole read held under one
 * lock on the handle.
 */
package be.brabeto.pollenapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.models.BulletinInfo;

import java.util.ArrayList;
import java.util.List;

public class BulletinInfoDatabase {

    private BulletinInfoDatabase(){

    }

    /**
     * The caller owns db and must close it, since this method only closes its cursors. A place
     * with no stored bulletins yields an empty list.
     */
    public static List<BulletinInfo> getBulletinInfoByPlaceId(int placeId, Context context,
                                                              SQLiteDatabase db){
        List<BulletinInfo> bulletinInfos = new ArrayList<>();

        synchronized (db){
            // The id is concatenated into the WHERE clause, so a placeId of 3 gives "placeid = 3".
            String strPlaceId = "placeid = " + placeId;
            Cursor cursor = db.query(Constants.DB_BULLETININFOS,
                    new String[] {BulletinInfo.Keys.Id, BulletinInfo.Keys.Date,
                            BulletinInfo.Keys.WeekDay, BulletinInfo.Keys.ImgName},
                    strPlaceId, null, null, null, null);
            bulletinInfos = cursorToBulletinInfos(cursor);
            for (BulletinInfo bi : bulletinInfos) {
                bi.trees = TreeDatabase.getTreesByBulletinInfoId(bi.id, context, db);
            }
        }
        return bulletinInfos;
    }

    /**
     * Copies every row into a new BulletinInfo, leaving trees unset. An exception while reading
     * stops the copy and returns the rows read so far. The cursor is closed in every case.
     */
    private static List<BulletinInfo> cursorToBulletinInfos(Cursor c) {
        List<BulletinInfo> biList = new ArrayList<>();

        try{
            if (c.moveToFirst()) {
                do {
                    BulletinInfo bi = new BulletinInfo();
                    bi.id = c.getInt(c.getColumnIndexOrThrow(BulletinInfo.Keys.Id));
                    bi.date = c.getString(c.getColumnIndexOrThrow(BulletinInfo.Keys.Date));
                    bi.weekDay = c.getString(c.getColumnIndexOrThrow(BulletinInfo.Keys.WeekDay));
                    bi.imgName = c.getString(c.getColumnIndexOrThrow(BulletinInfo.Keys.ImgName));
                    biList.add(bi);
                } while (c.moveToNext());
            }
        } catch (Exception e){

        } finally {
            c.close();
        }

        return biList;
    }
}
