package com.github.solvolix.ui.book.read

import ace.SearchResult
import com.github.barteksc.pdfviewer.PDFView
import java.util.WeakHashMap

// The PDF view's search marks, which PdfViewModel reaches under these names: the matches (A), the
// current one (B), clearing them (k), starting a search (U) and showing one (I). The viewer
// library keeps no search of its own.

private class SearchMarks {
    val results = mutableListOf<SearchResult>()
    var index = -1
}

private val marks = WeakHashMap<PDFView, SearchMarks>()

private val PDFView.searchMarks: SearchMarks
    get() = marks.getOrPut(this) { SearchMarks() }

val PDFView.A: MutableList<SearchResult>
    get() = searchMarks.results

var PDFView.B: Int
    get() = searchMarks.index
    set(value) {
        searchMarks.index = value
    }

fun PDFView.k() = searchMarks.results.clear()

fun PDFView.U() {
    searchMarks.results.clear()
    searchMarks.index = -1
}

fun PDFView.I(result: SearchResult) = jumpTo(result.page, true)
