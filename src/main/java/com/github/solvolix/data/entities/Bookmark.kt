package com.github.solvolix.data.entities

/** A place in a book the user marked: the chapter, the text there and the user's note. */
class Bookmark(
    val bookUrl: String,
    val chapterIndex: Int,
    val chapterName: String,
    val bookText: String,
    val content: String,
    val time: Long = System.currentTimeMillis()
)
