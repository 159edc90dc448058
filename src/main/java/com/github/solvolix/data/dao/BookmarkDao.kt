/*
 * Lists and adds one book's bookmarks; the database assigns each row's id.
 */
package com.github.solvolix.data.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.github.solvolix.data.entities.Bookmark

class BookmarkDao(private val helper: SQLiteOpenHelper) {
    /**
     * Oldest first by time; columns are read by position, so the select list must keep the order
     * of the Bookmark constructor's arguments.
     */
    fun getBookmarks(bookUrl: String): List<Bookmark> =
        helper.readableDatabase.rawQuery(
            "SELECT chapterIndex, chapterName, bookText, content, time FROM bookmarks WHERE bookUrl = ? ORDER BY time",
            arrayOf(bookUrl)
        ).use { c ->
            generateSequence {
                if (c.moveToNext()) Bookmark(bookUrl, c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4))
                else null
            }.toList()
        }

    fun insert(bookmark: Bookmark) {
        // A plain insert never replaces, so marking the same place twice gives two rows.
        helper.writableDatabase.insert("bookmarks", null, ContentValues().apply {
            put("bookUrl", bookmark.bookUrl)
            put("chapterIndex", bookmark.chapterIndex)
            put("chapterName", bookmark.chapterName)
            put("bookText", bookmark.bookText)
            put("content", bookmark.content)
            put("time", bookmark.time)
        })
    }
}
