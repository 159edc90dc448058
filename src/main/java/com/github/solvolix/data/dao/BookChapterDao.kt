/*
 * Reads and writes the chapters table one book at a time, selected by bookUrl.
 */
package com.github.solvolix.data.dao

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import com.github.solvolix.data.entities.BookChapter

class BookChapterDao(private val helper: SQLiteOpenHelper) {
    /**
     * Walks the cursor in chapterIndex order until moveToNext fails; toList runs inside use, so
     * every row is read before the cursor closes.
     */
    fun getChapterList(bookUrl: String): List<BookChapter> =
        helper.readableDatabase.rawQuery(
            "SELECT chapterIndex, title, content FROM chapters WHERE bookUrl = ? ORDER BY chapterIndex", arrayOf(bookUrl)
        ).use { c ->
            generateSequence { if (c.moveToNext()) BookChapter(bookUrl, c.getInt(0), c.getString(1), c.getString(2)) else null }
                .toList()
        }

    /** Replaces the book's chapters. */
    fun replace(bookUrl: String, chapters: List<BookChapter>) {
        val db = helper.writableDatabase
        // The delete and all inserts share one transaction: if any step throws,
        // setTransactionSuccessful is skipped, endTransaction rolls back, and the old chapters
        // stay.
        db.beginTransaction()
        try {
            db.delete("chapters", "bookUrl = ?", arrayOf(bookUrl))
            chapters.forEach {
                db.insert("chapters", null, ContentValues().apply {
                    put("bookUrl", bookUrl)
                    put("chapterIndex", it.index)
                    put("title", it.title)
                    put("content", it.content)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }
}
