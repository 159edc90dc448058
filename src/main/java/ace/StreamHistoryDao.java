/*
 * Keeps the history in one SQLite table keyed by URL, so save overwrites an entry rather than
 * adding a duplicate, and loadAll reads the rows back ordered by the stored play time. The
 * description column holds only the formatted time of the last play.
 */
package ace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The streams played from the stream page: URL, a description and when it was last played. */
public class StreamHistoryDao extends SQLiteOpenHelper {
    private static final String TABLE = "stream_history";

    public StreamHistoryDao(Context context) {
        super(context, "stream_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The url primary key is what makes the CONFLICT_REPLACE insert in save replace an
        // existing row.
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, description TEXT, played INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records a stream played now; a URL played before moves to the top. */
    public void save(String url) {
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("url", url);
        // Formatted once, in the device's locale and time zone at save time, and never reformatted
        // later.
        values.put("description", DateFormat.getDateTimeInstance().format(new Date(now)));
        values.put("played", now);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String url) {
        getWritableDatabase().delete(TABLE, "url = ?", new String[] { url });
    }

    /** Every record, the last played first. */
    public List<StreamItem> loadAll() {
        List<StreamItem> items = new ArrayList<>();
        // try-with-resources closes the cursor even when building an item throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "url", "description" },
                null, null, null, null, "played DESC")) {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection: 0 is url and 1 is description.
                items.add(new StreamItem(cursor.getString(0), cursor.getString(1)));
            }
        }
        return items;
    }
}
