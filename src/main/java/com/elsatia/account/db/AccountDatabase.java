/*
 * Stores accounts in a local SQLite table named User through a process-wide singleton, and marks
 * one row as active with used=1. setActiveAccount clears every used flag, replaces the row for the
 * account's id, and inserts it again with used=1. After that, getActiveAccount returns that row
 * and getAllAccounts returns every stored row. Each method opens its own database handle and
 * closes it before returning, so no connection is held between calls.
 */
package com.elsatia.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elsatia.account.Account;
import com.elsatia.support.UserDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountDatabase {
    /**
     * volatile works with the double-checked lock in getInstance so that other threads see a fully
     * constructed instance.
     */
    private volatile static AccountDatabase instance;
    private UserDatabaseHelper dbHelper;
    private AccountDatabase(Context context) {
        // The database file name and schema version 1 are fixed here, so every caller shares the
        // same User.db.
        dbHelper = new UserDatabaseHelper(context, "User.db", null, 1);
    }

    /**
     * The Context from the first call is the one the helper keeps; later calls return the existing
     * instance and ignore their Context.
     */
    public  static AccountDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AccountDatabase.class) {
                if (instance == null) {
                    instance = new AccountDatabase(context);
                }
            }
        }
        return instance;
    }


    // 获取当前激活用户
    public Account getActiveAccount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Account account = null;
        // Only rows flagged used=1 are read. If none exist, the cursor is empty, the loop never
        // runs, and null is returned.
        Cursor cursor = db.query("User", null, "used=?", new String[] {"1"}, null, null, null);
        cursor.moveToFirst();
        // The body runs at most once because of the break, so if several rows were flagged only
        // the first in query order is returned.
        while (!cursor.isAfterLast()) {
            account = new Account();
            account.setUserId(cursor.getString(cursor.getColumnIndex("id")));
            account.setBindType(cursor.getInt(cursor.getColumnIndex("bind")));
            account.setRegTime(cursor.getString(cursor.getColumnIndex("regtime")));
            account.setToken(cursor.getString(cursor.getColumnIndex("token")));
            account.setFbId(cursor.getString(cursor.getColumnIndex("fb_id")));
            account.setFbName(cursor.getString(cursor.getColumnIndex("fb_name")));
            account.setDevice(cursor.getString(cursor.getColumnIndex("device")));
            account.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            account.setExpiredTime(cursor.getLong(cursor.getColumnIndex("expired")));
            break;
        }
        cursor.close();
        db.close();
        return account;
    }


    // 获取所有存在的用户
    public List<Account> getAllAccounts() {
        List<Account> accounts = new ArrayList<Account>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No filter is applied, so active and inactive accounts are both included; an empty table
        // yields an empty list, not null.
        Cursor cursor = db.rawQuery("select * from User", new String[] {});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Account account = new Account();
            account.setUserId(cursor.getString(cursor.getColumnIndex("id")));
            account.setBindType(cursor.getInt(cursor.getColumnIndex("bind")));
            account.setRegTime(cursor.getString(cursor.getColumnIndex("regtime")));
            account.setToken(cursor.getString(cursor.getColumnIndex("token")));
            account.setFbId(cursor.getString(cursor.getColumnIndex("fb_id")));
            account.setFbName(cursor.getString(cursor.getColumnIndex("fb_name")));
            account.setDevice(cursor.getString(cursor.getColumnIndex("device")));
            account.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            account.setExpiredTime(cursor.getLong(cursor.getColumnIndex("expired")));
            accounts.add(account);
            // Advancing here is what ends the loop once the cursor passes the last row.
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return accounts;
    }

    // 设置用户为激活状态
    public void setActiveAccount(Account account) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Together with the update below, which has an empty where clause and no arguments, this
        // sets used to 0 on every row, so at most the inserted row stays active.
        values.put("used", 0);
        db.update("User", values, "", new String[] {});
        // Removing any existing row with this id first means saving the same account again
        // replaces its old row instead of adding a second one.
        db.delete("User", "id=?", new String[] {"" + account.getUserId()});
        values = new ContentValues();
        values.put("id", account.getUserId());
        values.put("bind", account.getBindType());
        values.put("token", account.getToken());
        values.put("regtime", account.getRegTime());
        values.put("fb_id", account.getFbId());
        values.put("fb_name", account.getFbName());
        values.put("device", account.getDevice());
        values.put("email", account.getEmail());
        values.put("expired", account.getExpiredTime());
        // The new row is the only one written with used=1, which is the row getActiveAccount will
        // then find.
        values.put("used", 1);
        db.insert("User", null, values);
        db.close();
    }
}
