/*
 * Shows a details dialog for one file, built either from a FileObject it is given or from a path.
 * Local or cached paths are resolved in the constructor, while any other path is resolved by a
 * background thread in show() as a loading view is displayed, with the result passed back on the
 * UI thread to onFileLoaded. Once a PropertyView exists, showDialog() fills the dialog with it and
 * wires up the buttons, the dismiss handling and the more action. The button setters only take
 * effect if they are called before show().
 */
package com.vallenix.fileexplorer.feature.details

import ace.CancelableThread
import ace.FileCache
import ace.FileObject
import ace.FileSystemManager
import ace.PathChecker
import ace.PropertySetting
import ace.PropertyView
import ace.ToastUtils

import android.app.Activity
import android.content.DialogInterface
import android.os.Process
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.MainActivity
import com.vallenix.fileexplorer.feature.activity.AceDetailsActivity
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil
import com.afollestad.materialdialogs.MaterialDialog

class DetailsDialog {

    private lateinit var dialog: MaterialDialog
    private lateinit var activity: Activity
    /**
     * Set only for paths that are neither local nor cached; a non-empty value here means show()
     * must load the file in the background.
     */
    private var path: String? = null
    private var propertyView: PropertyView? = null
    private var propertySetting: PropertySetting? = null

    private var showButtons: Boolean = false

    /**
     * A text id of 0 means the button was not configured, and showDialog() then leaves that button
     * out.
     */
    private var negativeButtonText: Int = 0
    private var positiveButtonText: Int = 0

    private var negativeListener: DialogInterface.OnClickListener? = null
    private var positiveListener: DialogInterface.OnClickListener? = null

    constructor(activity: Activity, file: FileObject?) {
        this.propertyView = PropertyView(activity, file)
        this.activity = activity
        this.dialog =
            MaterialDialog(activity, MaterialDialog.DEFAULT_BEHAVIOR).title(R.string.details_title, null).cancelable(false)
    }

    constructor(activity: Activity, path: String?, option: Boolean) {
        this.activity = activity
        this.dialog =
            MaterialDialog(activity, MaterialDialog.DEFAULT_BEHAVIOR).title(R.string.details_title, null).cancelable(false)
        // Local or cached paths are resolved right away; others are loaded in show()
        if (PathChecker.isLocalPath(path) || FileCache.getInstance().getFile(path) != null) {
            // When this lookup fails, propertyView stays null and path is never stored, so a later
            // show() returns without displaying anything.
            val file = FileSystemManager.getInstance().getFileObject(path)
            if (file == null) {
                ToastUtils.show(activity, R.string.file_not_found, Toast.LENGTH_LONG)
            } else {
                this.propertyView = PropertyView(activity, file, option)
            }
        } else {
            this.path = path
        }
    }

    fun setNegativeButton(text: Int, listener: DialogInterface.OnClickListener?) {
        this.negativeButtonText = text
        this.negativeListener = listener
    }

    fun setPositiveButton(text: Int, listener: DialogInterface.OnClickListener?) {
        this.positiveButtonText = text
        this.positiveListener = listener
    }

    fun setShowButtons(isShow: Boolean) {
        this.showButtons = isShow
    }

    /**
     * Either displays the view that is already built or starts an asynchronous load; with neither
     * a view nor a path it does nothing.
     */
    fun show() {
        if (this.propertyView != null) {
            showDialog()
            return
        }
        if (TextUtils.isEmpty(path)) return
        val layout = LayoutInflater.from(activity).inflate(R.layout.progress_view, null)
        layout.findViewById<TextView>(R.id.message)
            .setText(R.string.loading)
        dialog.view.contentLayout.addCustomView(null, layout, false, false, false)
        // Load the file object off the UI thread while a progress view is shown
        val getterThread: CancelableThread = object : CancelableThread("Getting FileObject") {
            override fun run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                val file = FileSystemManager.getInstance().getFileObject(path)
                if (isCancelled()) {
                    activity.runOnUiThread { dismissIfShowing(this@DetailsDialog) }
                } else {
                    activity.runOnUiThread { onFileLoaded(file, this@DetailsDialog, layout) }
                }
            }
        }
        getterThread.start()
        // The cancel button cancels the loader only while that thread is still alive.
        MaterialDialogUtil.instance.configureNegativeButton(
            dialog,
            R.string.cancel
        ) { if (getterThread.isAlive) getterThread.cancel() }
        dialog.show()
    }

    private fun showDialog() {
        propertyView!!.setSetting(propertySetting)
        val view = propertyView!!.getContentView()
        dialog.view.contentLayout.addCustomView(null, view, false, false, false)
        // With buttons enabled, each button is added only if its text id is non-zero and calls its
        // listener with the matching DialogInterface button constant; otherwise the dialog gets a
        // single cancel button.
        if (showButtons) {
            if (positiveButtonText != 0) {
                dialog.positiveButton(
                    positiveButtonText,
                    null
                ) { positiveListener?.onClick(dialog, DialogInterface.BUTTON_POSITIVE) }
            }
            if (negativeButtonText != 0) {
                dialog.negativeButton(
                    negativeButtonText,
                    null
                ) { negativeListener?.onClick(dialog, DialogInterface.BUTTON_NEGATIVE) }
            }
        } else {
            dialog.negativeButton(R.string.cancel, null)
        }
        dialog.setOnDismissListener { dialogInterface: DialogInterface -> onDismiss(dialogInterface) }
        propertyView!!.dialog = dialog
        propertyView!!.setOnMoreClickListener { view: View -> onMoreClick(view) }
        dialog.show()
    }

    /**
     * If the view reports changes, refreshes the current page of the MainActivity instance when
     * one exists, then releases the view.
     */
    private fun onDismiss(di: DialogInterface) {
        if (propertyView!!.isModified()) {
            val activity1 = MainActivity.getInstance()
            if (activity1 != null) {
                val ggp = activity1.getCurrentPage()
                ggp?.refresh(true)
            }
        }
        propertyView!!.release()
    }

    /**
     * Closes this dialog and opens AceDetailsActivity for the path held by the view.
     */
    private fun onMoreClick(view: View) {
        dialog.dismiss()
        val uri = propertyView!!.path
        AceDetailsActivity.start(activity, uri)
    }

    private fun dismissIfShowing(aceDialog: DetailsDialog) {
        if (aceDialog.dialog.isShowing) {
            aceDialog.dialog.dismiss()
        }
    }

    /**
     * Runs on the UI thread after a load. A null file closes the dialog and shows a not-found
     * toast. Otherwise the view is built only if the dialog is still showing, so a load that
     * finishes after the dialog was closed is dropped. The progress layout is hidden before
     * showDialog() adds the property view.
     */
    private fun onFileLoaded(file: FileObject?, aceDialog: DetailsDialog, layout: View) {
        if (file == null) {
            if (aceDialog.dialog.isShowing) {
                aceDialog.dialog.dismiss()
            }
            ToastUtils.show(aceDialog.activity, R.string.file_not_found, Toast.LENGTH_LONG)
            return
        }
        if (aceDialog.dialog.isShowing) {
            layout.visibility = View.GONE
            aceDialog.propertyView = PropertyView(activity, file)
            aceDialog.showDialog()
        }
    }
}
