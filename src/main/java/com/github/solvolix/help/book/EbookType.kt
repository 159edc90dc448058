package com.github.solvolix.help.book

/** A book file's format, by its name's extension. */
enum class EbookType {
    EPUB, TXT, MOBI, AZW, AZW3, AZW4, UNKNOWN;

    companion object {
        fun of(fileName: String): EbookType =
            entries.firstOrNull { fileName.endsWith("." + it.name, ignoreCase = true) } ?: UNKNOWN
    }
}
