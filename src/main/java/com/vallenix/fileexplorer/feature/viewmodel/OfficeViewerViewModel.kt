/*
 * Resolves an office document URI to a local file path and publishes that path, its display name,
 * a loading flag and an error string resource as LiveData. A readable real path is used directly.
 * Otherwise the content is copied into the temp directory on the IO dispatcher. Screens call
 * handleIntentData to start resolution and getOrInitLoader to get the one OfficeLoader this
 * ViewModel keeps. A loader that already has a view gives that view to the new listener rather
 * than reloading.
 */
package com.vallenix.fileexplorer.feature.viewmodel

import ace.AppPaths
import ace.FileRepository
import ace.FileTypeUtils
import android.app.Application
import android.net.Uri
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.vallenix.ex.file.manager.R
import com.zalratec.office.officereader.LoaderListener
import com.zalratec.office.officereader.OfficeLoader
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OfficeViewerViewModel(application: Application) : AndroidViewModel(application) {
    var loader: OfficeLoader? = null
        private set

    private val _filePath = MutableLiveData<String?>()
    val filePath: LiveData<String?> = _filePath

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _errorRes = MutableLiveData<Int>()
    val errorRes: LiveData<Int> = _errorRes

    private val _fileName = MutableLiveData<String?>()
    val fileName: LiveData<String?> = _fileName

    /**
     * Creates the loader on the first call and rebinds the listener on later calls. Clearing the
     * path also reopens the guard in handleIntentData, so resolution runs again.
     */
    fun getOrInitLoader(listener: LoaderListener): OfficeLoader {
        if (loader == null) {
            loader = OfficeLoader(listener, AppPaths.TEMP_DIR)
        } else {
            loader?.setLoaderListener(listener)
            if (loader?.view == null) {
                _filePath.value = null // force reload
            } else {
                viewModelScope.launch {
                    val view = loader!!.view
                    (view.parent as? ViewGroup)?.removeView(view)
                    listener.onOpenSuccess(view, loader!!.applicationType)
                }
            }
        }
        return loader!!
    }

    fun handleIntentData(uri: Uri, mimeType: String?) {
        // Once the file is resolved or a copy is running, repeated intent delivery does nothing.
        if (_filePath.value != null || _loading.value == true) return

        val realPath = FileTypeUtils.getPathFromUri(getApplication<Application>(), uri)
        if (realPath != null) {
            val file = File(realPath)
            if (file.exists() && file.canRead()) {
                _fileName.value = FileTypeUtils.getFileName(realPath)
                _filePath.value = realPath
                return
            }
        }

        // The flag is set on the main thread before the coroutine starts, so the guard above
        // already blocks a duplicate call.
        _loading.value = true
        viewModelScope.launch(Dispatchers.IO) {
            val tempFile = copyToTempFile(uri, mimeType)
            withContext(Dispatchers.Main) {
                _loading.value = false
                if (tempFile != null) {
                    _fileName.value = FileTypeUtils.getFileName(tempFile.absolutePath)
                    _filePath.value = tempFile.absolutePath
                } else {
                    _errorRes.value = R.string.s3
                }
            }
        }
    }

    private fun copyToTempFile(uri: Uri, mimeType: String?): File? {
        val app = getApplication<Application>()
        val documentFile = DocumentFile.fromSingleUri(app, uri)
        val extension =
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType).orEmpty()
        // The provider name is reduced to its last segment. Empty, ".", and ".." fall back to a
        // timestamp name, e.g. "temp_<millis>.pdf" for application/pdf, or with a trailing dot
        // when the MIME type has no known extension.
        val fileName =
            documentFile?.name
                ?.let { File(it).name }
                ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
                ?: "temp_${System.currentTimeMillis()}.$extension"

        val tempDir = File(AppPaths.TEMP_DIR)
        if (!tempDir.exists()) tempDir.mkdirs()

        val file = File(tempDir, fileName)
        // A name that does not resolve directly inside the temp directory yields null, which the
        // caller reports as R.string.s3.
        if (file.canonicalFile.parentFile != tempDir.canonicalFile) return null
        // If the resolver throws, the raw URI path is tried through FileRepository. A null from
        // either source ends with null.
        val inputStream = try {
            app.contentResolver.openInputStream(uri)
        } catch (ignored: Throwable) {
            uri.path?.let { path ->
                FileRepository.getInstance().openInputStream(path)
            }
        } ?: return null
        return inputStream.use { input ->
            runCatching {
                FileOutputStream(file).use { output -> input.copyTo(output) }
                file
            }.onFailure {
                // A partly written copy is deleted, so a failed copy leaves no truncated file
                // behind.
                if (file.exists()) file.delete()
            }.getOrNull()
        }
    }
}
