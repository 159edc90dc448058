/*
 * Loads one book and its chapter list from the app database and publishes them for a
 * table-of-contents screen. loadChapters posts the book, replaces the shared chapters list in
 * place, then bumps chapterCountLiveData, so observers should re-read chapters when that count
 * changes. The two callbacks are only stored.
 */
package com.github.solvolix.ui.book.toc

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.github.solvolix.base.BaseViewModel
import com.github.solvolix.data.appDb
import com.github.solvolix.data.entities.Book
import com.github.solvolix.data.entities.BookChapter

class TocViewModel(application: Application) : BaseViewModel(application) {
    private var bookUrl: String = ""
    val bookLiveData = MutableLiveData<Book>()
    val chapters = mutableListOf<BookChapter>()
    // Incremented every time the chapter list has been reloaded
    val chapterCountLiveData = MutableLiveData(0)
    private var tocCallback: TocCallback? = null
    private var chapterListener: ChapterListener? = null

    fun loadChapters(bookUrl: String) {
        this.bookUrl = bookUrl
        execute {
            // A missing book leaves bookLiveData unchanged, but the chapters still reload.
            appDb.bookDao.getBook(bookUrl)?.let { book ->
                bookLiveData.postValue(book)
            }
            appDb.bookChapterDao.getChapterList(bookUrl).let {
                // Cleared before adding so a reload replaces the list rather than appending to it.
                chapters.clear()
                chapters.addAll(it)
                chapterCountLiveData.postValue(chapterCountLiveData.value?.plus(1))
            }
        }
    }

    fun setTocCallback(tocCallback: TocCallback?) {
        this.tocCallback = tocCallback
    }

    fun setChapterListener(chapterListener: ChapterListener?) {
        this.chapterListener = chapterListener
    }

    interface TocCallback {
    }

    interface ChapterListener {
    }
}
