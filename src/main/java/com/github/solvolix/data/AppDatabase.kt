/*
 * Opens the reader's SQLite file at version 1, creates the books, chapters and bookmarks tables on
 * first open, and builds one DAO per table over this helper. appDb hands out a single instance,
 * building a new one whenever App.getInstance() is no longer the object the current one was made
 * with.
 */
package com.github.solvolix.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.github.solvolix.data.dao.BookChapterDao
import com.github.solvolix.data.dao.BookDao
import com.github.solvolix.data.dao.BookmarkDao
import com.vallenix.fileexplorer.App

private var database: AppDatabase? = null

/** The reader's database, one for the application. */
val appDb: AppDatabase
    /**
     * Synchronized so two threads can't each build a helper; the identity check rebuilds it when
     * App.getInstance() returns a different object.
     */
    @Synchronized get() = database?.takeIf { it.context === App.getInstance() }
        ?: AppDatabase(App.getInstance()).also { database = it }

/** The reader's books, their chapters and bookmarks (SQLite). */
class AppDatabase(val context: Context) : SQLiteOpenHelper(context, "reader.db", null, 1) {
    val bookDao = BookDao(this)
    val bookChapterDao = BookChapterDao(this)
    val bookmarkDao = BookmarkDao(this)

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE books (bookUrl TEXT PRIMARY KEY, name TEXT NOT NULL, author TEXT NOT NULL, " +
            "type INTEGER NOT NULL, durChapterIndex INTEGER NOT NULL, syncTime INTEGER NOT NULL, pageAnim INTEGER)")
        // Chapters are keyed by book and index, so a book holds at most one row per chapter index.
        db.execSQL("CREATE TABLE chapters (bookUrl TEXT NOT NULL, chapterIndex INTEGER NOT NULL, title TEXT NOT NULL, " +
            "content TEXT NOT NULL, PRIMARY KEY (bookUrl, chapterIndex))")
        db.execSQL("CREATE TABLE bookmarks (id INTEGER PRIMARY KEY AUTOINCREMENT, bookUrl TEXT NOT NULL, " +
            "chapterIndex INTEGER NOT NULL, chapterName TEXT NOT NULL, bookText TEXT NOT NULL, content TEXT NOT NULL, " +
            "time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
