/*
 * Keeps a set of video id strings in the videostatus table of fullscreenvideostatus.db, with the
 * same operations as the landscape store. insertData marks an id, getVideo_id looks it up,
 * deleteData removes one id and deleteall clears everything.
 */
package com.dalsanix.screen.videostatus.downloader.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class db_storeid_portrait extends SQLiteOpenHelper {
    public db_storeid_portrait(Context context) {
        super(context, "fullscreenvideostatus.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // VIDEO_ID is unique, so a repeated id makes insert return -1 and insertData return false.
        db.execSQL("create table videostatus (ID INTEGER PRIMARY KEY AUTOINCREMENT,VIDEO_ID TEXT not null unique)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS videostatus");
        // Recreating after the drop discards all stored ids on any version change.
        onCreate(db);
    }

    public boolean insertData(String VIDEO_ID) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("VIDEO_ID", VIDEO_ID);

        long result = db.insert("videostatus", null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Gives back videoId when a matching row exists, otherwise an empty string, so a non-empty
     * result means the id is stored.
     */
    public String getVideo_id(String videoId) {
        String id1 = "";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT * FROM " + "videostatus" + " WHERE VIDEO_ID=?", new String[]{String.valueOf(videoId)});

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id1 = cursor.getString(cursor.getColumnIndex("VIDEO_ID"));
            }

        } finally {
            cursor.close();
        }

        return id1;

    }

    public void deleteall() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + "videostatus");
    }

    public Integer deleteData(String id) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows were deleted, which is 0 or 1 because VIDEO_ID is unique.
        return db.delete("videostatus", "VIDEO_ID = ?", new String[]{id});
    }
}
