package com.github.solvolix.model

import com.github.solvolix.data.entities.Book
import com.github.solvolix.data.entities.BookChapter
import com.github.solvolix.help.config.ReadBookConfig

/** The book being read, its chapters, and the screen that shows them. */
object ReadBook {
    interface CallBack {
        fun upContent(resetPageOffset: Boolean)
    }

    var book: Book? = null
    var chapters: List<BookChapter> = emptyList()
    var callBack: CallBack? = null

    val curChapter: BookChapter?
        get() = book?.let { chapters.getOrNull(it.durChapterIndex) }

    /** The book's own page animation, else the reader's. */
    fun pageAnim(): Int = book?.pageAnim ?: ReadBookConfig.pageAnim

    /** Moves to the chapter, keeps the place, and shows it. */
    fun openChapter(index: Int) {
        val book = book ?: return
        if (index !in chapters.indices) return
        book.durChapterIndex = index
        book.save()
        loadContent(true)
    }

    /** Shows the current chapter again (after a chapter or a setting changed). */
    fun loadContent(resetPageOffset: Boolean) {
        callBack?.upContent(resetPageOffset)
    }
}
