/*
 * Keeps one row per extension, app package and activity class in a SQLite database, with a use
 * count and the time of the last use. getInstance hands out one helper per application context,
 * getRecords reads an extension's rows into a map, and recordUsage writes a row whole.
 */
package ace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallenix.fileexplorer.App;

import java.util.HashMap;
import java.util.Map;

/** How often and when last each app opened files of an extension (a SQLite table). */
public class UsageStore extends SQLiteOpenHelper {
    private static UsageStore instance;
    private static Context owner;

    private UsageStore(Context context) {
        super(context, "open_usage.db", null, 1);
    }

    public static synchronized UsageStore getInstance() {
        // A new application (as each test has) gets its own database.
        if (instance == null || owner != App.getAppContext()) {
            owner = App.getAppContext();
            instance = new UsageStore(owner);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE usage (ext TEXT, package TEXT, class TEXT, count INTEGER, last_used INTEGER,"
                + " PRIMARY KEY (ext, package, class))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The records of the extension by class name. */
    public Map<String, UsageRecord> getRecords(String ext) {
        Map<String, UsageRecord> records = new HashMap<>();
        // Columns come back in the SELECT's order, so index 1 is the class, used as the map key,
        // and 2 and 3 are the count and the time.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT package, class, count, last_used FROM usage WHERE ext = ?", new String[] {ext})) {
            while (c.moveToNext()) {
                UsageRecord record = new UsageRecord();
                record.packageName = c.getString(0);
                record.usageCount = c.getInt(2);
                record.lastUsed = c.getLong(3);
                records.put(c.getString(1), record);
            }
        }
        return records;
    }

    /**
     * Stores the given count as is rather than adding to it, so the caller passes the new total;
     * through the primary key a second write for the same extension, package and class replaces
     * the earlier row, e.g. count 3 then 4 leaves one row with 4 and the newer time.
     */
    public void recordUsage(String packageName, String className, String ext, int count) {
        ContentValues values = new ContentValues();
        values.put("ext", ext);
        values.put("package", packageName);
        values.put("class", className);
        values.put("count", count);
        values.put("last_used", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict("usage", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static class UsageRecord {
        public String packageName;
        public int usageCount;
        public long lastUsed;
    }
}
