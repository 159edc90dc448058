package com.github.solvolix.data.entities

/** One chapter of a local book, with its text. */
class BookChapter(val bookUrl: String, val index: Int, val title: String, val content: String)
