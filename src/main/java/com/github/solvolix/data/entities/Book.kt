package com.github.solvolix.data.entities

import com.github.solvolix.data.appDb

/** A book the reader opened: a PDF (type 256) or a local book. */
class Book {
    var bookUrl: String = ""
    var name: String = ""
    var author: String = ""
    var type: Int = 0
    /** The chapter, or a PDF's page, reading stopped at. */
    var durChapterIndex: Int = 0
    /** The file's last modification when it was read. */
    var syncTime: Long = 0
    /** This book's page animation, or null for the reader's. */
    var pageAnim: Int? = null

    fun save() = appDb.bookDao.insert(this)

    fun delete() = appDb.bookDao.delete(bookUrl)
}
