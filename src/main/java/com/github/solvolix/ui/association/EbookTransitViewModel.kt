/*
 * Resolves an incoming Intent to an openable book and publishes the result through LiveData.
 * dispatchIntent cancels any earlier job, asks EbookIntentResolver for a service, and picks a path
 * by detected type. EPUB and TXT point straight at the file path, while MOBI and AZW variants are
 * first converted to EPUB with LibMobi. Success posts the uri to bookUri. Failures are logged,
 * mapped to an analytics event name, and their message posted to the inherited errorMessage.
 * parseBookUrl separately imports a uri and posts the resulting book url.
 */
package com.github.solvolix.ui.association

import ace.Analytics
import ace.EbookIntentResolver
import ace.ErrorLogger
import ace.FileDoc
import ace.LocalBookImporter
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.github.solvolix.ConvertException
import com.github.solvolix.FormatException
import com.github.solvolix.help.book.EbookType
import com.github.solvolix.help.coroutine.Coroutine
import com.longluo.ebookreader.libs.LibMobi
import java.io.File

class EbookTransitViewModel(application: Application) : BaseAssociationViewModel(application) {

    val uriAndPath = MutableLiveData<Pair<Uri, String>>()
    /**
     * Receives the uri of the resolved or converted book after a successful dispatch.
     */
    val bookUri = MutableLiveData<Uri>()
    /**
     * Receives the book url produced by parseBookUrl.
     */
    val bookUrl = MutableLiveData<String>()
    /**
     * Handle to the latest dispatch, kept so the next intent can cancel it before starting its
     * own.
     */
    private var dispatchJob: Coroutine<Unit>? = null

    /**
     * Cancels any running dispatch, then resolves the intent to a readable book uri.
     */
    @Synchronized
    fun dispatchIntent(intent: Intent) {
        // The old job is cancelled before the new one is stored, and the lock stops two callers
        // from both cancelling the same old job and racing on the assignment.
        dispatchJob?.cancel()

        dispatchJob = execute {
            val service = EbookIntentResolver.resolve(this, intent, context)
                ?: throw IllegalArgumentException("Unsupported intent")
            val type = service.detectType(context, intent)
            val path = service.bookPath()
            when (type) {
                EbookType.EPUB, EbookType.TXT -> {
                    if (path == null) throw IllegalArgumentException("bookPath is null")

                    intent.data = Uri.fromFile(File(path))
                    val uri = intent.data!!
                    postResult(FileDoc.fromUri(uri, false))
                }

                EbookType.MOBI, EbookType.AZW, EbookType.AZW3, EbookType.AZW4 -> {
                    val file = service.outputFile(context)
                    val ret = LibMobi.convertToEpub(path, file.absolutePath)
                    // Any non-zero return code from the converter counts as failure.
                    if (ret != 0) throw ConvertException("convert error")

                    // Return first epub file
                    val epubFile = file.parentFile?.listFiles()?.firstOrNull()
                        ?: throw ConvertException("convert book error")

                    intent.data = Uri.fromFile(epubFile)
                    val uri = Uri.fromFile(epubFile)
                    postResult(FileDoc.fromUri(uri, false))
                }

                else -> throw FormatException("format error")
            }
        }.onError {
            ErrorLogger.log(it)

            // Maps the failure class to an event name. For example, a ConvertException logs
            // "failed_convert", and any exception not listed falls through to "failed_unknown".
            val event = when (it) {
                is IllegalArgumentException -> "failed_uri_parse"
                is ConvertException -> "failed_convert"
                is FormatException -> "failed_format"
                else -> "failed_unknown"
            }
            Analytics.logEvent("eb_open", event)
            errorMessage.postValue(it.localizedMessage)
        }
    }

    /**
     * Only the FileDoc's uri is published; nothing else from it reaches observers.
     */
    private fun postResult(bookUri: FileDoc) {
        this.bookUri.postValue(bookUri.uri)
    }

    /**
     * Runs on the caller's thread outside execute, so an exception from importBook reaches the
     * caller instead of errorMessage.
     */
    fun parseBookUrl(uri: Uri) {
        val book = LocalBookImporter.importBook(uri)
        bookUrl.postValue(book.bookUrl)
    }

}
