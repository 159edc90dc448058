package com.github.solvolix.ui.book.read

/** The state of the PDF reader's file: loaded, failed, locked, or a search that found nothing. */
sealed class FileDatabase {
    object Done : FileDatabase()

    object Idle : FileDatabase()

    /** The file could not be opened. */
    class FileRecord(val error: Throwable) : FileDatabase()

    /** The file is locked: the password dialog asks for its password. */
    class DialogConfig(val error: Throwable) : FileDatabase()
}
