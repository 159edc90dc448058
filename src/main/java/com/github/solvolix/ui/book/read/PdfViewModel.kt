/*
 * Opens a PDF named by an Intent, links it to a stored Book record, shows it in a PDFView and
 * searches its text page by page. dispatchIntent must finish first: it fills pdfState and book and
 * posts Done or an error on stateLiveData, after which loadPdf reads that source and the book's
 * saved page. onSearch streams each match as a SearchResult on searchResultFlow and counts matches
 * in pageState. nextMatch and previousMatch then step through pdfView.A and write the reached
 * position into the first half of pageState.
 */
package com.github.solvolix.ui.book.read

import ace.PdfDocument
import ace.PdfFactory
import ace.PdfState
import ace.ReaderInitializer
import ace.SearchResult

import android.app.Application
import android.content.Intent
import android.graphics.RectF

import androidx.lifecycle.MutableLiveData

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnTapListener
import com.github.solvolix.base.BaseViewModel
import com.github.solvolix.data.entities.Book
import com.github.solvolix.data.appDb
import com.github.solvolix.help.config.ReadBookConfig
import com.github.solvolix.help.coroutine.Coroutine
import com.shockwave.pdfium.FindFlags

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

class PdfViewModel(application: Application): BaseViewModel(application) {
    var pdfDocument: PdfDocument ?= null
    var fileName: String ?= null
    private var loaded = false
    var book: Book ?= null

    val isLoaded: Boolean
        get() = loaded

    private var searchJob: Coroutine<Unit> ?= null

    /**
     * Runs once per ViewModel instance, before dispatchIntent can open any document.
     */
    init {
        ReaderInitializer.init()
    }

    /**
     * state model for file load result.
     */
    val stateLiveData = MutableLiveData<FileDatabase>()

    /**
     * state model for pdf files
     */
    var pdfState = PdfState()

    /**
     * current match index and total match count of the search
     */
    private val mutablePageState = MutableStateFlow(Pair(0, 0))
    val pageState = mutablePageState.asStateFlow()

    /**
     * Up to 200 results can wait for slow collectors. When the buffer is full, emit suspends the
     * search coroutine instead of dropping results.
     */
    private val searchEvents = MutableSharedFlow<SearchResult>(
        extraBufferCapacity = 200,
        onBufferOverflow = BufferOverflow.SUSPEND
    )
    val searchResultFlow = searchEvents.asSharedFlow()

    /**
     * Only the first half of the pair changes, and the running match count is kept.
     */
    private fun setCurrentPage(currentPage: Int) {
        mutablePageState.value = pageState.value.copy(first = currentPage)
    }

    /**
     * Zeroes both halves so a new search counts from scratch. B becomes -1, so the first nextMatch
     * moves it to 0.
     */
    private fun resetView(pdfView: PDFView) {
        pdfView.k()
        pdfView.B = -1
        mutablePageState.value = pageState.value.copy(0, 0)
    }

    fun dispatchIntent(intent: Intent) {
        launchCoroutine {
            // A fresh PdfState per intent keeps an earlier file's source out of this one, so the
            // source is always reopened below.
            pdfState = PdfState()

            pdfDocument = PdfFactory.open(this, intent, context)
            pdfState.setFileName(fileName)

            if (pdfState.getSource() == null && pdfDocument != null) {
                pdfState.setSource(pdfDocument!!.openFile(context))
                pdfState.prepare()
            }

            if (pdfState.getSource() == null) {
                stateLiveData.postValue(FileDatabase.FileRecord(RuntimeException("Can not open pdf.")))
            } else {
                val valBook = appDb.bookDao.getBook(intent.data.toString())
                book = valBook ?: Book()

                val syncTime = pdfDocument!!.getLastModified(context)
                // A changed last-modified time deletes the record and restarts reading at page 0.
                // An equal time keeps the saved position.
                if (book!!.syncTime != syncTime) {
                    book!!.delete()
                    book!!.durChapterIndex = 0
                }

                book!!.apply {
                    bookUrl = intent.data.toString()
                    type = 256
                    name = pdfDocument!!.getName(context)
                    author = pdfDocument!!.getAuthor(context)
                    this.syncTime = syncTime
                }

                stateLiveData.postValue(FileDatabase.Done)
            }
        }.onError {
            // The half-opened state is released before the error is reported.
            pdfState.release()

            // Both message forms are checked. A password failure asks the screen for a dialog, and
            // any other error is posted as a file error.
            if (it.localizedMessage?.contains("Password required or incorrect password.") == true ||
                it.message?.contains("Password required or incorrect password.") == true) {
                stateLiveData.postValue(FileDatabase.DialogConfig(it))
            } else {
                stateLiveData.postValue(FileDatabase.FileRecord(it))
            }
        }
    }

    fun loadPdf(pdfView: PDFView) {
        launchCoroutine {
            // Horizontal and two-column modes page sideways; the screen hosting the view gets its
            // events.
            val sideways = ReadBookConfig.pdfTurnPageStyle != 0
            // The book's durChapterIndex is used as the starting page. A context that lacks one of
            // the listener interfaces passes null for that callback.
            pdfView.fromSource(pdfState.getSource())
                .password(null)
                .defaultPage(book?.durChapterIndex ?: 0)
                .swipeHorizontal(sideways)
                .pageSnap(sideways)
                .pageFling(sideways)
                .onLoad(pdfView.context as? OnLoadCompleteListener)
                .onPageChange(pdfView.context as? OnPageChangeListener)
                .onTap(pdfView.context as? OnTapListener)
                .load()
        }
    }

    fun onSearch(pdfView: PDFView, key: String) {
        resetView(pdfView)
        // Only one search job feeds the flows at a time.
        searchJob?.cancel()

        pdfView.U()
        searchJob = launchCoroutine {
            val pageCount = pdfView.pageCount

            // Pages are scanned in order, so results arrive sorted by page.
            repeat(pageCount) { page ->
                val currentPage = pdfState.getDocument().openPage(page)!!
                val textPage = currentPage.openTextPage(currentPage)

                val findCtx = textPage.findStart(key, listOf(
                    FindFlags.MatchCase, FindFlags.MatchWholeWord,
                    FindFlags.Consecutive), 0)

                // Pages with no find context still reach the finally block, which closes their
                // text page.
                try { if (findCtx != null) {
                    val pageHeight = currentPage.pageHeight
                    val pageWidth = currentPage.pageWidth

                    while (findCtx.findNext()) {
                        val schIndex = findCtx.schResultIndex
                        val count = findCtx.schCount

                        // emit this results one by one
                        val rects = mutableListOf<RectF>()
                        for (i in 0 until count) {
                            textPage.textPageGetCharBox(schIndex + i)?.let { r ->
                                val rectLeft: Float = r.left / pageWidth
                                // Coordinates become fractions of the page with the y axis
                                // flipped. For example, with pageHeight 800, r.top 700 gives (800
                                // - 700) / 800 = 0.125.
                                val rectTop: Float = (pageHeight - r.top) / pageHeight
                                val rectRight: Float = r.right / pageWidth
                                val rectBottom: Float = (pageHeight - r.bottom) / pageHeight

                                rects += RectF(rectLeft, rectTop, rectRight, rectBottom)
                            }
                        }

                        searchEvents.emit(SearchResult(key, page, schIndex, false,
                            rects))
                        // Each match adds 1 to the count.
                        mutablePageState.emit(pageState.value.copy(second = pageState.value.second + 1))
                    }

                } } finally {
                    findCtx?.close()
                    textPage.close()
                }
            }
        }.onSuccess {
            // Runs only after every page is scanned without cancellation or error. Zero matches
            // posts Idle.
            if (pageState.value.second == 0) {
                // no match found
                stateLiveData.postValue(FileDatabase.Idle)
            }
        }
    }

    fun cancelSearch(pdfView: PDFView) {
        searchJob?.cancel()
        resetView(pdfView)
    }

    fun nextMatch(pdfView: PDFView) {
        // With no entries there is nothing to step to, and the position is left unchanged.
        if (pdfView.A.isEmpty()) {
            return
        }

        pdfView.B++

        if (pdfView.B >= pdfView.A.size) {
            pdfView.B = 0
        }

        setCurrentPage(pdfView.B)

        pdfView.I(pdfView.A[pdfView.B])
    }

    fun previousMatch(pdfView: PDFView) {
        if (pdfView.A.isEmpty()) {
            return
        }

        pdfView.B--

        if (pdfView.B < 0) {
            // Wraps backward. With 3 entries, a position of 0 becomes -1 and then 2.
            pdfView.B = pdfView.A.size - 1
        }

        setCurrentPage(pdfView.B)

        pdfView.I(pdfView.A[pdfView.B])
    }

    fun saveBook() {
        launchCoroutine {
            // Does nothing while no book has been set by dispatchIntent.
            book?.save()
        }
    }
}
