package ace;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.vallenix.fileexplorer.App;

import java.io.File;

/**
 * The index of the storage's files: path, folder or not, size and last change. A scan writes in
 * one transaction, between beginScan and endScan.
 */
public class FileIndexDatabase extends SQLiteOpenHelper {
    private static FileIndexDatabase instance;

    public static synchronized FileIndexDatabase getInstance() {
        if (instance == null) {
            instance = new FileIndexDatabase();
        }
        return instance;
    }

    private FileIndexDatabase() {
        super(App.getAppContext(), "file_index.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE files (path TEXT PRIMARY KEY, folder INTEGER, size INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database (creating it the first time). */
    public void prepare() {
        getWritableDatabase();
    }

    public void beginScan() {
        getWritableDatabase().beginTransaction();
    }

    public void endScan() {
        SQLiteDatabase db = getWritableDatabase();
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /** Adds or updates a file that exists. */
    public void put(File file) {
        if (!file.exists()) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("path", file.getPath());
        values.put("folder", file.isDirectory() ? 1 : 0);
        values.put("size", file.isDirectory() ? 0 : file.length());
        values.put("time", file.lastModified());
        getWritableDatabase().insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Removes a path and everything under it. */
    public void remove(String path) {
        String prefix = path + "/";
        getWritableDatabase().delete("files", "path = ? OR substr(path, 1, ?) = ?",
                new String[]{path, String.valueOf(prefix.length()), prefix});
    }
}
