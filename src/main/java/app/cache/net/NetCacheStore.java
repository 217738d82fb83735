/*
 * Reads and writes cached response text through the app's content resolver, using the net cache
 * table defined in NetCacheContract. Entries are stamped with the current time on write, and a
 * read only returns a row whose stamp falls inside the requested freshness window.
 */
package app.cache.net;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.provider.base.BaseProvider;

import app.cache.model.KeyValueEntry;

import org.json.JSONObject;

public class NetCacheStore {

    public static final String EMPTY_EXT = new JSONObject().toString();

    /**
     * Returns an entry whose value and timestamp stay unset when no fresh row exists or any
     * exception occurs, so callers must check value rather than the returned object.
     */
    public static final KeyValueEntry getCache(String key, long duration) {
        KeyValueEntry data = new KeyValueEntry();
        data.key= key;
        try {
            // Only rows with time newer than now minus duration match: with duration 60000 and now
            // 1000000, rows stamped after 940000 are returned.
            Cursor c = App.getAppInstance().getContentResolver().query(NetCacheContract.CONTENT_URI, null, String.format("%s= ? AND %s > ?", NetCacheContract.COLUMN_KEY, NetCacheContract.COLUMN_TIME), new String[]{String.valueOf(key), String.valueOf(System.currentTimeMillis() - duration)}, null);
            if (c.moveToFirst()) {
                data.value = BaseProvider.getString(c, NetCacheContract.COLUMN_CONTENT);
                data.timestamp = BaseProvider.getLong(c, NetCacheContract.COLUMN_TIME);
            }
            c.close();
        }catch (Exception e){
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Stores json under key with the current time and an empty JSON object as ext; failures are
     * printed and otherwise ignored.
     */
    public static final void putCache(String key, String json) {
        try {
            ContentValues values = new ContentValues();
            values.put(NetCacheContract.COLUMN_KEY, key);
            values.put(NetCacheContract.COLUMN_CONTENT, json);
            values.put(NetCacheContract.COLUMN_TIME, Long.valueOf(System.currentTimeMillis()));
            values.put(NetCacheContract.COLUMN_EXT, EMPTY_EXT);
            App.getAppInstance().getContentResolver().bulkInsert(NetCacheContract.CONTENT_URI, new ContentValues[]{values});
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
