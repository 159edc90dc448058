/*
 * Shows the details of one file path. start() passes the path as the "extra_path" extra, and
 * onCreate looks it up through FileSystemManager, builds a FileDetailsPanel on it and makes that
 * panel's view the screen content.
 */
package com.vallenix.fileexplorer.feature.activity

import ace.FileDetailsPanel
import ace.FileSystemManager

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.ui.base.AceActionBackActivity

class AceDetailsActivity : AceActionBackActivity() {
    companion object Launcher {
        fun start(context: Context, path: String) {
            val intent = Intent(context, AceDetailsActivity::class.java)
            // This key must match the one onCreate reads back.
            intent.putExtra("extra_path", path)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.amr)
        val path = intent.getStringExtra("extra_path")
        val file = FileSystemManager.getInstance().getFileObject(path)
        val abc = FileDetailsPanel(this, file)
        abc.initViews()
        setContentView(abc.getView())
        abc.show(null)
    }
}
