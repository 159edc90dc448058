/*
 * Shows a PDF's pages in a three-column grid and returns the tapped page's index as an activity
 * result. The PdfFile opened in onCreate is held for the activity's life and closed in onDestroy.
 */
package com.github.solvolix.ui.book.read.pdf

import ace.PdfFactory
import ace.PdfFile
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.github.solvolix.databinding.EbActivityPdfThumbnailBinding

/**
 * The pages of the PDF in the intent's data as thumbnails, the one at EXTRA_PAGE selected; a tap
 * returns that page in EXTRA_PAGE.
 */
class PdfThumbnailActivity : AppCompatActivity(), ThumbnailAdapter.ItemClickListener {
    companion object {
        const val EXTRA_PAGE = "page"
        const val EXTRA_TITLE = "title"
    }

    private var pdfFile: PdfFile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = EbActivityPdfThumbnailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleBarText.text = intent.getStringExtra(EXTRA_TITLE)
        binding.backButton.setOnClickListener { finish() }
        // When PdfFactory.open gives null, pdfFile stays null and the adapter is built with null.
        pdfFile = PdfFactory.open(lifecycleScope, intent, this)?.let { PdfFile(this, it.openFile(this)) }
        // Without EXTRA_PAGE, the first page (index 0) is both selected and scrolled to.
        val page = intent.getIntExtra(EXTRA_PAGE, 0)
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.recyclerView.adapter = ThumbnailAdapter(pdfFile, this).also { it.setSelectedPosition(page) }
        binding.recyclerView.scrollToPosition(page)
    }

    override fun onItemClick(position: Int) {
        // The adapter position goes back as the page index, and the caller reads it under
        // EXTRA_PAGE.
        setResult(RESULT_OK, Intent().putExtra(EXTRA_PAGE, position))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        pdfFile?.close()
    }
}
