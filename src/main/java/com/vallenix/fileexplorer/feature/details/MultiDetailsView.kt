package com.vallenix.fileexplorer.feature.details

import ace.FileDetailsPanel
import ace.FileObject
import android.app.Activity
import android.view.View
import com.vallenix.ex.file.manager.R
import java.io.File

/** The details of a selection: its folder, the items (with all inside them) and their total size. */
class MultiDetailsView(activity: Activity?, private val selectedFiles: List<FileObject>?, private val path: String?) :
    FileDetailsPanel(activity, null) {

    fun getContentView(): View {
        initViews()
        view.findViewById<View>(R.id.details_name).visibility = View.GONE
        view.findViewById<View>(R.id.details_date).visibility = View.GONE
        setText(R.id.details_path, R.string.details_path, path ?: "")
        return view
    }

    fun start() {
        startCount(selectedFiles.orEmpty().map { File(it.absolutePath) })
    }
}
