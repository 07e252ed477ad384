/*
 * Keeps saved videos in fullscreen.db in four tables. Favourites go in fvrttable_full and
 * fvrttable_videostatus, and downloads go in download_full and download_videostatus. Insert
 * methods add a row keyed by a unique integer id and report success as a Boolean. The get_id_*
 * methods test whether an id is a favourite, and the getAll* methods read a whole table newest
 * first into VideoModel objects. Delete methods remove rows by id. Each data method reaches the
 * database through getWritableDatabase, which runs onCreate to build all four tables the first
 * time the file is opened.
 */
package com.dalsanix.screen.videostatus.downloader.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalsanix.screen.videostatus.downloader.Model.VideoModel;

import java.util.ArrayList;

public class db_fvrt extends SQLiteOpenHelper {
    public db_fvrt(Context context) {
        // Version 1; raising this number makes SQLiteOpenHelper call onUpgrade, which drops every
        // table here, favourites and downloads alike.
        super(context, "fullscreen.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Column order matters because the getAll* readers fetch by position: autoid is index 0,
        // id 1, title 2, video_url 3 and video_thumb 4. The unique constraint on id makes a second
        // insert of the same id fail.
        db.execSQL("create table fvrttable_full (autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique,title TEXT,video_url TEXT,video_thumb TEXT)");
        db.execSQL("create table fvrttable_videostatus (autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique,title TEXT,video_url TEXT,video_thumb TEXT)");

        // Download tables add video_src as column 5, which only the getAll_download_* readers
        // take.
        db.execSQL("create table download_full (autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique,title TEXT,video_url TEXT,video_thumb TEXT,video_src TEXT)");
        db.execSQL("create table download_videostatus (autoid INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id INTEGER not null unique,title TEXT,video_url TEXT,video_thumb TEXT,video_src TEXT)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All four tables are dropped before onCreate rebuilds them, so stored favourites and
        // downloads are lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS fvrttable_full");
        db.execSQL("DROP TABLE IF EXISTS fvrttable_videostatus");

        db.execSQL("DROP TABLE IF EXISTS download_full");
        db.execSQL("DROP TABLE IF EXISTS download_videostatus");
        onCreate(db);
    }

    /**
     * Returns false when insert reports -1, which includes an id already present. Each
     * argument goes to the column of its name.
     */
    public Boolean insertData_full(Integer id, String title, String video_url, String video_thumb) {
        // The helper caches the database returned here, and no method in this class closes it, so
        // repeated calls reuse one connection.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("title", title);
        contentValues.put("video_url", video_url);
        contentValues.put("video_thumb", video_thumb);
        long result = db.insert("fvrttable_full", null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same as insertData_full but into fvrttable_videostatus; false means insert returned -1, for
     * example for an id already saved there.
     */
    public Boolean insertData_videostatus(Integer id, String title, String video_url, String video_thumb) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("title", title);
        contentValues.put("video_url", video_url);
        contentValues.put("video_thumb", video_thumb);
        long result = db.insert("fvrttable_videostatus", null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Saves a download into download_full with source stored as video_src; returns false when
     * insert reports -1, as for a duplicate id.
     */
    public Boolean insertData_download_full(Integer id, String title, String video_url, String video_thumb, String source) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("title", title);
        contentValues.put("video_url", video_url);
        contentValues.put("video_thumb", video_thumb);
        contentValues.put("video_src",source);
        long result = db.insert("download_full", null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same as insertData_download_full, but for the download_videostatus table.
     */
    public Boolean insertData_download_videostatus(Integer id, String title, String video_url, String video_thumb, String source) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("title", title);
        contentValues.put("video_url", video_url);
        contentValues.put("video_thumb", video_thumb);
        contentValues.put("video_src",source);
        long result = db.insert("download_videostatus", null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reports whether id is in fvrttable_full by counting matching rows. The Integer is
     * concatenated into the SQL, so a null id becomes WHERE id=null, which matches no row and
     * gives false.
     */
    public Boolean get_id_full(Integer id) {

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT * FROM " + "fvrttable_full" + " WHERE id=" + id, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Same membership check, run against fvrttable_videostatus.
     */
    public Boolean get_id_videostatus(Integer id) {

        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery("SELECT * FROM " + "fvrttable_videostatus" + " WHERE id=" + id, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    /**
     * Reads every favourite in fvrttable_full newest first, since AUTOINCREMENT autoid only grows.
     * Columns 1 to 4 become a four-argument VideoModel, with id read back as text, and an empty
     * table gives an empty list.
     */
    public ArrayList<VideoModel> getAllData_full() {
        ArrayList<VideoModel> data = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from fvrttable_full ORDER BY autoid DESC", null);

        try {
            // A fresh cursor sits before the first row, so the first moveToNext lands on row 0 and
            // the loop stops after the last row.
            while (cursor.moveToNext()) {
                String id = cursor.getString(1);
                String title = cursor.getString(2);
                String video_url = cursor.getString(3);
                String video_thumb = cursor.getString(4);

                VideoModel m = new VideoModel(id, title, video_url, video_thumb);
                data.add(m);
            }

        } finally {
            // Closing in finally frees the cursor even when a getString call throws.
            cursor.close();
        }
        return data;
    }

    /**
     * Same as getAllData_full for fvrttable_videostatus.
     */
    public ArrayList<VideoModel> getAllData_videostatus() {
        ArrayList<VideoModel> data = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from fvrttable_videostatus ORDER BY autoid DESC", null);

        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(1);
                String title = cursor.getString(2);
                String video_url = cursor.getString(3);
                String video_thumb = cursor.getString(4);

                VideoModel m = new VideoModel(id, title, video_url, video_thumb);
                data.add(m);
            }

        } finally {
            cursor.close();
        }
        return data;
    }

    /**
     * Reads download_full newest first; unlike the favourite readers it also takes video_src at
     * index 5 and uses the five-argument VideoModel constructor.
     */
    public ArrayList<VideoModel> getAll_download_full() {
        ArrayList<VideoModel> data = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from download_full ORDER BY autoid DESC", null);

        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(1);
                String title = cursor.getString(2);
                String video_url = cursor.getString(3);
                String video_thumb = cursor.getString(4);
                String video_src = cursor.getString(5);

                VideoModel m = new VideoModel(id, title, video_url, video_thumb,video_src);
                data.add(m);
            }

        } finally {
            cursor.close();
        }
        return data;
    }

    /**
     * Same as getAll_download_full for download_videostatus.
     */
    public ArrayList<VideoModel> getAll_download_videostatus() {
        ArrayList<VideoModel> data = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery("select * from download_videostatus ORDER BY autoid DESC", null);

        try {
            while (cursor.moveToNext()) {
                String id = cursor.getString(1);
                String title = cursor.getString(2);
                String video_url = cursor.getString(3);
                String video_thumb = cursor.getString(4);
                String video_src = cursor.getString(5);

                VideoModel m = new VideoModel(id, title, video_url, video_thumb,video_src);
                data.add(m);
            }

        } finally {
            cursor.close();
        }
        return data;
    }

    /**
     * Removes the download_videostatus row whose id matches, with the int bound as a string
     * argument; an id that is not stored deletes nothing and raises no error.
     */
    public void deleteData_download_videostatus(int id) {
        String temp = Integer.toString(id);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete("download_videostatus", "id = ?", new String[]{temp});
    }

    /**
     * Same delete by id on download_full.
     */
    public void deleteData_download_full(int id) {
        String temp = Integer.toString(id);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete("download_full", "id = ?", new String[]{temp});
    }

    /**
     * Removes a favourite from fvrttable_full by id; afterwards get_id_full returns false for that
     * id.
     */
    public void deleteData_full(int id) {
        String temp = Integer.toString(id);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete("fvrttable_full", "id = ?", new String[]{temp});


    }

    /**
     * Removes a favourite from fvrttable_videostatus by id; afterwards get_id_videostatus returns
     * false for that id.
     */
    public void deleteData_videostatus(int id) {
        String temp = Integer.toString(id);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete("fvrttable_videostatus", "id = ?", new String[]{temp});

    }



}
