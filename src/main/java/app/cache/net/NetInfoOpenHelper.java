package app.cache.net;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.db.DownloadDbContract;

/**
 * Opens "net_info.db" and creates the net cache and download tables on first use.
 */
public class NetInfoOpenHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    public static final int DB_VERSION = 2022111417;

    public NetInfoOpenHelper(Context context) {
        super(context, "net_info.db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NetCacheContract.CREATE_TABLE_SQL);
        db.execSQL(DownloadDbContract.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reruns the create statements and does not drop anything, so the net_cache table, created
        // with "if not EXISTS", keeps its rows and schema.
        onCreate(db);
    }
}
