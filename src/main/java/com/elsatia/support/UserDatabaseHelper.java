/*
 * SQLiteOpenHelper calls onCreate the first time the named database is opened, and that creates
 * the User table. The caller chooses the file name and the schema version.
 */
package com.elsatia.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds table User, one row an account; AccountDatabase reads and writes it.
 */
public class UserDatabaseHelper extends SQLiteOpenHelper {

    /**
     * id is the primary key, so a user id can have only one row; inserting a second row with the
     * same id conflicts.
     */
    private static final String CREATE_USER = "create table User ("
            + "id text primary key, "
            + "bind integer, "
            + "regtime text, "
            + "token text, "
            + "fb_id text, "
            + "fb_name text, "
            + "device text, "
            + "email text, "
            + "expired integer, "
            + "used integer)";

    public UserDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_USER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
