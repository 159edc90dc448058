package com.vallenix.fileexplorer.feature.markdown

import ace.MarkdownDocument

/** What the markdown screen shows. */
sealed class ViewState {
    object Loading : ViewState()

    /** A file small enough to render whole. */
    data class Loaded(val path: String?, val name: String, val text: String) : ViewState()

    /** A large file, shown line by line with its headings as contents. */
    data class LoadedLarge(val path: String?, val name: String, val document: MarkdownDocument) : ViewState()

    data class Failed(val messageRes: Int) : ViewState()
}

/** A file read whole, or streamed into lines. */
sealed class DocumentContent {
    class Text(val text: String) : DocumentContent()

    class Streamed(val document: MarkdownDocument) : DocumentContent()
}

/** The charset of a file's bytes, and how many byte order mark bytes precede the text. */
data class Encoding(val charset: java.nio.charset.Charset, val offset: Int)
