/*
 * Saves, loads and deletes rows of the books table by bookUrl; read maps a cursor row back to a
 * Book by column name.
 */
package com.github.solvolix.data.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.github.solvolix.data.entities.Book

class BookDao(private val helper: SQLiteOpenHelper) {
    fun getBook(bookUrl: String): Book? =
        helper.readableDatabase.rawQuery("SELECT * FROM books WHERE bookUrl = ?", arrayOf(bookUrl)).use {
            // bookUrl is the primary key, so at most one row matches; no row gives null.
            if (it.moveToFirst()) read(it) else null
        }

    fun insert(book: Book) {
        val values = ContentValues().apply {
            put("bookUrl", book.bookUrl)
            put("name", book.name)
            put("author", book.author)
            put("type", book.type)
            put("durChapterIndex", book.durChapterIndex)
            put("syncTime", book.syncTime)
            put("pageAnim", book.pageAnim)
        }
        // CONFLICT_REPLACE makes a save of a known bookUrl overwrite that row, so Book.save serves
        // both new and existing books.
        helper.writableDatabase.insertWithOnConflict("books", null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun delete(bookUrl: String) {
        helper.writableDatabase.delete("books", "bookUrl = ?", arrayOf(bookUrl))
    }

    private fun read(c: Cursor) = Book().apply {
        bookUrl = c.getString(c.getColumnIndexOrThrow("bookUrl"))
        name = c.getString(c.getColumnIndexOrThrow("name"))
        author = c.getString(c.getColumnIndexOrThrow("author"))
        type = c.getInt(c.getColumnIndexOrThrow("type"))
        durChapterIndex = c.getInt(c.getColumnIndexOrThrow("durChapterIndex"))
        syncTime = c.getLong(c.getColumnIndexOrThrow("syncTime"))
        // pageAnim is the one nullable column, so it is checked with isNull before reading; a null
        // column leaves the field null.
        val anim = c.getColumnIndexOrThrow("pageAnim")
        pageAnim = if (c.isNull(anim)) null else c.getInt(anim)
    }
}
