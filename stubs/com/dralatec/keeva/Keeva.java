// Stand-in for Keeva, the maker's persistent string store (com.dralatec.keeva), which no registry
// serves: each store keeps its (key, value) entries in a private SQLite database named after it.
// Encrypted entries are not supported, since no caller uses them.
package com.dralatec.keeva;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class Keeva {

    private static final String TABLE = "entries";
    private static final String KEY = "key";
    private static final String VALUE = "value";

    private final SQLiteOpenHelper helper;

    public Keeva(Context context, String name, String secret) {
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (" + KEY + " TEXT PRIMARY KEY, " + VALUE + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Counts the entries whose key matches the query as an SQL LIKE pattern. */
    public int countForNonEncryptedQuery(String query) {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE,
                KEY + " LIKE ?", new String[] {query});
    }

    public HashMap<String, String> getForNonEncryptedQuery(String query) {
        return getForNonEncryptedQuery(query, -1);
    }

    /** Returns up to limit entries (all when limit is negative) whose key matches the query, oldest first. */
    public HashMap<String, String> getForNonEncryptedQuery(String query, int limit) {
        HashMap<String, String> result = new HashMap<>();
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT " + KEY + ", " + VALUE + " FROM " + TABLE
                + " WHERE " + KEY + " LIKE ? ORDER BY rowid LIMIT ?", new String[] {query, String.valueOf(limit)});
        try {
            while (cursor.moveToNext()) {
                result.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public String getForNonEncryptedKey(String key) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[] {VALUE}, KEY + " = ?",
                new String[] {key}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void putForNonEncryptedKey(String key, String value) {
        ContentValues values = new ContentValues();
        values.put(KEY, key);
        values.put(VALUE, value);
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeForNonEncryptedKey(String key) {
        helper.getWritableDatabase().delete(TABLE, KEY + " = ?", new String[] {key});
    }
}
