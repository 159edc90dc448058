/*
 * Shows a PDF, driven by the view model's state. When the file is ready, it saves the book, sets
 * the title and colours, and loads the PDF. A locked file brings up the password dialog, which
 * retries with the password put in the intent, and a failure closes the screen. Page changes move
 * the seek bar and save the page, while the seek bar and the thumbnail screen move the viewer.
 */
package com.github.solvolix.ui.book.read

import ace.PdfFactory
import ace.SeekBarChangeListener
import ace.ThemeColors
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnTapListener
import com.github.solvolix.R
import com.github.solvolix.databinding.EbActivityPdfReadBinding
import com.github.solvolix.databinding.EbDialogPdfPasswordBinding
import com.github.solvolix.databinding.EbDialogPdfStyleBinding
import com.github.solvolix.help.config.ThemeConfig
import com.github.solvolix.ui.book.read.config.PdfStyleDialogController
import com.github.solvolix.ui.book.read.pdf.PdfThumbnailActivity

/** Shows a PDF that a VIEW intent names (the file list's own PDF reader). */
class PdfActivity : AppCompatActivity(), OnLoadCompleteListener, OnPageChangeListener, OnTapListener {
    private lateinit var binding: EbActivityPdfReadBinding
    private val viewModel: PdfViewModel by viewModels()
    private var styleController: PdfStyleDialogController? = null

    /**
     * A page of -1, from a missing result or extra, means nothing was picked, so the viewer stays
     * where it is.
     */
    private val thumbnails = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val page = it.data?.getIntExtra(PdfThumbnailActivity.EXTRA_PAGE, -1) ?: -1
        if (page >= 0) binding.readView.jumpTo(page)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EbActivityPdfReadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val menu = binding.readMenu.binding
        menu.titleBar.setNavigationOnClickListener { finish() }
        menu.seekReadPage.setOnSeekBarChangeListener(object : SeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only user drags jump: onPageChanged sets progress too, which fires this listener
                // with fromUser false.
                if (fromUser) binding.readView.jumpTo(progress)
            }
        })
        menu.catalogFrame.setOnClickListener { openThumbnails() }
        menu.settingFrame.setOnClickListener { toggleStylePanel() }
        viewModel.stateLiveData.observe(this, ::onState)
        viewModel.dispatchIntent(intent)
    }

    private fun onState(state: FileDatabase) {
        when (state) {
            is FileDatabase.Done -> {
                viewModel.saveBook()
                binding.readMenu.binding.titleBar.title = viewModel.book?.name
                refreshTheme()
                viewModel.loadPdf(binding.readView)
            }
            is FileDatabase.DialogConfig -> showPasswordDialog()
            is FileDatabase.FileRecord -> {
                Toast.makeText(this, R.string.eb_pdf_open_error, Toast.LENGTH_SHORT).show()
                finish()
            }
            is FileDatabase.Idle -> {}
        }
    }

    /** Asks for the password; a second ask follows a wrong one and says so. */
    private fun showPasswordDialog() {
        val dialogBinding = EbDialogPdfPasswordBinding.inflate(layoutInflater)
        val dialog = Dialog(this)
        dialog.setContentView(dialogBinding.root)
        // Not cancelable, so the only ways out are OK, which retries, and Cancel, which closes the
        // screen.
        dialog.setCancelable(false)
        // The presence of the password extra, which okText below writes, decides whether the error
        // line shows.
        dialogBinding.errorMessage.visibility =
            if (intent.hasExtra(PdfFactory.EXTRA_PASSWORD)) View.VISIBLE else View.GONE
        dialogBinding.showPasswordIcon.setOnClickListener {
            val input = dialogBinding.passwordInput
            input.transformationMethod = if (input.transformationMethod is PasswordTransformationMethod)
                HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
        }
        dialogBinding.cancelText.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialogBinding.okText.setOnClickListener {
            dialog.dismiss()
            // The password is kept in the activity's intent, so the retry and openThumbnails both
            // reuse it.
            intent.putExtra(PdfFactory.EXTRA_PASSWORD, dialogBinding.passwordInput.text.toString())
            viewModel.dispatchIntent(intent)
        }
        dialog.show()
    }

    private fun openThumbnails() {
        // Returns early while the view model has no book yet, before the file is ready.
        val data = viewModel.book?.bookUrl ?: return
        // The thumbnail screen gets the same uri and password so it can open the file itself, plus
        // the current page to start from; its pick returns through thumbnails.
        thumbnails.launch(Intent(this, PdfThumbnailActivity::class.java)
            .setData(intent.data)
            .putExtra(PdfFactory.EXTRA_PASSWORD, intent.getStringExtra(PdfFactory.EXTRA_PASSWORD))
            .putExtra(PdfThumbnailActivity.EXTRA_PAGE, binding.readView.currentPage)
            .putExtra(PdfThumbnailActivity.EXTRA_TITLE, viewModel.book?.name ?: data))
    }

    private fun toggleStylePanel() {
        val menu = binding.readMenu.binding
        val controller = styleController
        // The first press inflates the view stub and builds the controller; later presses toggle
        // the inflated panel's visibility.
        if (controller == null) {
            val panel = EbDialogPdfStyleBinding.bind(menu.viewStub.inflate())
            styleController = PdfStyleDialogController(panel, menu, this).also { it.init() }
        } else {
            // A view stub inflates only once, so afterwards the panel is found by root_view in the
            // menu's container.
            val panel = menu.container.findViewById<View>(R.id.root_view)
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            controller.resetScroll()
        }
    }

    /** Colours the screen with the theme applied last. */
    fun refreshTheme() {
        // The menu, background and viewer take the current theme; the style controller updates
        // only if the panel was ever opened.
        binding.readMenu.applyTheme()
        binding.contentRoot.setBackgroundColor(ThemeColors.getBackgroundColor(this))
        binding.readView.setNightMode(ThemeConfig.current.isNightTheme)
        binding.readView.invalidate()
        styleController?.updateColors()
        styleController?.refreshRootView()
    }

    /** Reloads the PDF where the view's paging direction no longer fits the style (0 vertical). */
    fun applyTurnPageStyle(style: Int) {
        // Style 0 means vertical, so the PDF reloads only when the view's swipe direction differs.
        // For example, style 1 while swiping vertically reloads, while a change between 1 and 2
        // does not.
        if (viewModel.book != null && binding.readView.isSwipeVertical != (style == 0)) {
            viewModel.loadPdf(binding.readView)
        }
    }

    override fun loadComplete(nbPages: Int) {
        // Pages count from 0, so a 10-page file gives max 9 and progress equals the page index.
        binding.readMenu.binding.seekReadPage.max = nbPages - 1
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        binding.readMenu.binding.seekReadPage.progress = page
        viewModel.book?.let {
            // The page is stored in durChapterIndex and saved at every page change.
            it.durChapterIndex = page
            viewModel.saveBook()
        }
    }

    /** A tap on the page shows or hides the menu. */
    override fun onTap(e: MotionEvent?): Boolean {
        // Returning true reports the tap as handled to the viewer.
        binding.readMenu.visibility = if (binding.readMenu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        return true
    }
}
