/*
 * Saves shared or preselected files into a folder the user picks in the selection dialog inherited
 * from AceContentSelectActivity. onCreate sets up that dialog so the save button is disabled while
 * the current path is read-only, and confirming moves the work to a background thread. saveFiles
 * gathers the sources there, either from the "files_selected" path list or from ACTION_SEND and
 * ACTION_SEND_MULTIPLE stream URIs. It then returns to the UI thread to run a CopyTask under a
 * progress dialog. Failures and empty selections close the activity, and a copy closes it once its
 * progress dialog is dismissed.
 */
package com.vallenix.fileexplorer.feature.activity

import ace.ThreadUtils
import ace.ToastUtils
import ace.UriPathUtils
import ace.FileNameUtils
import ace.ProgressTaskDialog
import ace.TaskPromptHandler
import ace.ContentUriFiles
import ace.FileObject
import ace.FileSystemManager
import ace.CopyTask

import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.widget.Toast

import androidx.annotation.WorkerThread

import com.vallenix.ex.file.manager.R

/**
 * 打开文件，选择文件夹保存的对话框
 */
class AceSaveActivity : AceContentSelectActivity() {
    companion object UriResolver {
        /**
         * Content-scheme URIs go through ContentUriFiles, and any other scheme is looked up by its
         * path. URIs that resolve to null are dropped, so three URIs with one unresolvable content
         * URI yield two files.
         */
        private fun resolveUris(context: Context, uris: List<Uri>): List<FileObject> {
            val files: MutableList<FileObject> = ArrayList(uris.size)
            val pathRoot = FileSystemManager.getInstance(context)
            val contentResolver = context.contentResolver
            for (i in uris.indices) {
                val uri = uris[i]
                val file =
                    if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                        ContentUriFiles.fromUri(contentResolver, uri)
                    } else {
                        pathRoot.getFileObject(uri.path)
                    }
                if (file != null) {
                    files.add(file)
                }
            }
            return files
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialog = selectDialog ?: return
        dialog.setMode(-1)
        // This runs on each path change, so the save button stays enabled only while the shown
        // folder is not read-only according to UriPathUtils.
        dialog.setOnPathChangedListener { path: String? ->
            if (UriPathUtils.isReadOnlyPath(path)) {
                dialog.disablePositiveButton()
            } else {
                dialog.enablePositiveButton()
            }
        }
        dialog.setPositiveButton(getString(R.string.bd)) { _: DialogInterface?, _: Int ->
            // 保存文件
            ThreadUtils.execute {
                val dFile = dialog.getAbsolutePath()
                saveFiles(dFile)
            }
            dialog.setOnDismissListener { dialog1: DialogInterface? -> }
            dialog.close()
        }
        dialog.setNegativeButton(getString(R.string.js), null)
    }

    /**
     * close activity safely
     */
    private fun finishSafely() {
        // Comparing loopers tells whether the caller is on the main thread. saveFiles calls this
        // from its worker thread, and from there finish() is posted instead of called directly.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            finish()
        } else {
            ThreadUtils.runOnUiThread { this.finish() }
        }
    }

    /**
     * 保存选择的文件
     * @param dFile 在UI线程中获取dialog选择的文件路径
     */
    @WorkerThread
    private fun saveFiles(dFile: String) {
        val files: List<FileObject?>
        val intent = getIntent()

        // An explicit path list takes precedence, and the share URIs are read only when this extra
        // is absent. An empty list still takes this branch and ends in the empty-selection toast.
        val selectPaths = intent.getStringArrayListExtra("files_selected")
        val pathRoot = FileSystemManager.getInstance(this)
        if (selectPaths != null) { // filepaths
            val len = selectPaths.size
            val selectedFiles = ArrayList<FileObject?>()
            for (i in 0 until len) {
                selectedFiles.add(pathRoot.getFileObject(selectPaths[i]))
            }
            files = selectedFiles
        } else { // uris
            val action = intent.action
            val uris: List<Uri>
            // A send without a stream, or any action other than the two send actions, leaves
            // nothing to save, so the screen is closed.
            if (Intent.ACTION_SEND == action) {
                val fileUri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                if (fileUri == null) {
                    finishSafely()
                    return
                } else {
                    uris = listOf(fileUri)
                }
            } else if (Intent.ACTION_SEND_MULTIPLE == action) {
                val streamUris = intent.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)
                if (streamUris == null || streamUris.size == 0) {
                    finishSafely()
                    return
                }
                uris = streamUris
            } else {
                finishSafely()
                return
            }
            files = resolveUris(this, uris)
        }

        if (files.size > 0) {
            val destFolder = pathRoot.getFileObject(dFile)
            ThreadUtils.runOnUiThread {
                val op =
                    CopyTask(pathRoot, files, destFolder)
                op.setDescription(getString(R.string.k9, FileNameUtils.getFileName(dFile)))
                op.setPromptHandler(TaskPromptHandler(this))
                op.setNotifyOnFinish(true)
                val dialog =
                    ProgressTaskDialog(
                        this,
                        this.getString(R.string.alu),
                        op
                    )
                // Dismissing the progress dialog finishes the activity. start() is called only
                // after the dialog has its listener and is showing.
                dialog.setOnDismissListener { finish() }
                dialog.showDialog()
                op.start()
            }
        } else {
            // Nothing resolved to a file, so a long toast is posted and the activity is closed.
            ThreadUtils.runOnUiThread { ToastUtils.show(this, R.string.a_8, Toast.LENGTH_LONG) }
            finishSafely()
        }
    }
}
