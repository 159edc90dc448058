/*
 * Stores web pages in two SQLite tables keyed by URL, with a title and the store time in
 * milliseconds. put writes a page, list reads one table in row order, clear empties it, and
 * summary wraps a table as a HistoryProvider for WebExplorer.
 */
package ace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.github.dalnovan.WebExplorer;
import com.github.dalnovan.webview.info.WebsiteInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's data store (held by WebExplorer.Config): its bookmarks and its history, one table
 * each, a page once per table. A page stored again moves to the end.
 */
public class WebStore extends SQLiteOpenHelper {
    public static final String BOOKMARKS = "bookmarks";
    public static final String HISTORY = "history";

    public WebStore(Context context) {
        super(context, "web_store.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[] { BOOKMARKS, HISTORY }) {
            // Only these two tables exist, so each table argument below must be BOOKMARKS or
            // HISTORY.
            db.execSQL("CREATE TABLE " + table + " (url TEXT PRIMARY KEY, title TEXT, time INTEGER)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void put(String table, WebsiteInfo.Info info) {
        ContentValues values = new ContentValues();
        values.put("url", info.getUrl());
        values.put("title", info.getTitle());
        values.put("time", System.currentTimeMillis());
        // REPLACE deletes the row with the same URL and inserts a new one with a fresh rowid,
        // which is how a page stored again moves to the end of list's rowid order.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The pages of a table, oldest first. */
    public List<WebsiteInfo.Info> list(String table) {
        List<WebsiteInfo.Info> pages = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(table, new String[] { "url", "title" },
                null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                pages.add(new WebsiteInfo.Info(cursor.getString(0), cursor.getString(1)));
            }
        }
        return pages;
    }

    public void clear(String table) {
        getWritableDatabase().delete(table, null, null);
    }

    /** A HistoryProvider over a table: how many pages it holds and the one stored last. */
    public WebExplorer.HistoryProvider summary(String table) {
        return new WebExplorer.HistoryProvider() {
            // Reads only the row with the highest rowid, the page stored last; on an empty table
            // the cursor has no row, which each getter below checks through getCount before
            // reading.
            private Cursor last() {
                Cursor cursor = getReadableDatabase().query(table, new String[] { "rowid", "title", "time" },
                        null, null, null, null, "rowid DESC", "1");
                cursor.moveToFirst();
                return cursor;
            }

            @Override
            public long getId() {
                // Each getter runs its own query and closes its cursor, so the id, title and time
                // can come from different rows if the table changes between calls.
                try (Cursor cursor = last()) {
                    return cursor.getCount() > 0 ? cursor.getLong(0) : 0;
                }
            }

            @Override
            public String getTitle() {
                try (Cursor cursor = last()) {
                    return cursor.getCount() > 0 ? cursor.getString(1) : null;
                }
            }

            @Override
            public long getCount() {
                return DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
            }

            @Override
            public long getTime() {
                try (Cursor cursor = last()) {
                    return cursor.getCount() > 0 ? cursor.getLong(2) : 0;
                }
            }

            @Override
            public boolean isVisited() {
                return getCount() > 0;
            }
        };
    }
}
