/*
 * Shows a non-cancelable details dialog for a selection of files, backed by a MultiDetailsView.
 * The view is handed the dialog before it appears, is started only after show(), and is stopped
 * when the dialog is dismissed.
 */
package com.vallenix.fileexplorer.feature.details

import ace.FileObject

import android.app.Activity

import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView

class MultiDetailsDialog(activity: Activity?, selectedFiles: List<FileObject>?, path: String?) {
    private val detailsView: MultiDetailsView = MultiDetailsView(activity, selectedFiles, path)

    fun show() {
        val view = detailsView.getContentView()
        val dialog = MaterialDialog(view.context)
            .title(R.string.details_title)
            .customView(view = view)
            .onDismiss {
                detailsView.stop()
            }.cancelable(false)
        MaterialDialogUtil.instance.configureNegativeButton(
            dialog,
            R.string.cancel
        )
        detailsView.dialog = dialog
        dialog.show()
        // Started after dialog.show(), so the view's work begins only once the dialog is on
        // screen.
        detailsView.start()
    }

}
