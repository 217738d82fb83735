/*
 * Turns a subclass-supplied SQLiteOpenHelper into a ContentProvider. onCreate stores the helper,
 * and each call fetches a readable or writable database from it. Each call then passes the table
 * from getTable along with the caller's projection, selection and arguments. The helper must
 * therefore exist before any call arrives. Bulk inserts share one transaction. The static cursor
 * readers return fallback values when a column is absent.
 */
package com.ralrivia.cctool.provider.base;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * A provider over one SQLite database: the first path segment of the uri names the table.
 * Inserts replace the row with the same primary key.
 */
public abstract class BaseProvider extends ContentProvider {

    /**
     * Used by every operation and null until onCreate runs.
     */
    public SQLiteOpenHelper openHelper;

    public abstract SQLiteOpenHelper createOpenHelper();

    @Override
    public boolean onCreate() {
        openHelper = createOpenHelper();
        // Returning true reports the provider as started; SQLiteOpenHelper opens the database file
        // only on the first getReadableDatabase or getWritableDatabase call.
        return true;
    }

    public static String getTable(Uri uri) {
        // A uri with no path segments makes get(0) throw, and extra segments such as an appended
        // id are ignored, so .../download/5 still addresses the whole download table.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // groupBy and having are always null, so only selection, projection and sort order shape
        // the result.
        return openHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = openHelper.getWritableDatabase().insertWithOnConflict(getTable(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure, which becomes a null uri; otherwise the row
        // id is appended, e.g. id 7 on .../net_cache gives .../net_cache/7.
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = 0;
        // Rows that fail return -1 and are simply not counted, while an exception skips
        // setTransactionSuccessful so endTransaction rolls the whole batch back.
        db.beginTransaction();
        try {
            for (ContentValues cv : values) {
                if (db.insertWithOnConflict(getTable(uri), null, cv, SQLiteDatabase.CONFLICT_REPLACE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return openHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return openHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
    }

    /**
     * "" when the column is missing; null when its value is null.
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex gives -1 for an unknown column, which selects the empty-string fallback.
        return index < 0 ? "" : cursor.getString(index);
    }

    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // The 0 fallback looks the same as a stored 0, so callers cannot tell an absent column
        // from a zero value; getInt behaves the same way.
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }
}
