/*
 * Stores links from a phone number to an image path in one SQLite table, at database version 1.
 * The image path goes in the video_path column. Lookups and deletes compare the phone string
 * exactly, so callers must pass numbers in the same trimmed form used when inserting.
 */
package com.velvebex.fullscreencallerid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactDbHelper extends SQLiteOpenHelper  {

    public ContactDbHelper( Context ctx) {
        super(ctx, "Contact_Detail_PhotoCallerid", null, 1);
    }

    public CallerInfo findByPhone(String phoneNumber) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        // No unique constraint exists, so a number can have several rows. Only the first row is
        // read.
        Cursor cursor = sqLiteDatabase.query("cotact_video", new String[]{"id", "name", "phone_number", "video_path"}, "phone_number=?", new String[]{String.valueOf(phoneNumber)}, null, null, null, null);
           if(cursor != null)
            cursor.moveToFirst();
        try {
            // When nothing matches, the cursor has no row, so getString throws and the catch
            // returns null. Callers read null as "no link".
            return new CallerInfo(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2),cursor.getString(3));
        }
        catch ( Exception e){

            return null;
        }
        finally {
            if (cursor != null)
                cursor.close();
        }
    }
    /**
     * No id is given here; AUTOINCREMENT assigns it.
     */
    void insertContact(CallerInfo contact) {
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", contact.getName());
        values.put("phone_number", contact.getPhoneNumber());
        values.put("video_path", contact.getImagePath());

        db.insert("cotact_video", null, values);
            db.close();
    }

    public void deleteByPhone( String phoneNumber) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("cotact_video", "phone_number = ?", new String[]{String.valueOf(phoneNumber)});
        db.close();
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        String query = "CREATE TABLE " + "cotact_video" + " ( " + "id INTEGER PRIMARY KEY AUTOINCREMENT, " + "name TEXT, " + "phone_number TEXT, " + "video_path TEXT )";

    db.execSQL(query);
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading throws away every stored link and recreates the table empty.
        db.execSQL("DROP TABLE IF EXISTS cotact_video");
        onCreate(db);
    }
}
