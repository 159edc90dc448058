/*
 * Directory listener for the embedded history page; entering a directory is forwarded to
 * onDirChanged with histories set to true.
 */
package com.vallenix.fileexplorer.ui.widget

import com.vallenix.fileexplorer.page.FileGridViewPage

class HistoryDirChangedListener : FileGridViewPage.DirChangedListener {
    override fun onDirChanged(path: String?, changed: Boolean, histories: Boolean) {

    }

    override fun onDirEntered(path: String?, changed: Boolean) {
        onDirChanged(path, changed, true)
    }
}
