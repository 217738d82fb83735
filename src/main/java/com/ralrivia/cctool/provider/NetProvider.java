/*
 * Plugs NetInfoOpenHelper into BaseProvider, which creates it once in onCreate and routes every
 * query and write through it to the table named in the uri.
 */
package com.ralrivia.cctool.provider;

import android.database.sqlite.SQLiteOpenHelper;

import com.ralrivia.cctool.provider.base.BaseProvider;

import app.cache.net.NetInfoOpenHelper;

/**
 * Serves net_info.db (tables net_cache and download) under
 * content://com.ralrivia.danke.provider.NetProvider/&lt;table&gt;.
 */
public class NetProvider extends BaseProvider {

    @Override
    public SQLiteOpenHelper createOpenHelper() {
        return new NetInfoOpenHelper(getContext());
    }
}
