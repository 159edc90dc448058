/*
 * Opens the document named by the intent's data in an OfficeLoader and frames it with a toolbar.
 * The ViewModel turns the URI and MIME type into a file name, path, loading flag and error, and
 * the activity observes each of them. A posted path starts the loader, whose onOpenSuccess
 * callback places the rendered view. The toolbar's buttons and search hand their work to the
 * loader.
 */
package com.vallenix.fileexplorer.feature.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.SearchView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.feature.viewmodel.OfficeViewerViewModel
import com.vallenix.fileexplorer.ui.view.OfficeToolBar
import com.zalratec.office.officereader.LoaderListener
import com.zalratec.office.officereader.OfficeLoader

/**
 * Shows a Word, PowerPoint or Excel file opened with ACTION_VIEW (the three viewers are its
 * subclasses, one per kind of file). A file that can't be read in place is copied first.
 */
open class OfficeViewerActivity : AppCompatActivity(), LoaderListener {
    private lateinit var toolBar: OfficeToolBar
    private lateinit var container: FrameLayout
    private lateinit var progress: View
    private lateinit var loader: OfficeLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without data the screen finishes before any lateinit field is set, so nothing past this
        // point runs.
        val uri = intent.data ?: run {
            finish()
            return
        }
        setContentView(R.layout.office_viewer)
        toolBar = findViewById(R.id.office_toolbar)
        container = findViewById(R.id.office_container)
        progress = findViewById(R.id.office_progress)
        val viewModel = ViewModelProvider(this)[OfficeViewerViewModel::class.java]
        loader = viewModel.getOrInitLoader(this)
        bindToolBar()
        viewModel.fileName.observe(this) { toolBar.title.text = it }
        viewModel.loading.observe(this) { progress.visibility = if (it) View.VISIBLE else View.GONE }
        // Any error resource posted shows a toast and closes the viewer.
        viewModel.errorRes.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
            finish()
        }
        // LiveData gives each new observer the latest path, so the same path can arrive again; a
        // loader that already holds a view is not opened twice.
        viewModel.filePath.observe(this) { path ->
            if (path != null && loader.view == null) loader.openFile(this, path)
        }
        viewModel.handleIntentData(uri, intent.type)
    }

    private fun bindToolBar() {
        toolBar.btnBack.setOnClickListener { finish() }
        toolBar.btnMore.setOnClickListener { loader.showMoreMenu(it) }
        toolBar.btnSlideShow?.setOnClickListener { loader.startSlideshow() }
        toolBar.onSearchBackClickListener = View.OnClickListener { loader.findPrevious() }
        toolBar.onSearchForwardClickListener = View.OnClickListener { loader.findNext() }
        toolBar.onQueryTextListener = object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // An empty query turns the search arrows off without calling find; otherwise they
                // are on only when find reports a match.
                toolBar.setSearchEnable(query.isNotEmpty() && loader.find(query))
                return true
            }

            // Returning false leaves typing to the SearchView, so nothing is searched until the
            // query is submitted.
            override fun onQueryTextChange(newText: String): Boolean = false
        }
    }

    override fun onOpenSuccess(view: View, applicationType: Int) {
        // Index 0 puts the document beneath the container's other children.
        container.addView(view, 0)
        // Only PowerPoint gets a slideshow button; a layout without one is skipped through the
        // null check.
        toolBar.btnSlideShow?.visibility =
            if (applicationType == OfficeLoader.TYPE_PPT) View.VISIBLE else View.GONE
    }
}
