/*
 * FilePage that serves as the bookmark tab in FileShortcutDialog; it inflates the ft layout and
 * allows going back only while the current directory is not the root.
 */
package com.vallenix.fileexplorer.ui.widget

import ace.FileItem2
import android.content.Context
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.page.FilePage
import com.vallenix.fileexplorer.utils.entity.TypeValueMap

class BookmarkPage(context: Context) : FilePage(context, null, null) {
    override fun getLayoutId(): Int {
        return R.layout.ft;
    }

    override fun canGoBack(): Boolean {
        return !isRootDir();
    }

    override fun onFileLoaded(file: FileItem2, result: TypeValueMap) {
        super.onFileLoaded(file, result);
    }
}
