/*
 * Holds the table name, column names, content URI and create statement for the network response
 * cache, shared by the store, the provider and the database helper.
 */
package app.cache.net;

import android.net.Uri;

public class NetCacheContract {

    public static final String TABLE_NAME = "net_cache";

    public static final String COLUMN_KEY = "key";

    public static final String COLUMN_CONTENT = "content";

    public static final String COLUMN_TIME = "time";

    public static final String COLUMN_EXT = "ext";

    public static final Uri CONTENT_URI = new Uri.Builder().scheme("content").authority("com.ralrivia.danke.provider.NetProvider").path(TABLE_NAME).build();

    /**
     * The key column is the primary key, so the table holds at most one row per key, and time
     * holds epoch milliseconds.
     */
    public static final String CREATE_TABLE_SQL = String.format("create table if not EXISTS  %s (%s text,%s text,%s bigint,%s text,primary key(%s))", TABLE_NAME, COLUMN_KEY, COLUMN_CONTENT, COLUMN_TIME, COLUMN_EXT, COLUMN_KEY);
}
