package com.github.obrivik.utils

import java.io.File
import java.io.IOException

/** How a creative's download ended: the cached file, or the error. */
sealed class DownloadResult {
    class Success(val file: File) : DownloadResult()
    class Error(val e: IOException) : DownloadResult()
}
