/*
 * Loads the book named by EXTRA_BOOK_URL from the database, puts it and its chapters in ReadBook,
 * and registers itself as ReadBook's callback. Every chapter move goes through
 * ReadBook.openChapter, which saves the book and calls upContent back here. The menu, the contents
 * drawer with its chapter and bookmark tabs, the style panel and the long-press bookmark popup all
 * lead to ReadBook or the database. Theme changes go through ReadBookConfig and ThemeConfig and
 * end in upStyle.
 */
package com.github.solvolix.ui.book.read

import ace.ReaderSettings
import ace.SeekBarChangeListener
import ace.ThemeColors
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.solvolix.R
import com.github.solvolix.base.adapter.ItemViewHolder
import com.github.solvolix.base.adapter.RecyclerAdapter
import com.github.solvolix.data.appDb
import com.github.solvolix.data.entities.Bookmark
import com.github.solvolix.databinding.EbActivityBookReadBinding
import com.github.solvolix.databinding.EbDialogBookmarkBinding
import com.github.solvolix.databinding.EbDialogStyleBinding
import com.github.solvolix.databinding.EbItemTextBinding
import com.github.solvolix.databinding.EbNaviChapterListBinding
import com.github.solvolix.databinding.EbPopupActionMenuBinding
import com.github.solvolix.help.config.ReadBookConfig
import com.github.solvolix.help.config.ThemeConfig
import com.github.solvolix.model.ReadBook
import com.github.solvolix.ui.book.read.config.ClickGuideDialog
import com.github.solvolix.ui.book.read.config.StyleDialogController
import com.github.solvolix.ui.book.toc.BookmarkFragment
import com.github.solvolix.ui.book.toc.ChapterListFragment
import com.github.solvolix.ui.book.toc.TocViewModel
import com.jeremyliao.liveeventbus.LiveEventBus

/** Reads a local book (EXTRA_BOOK_URL, imported before): a chapter a page, the menu, contents and bookmarks. */
class ReadBookActivity : AppCompatActivity(), ReadBook.CallBack {
    companion object {
        /**
         * The key of the book's url extra; the value is the books table's primary key.
         */
        const val EXTRA_BOOK_URL = "bookUrl"
    }

    /** Dialogs open over the page. */
    var dialogCount = 0
    lateinit var binding: EbActivityBookReadBinding
    private val tocViewModel: TocViewModel by viewModels()
    private var styleController: StyleDialogController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is applied before inflating, so views that read ThemeColors at creation get
        // the chosen book theme rather than whichever was applied last elsewhere.
        ThemeConfig.applyConfig(this, ThemeConfig.bookConfigList[ReadBookConfig.styleSelect])
        binding = EbActivityBookReadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val bookUrl = intent.getStringExtra(EXTRA_BOOK_URL) ?: ""
        // An unknown url closes the screen at once; return finish() leaves onCreate before
        // ReadBook is touched.
        val book = appDb.bookDao.getBook(bookUrl) ?: return finish()
        ReadBook.book = book
        ReadBook.chapters = appDb.bookChapterDao.getChapterList(bookUrl)
        // ReadBook is one shared object, so the callback set last receives content updates.
        ReadBook.callBack = this
        initMenu()
        initToc(bookUrl)
        binding.readView.onMenu = ::toggleMenu
        binding.readView.binding.contentTextView.setOnLongClickListener { showActionMenu() }
        // The upConfig event restyles only the page view, not the menu or the drawer.
        LiveEventBus.get("upConfig", Boolean::class.java).observe(this) { binding.readView.upStyle() }
        upStyle()
        upPageAnim()
        // Must follow the callback setup: it shows the saved chapter and moves the seek bar
        // through upContent.
        ReadBook.loadContent(true)
        // A null savedInstanceState means a fresh start, so the guide doesn't reappear after
        // rotation; it never shows once the settings mark it closed.
        if (savedInstanceState == null && !ReaderSettings.instance.isClickGuideClosed) ClickGuideDialog().show(supportFragmentManager, "clickGuide")
    }

    private fun initMenu() {
        val menu = binding.readMenu.binding
        // The menu starts hidden; the page view's menu action shows it.
        binding.readMenu.visibility = View.GONE
        menu.titleBar.title = ReadBook.book?.name
        menu.titleBar.setNavigationOnClickListener { finish() }
        // Seek positions are chapter indices: 12 chapters give max 11, and no chapters give 0
        // rather than -1.
        menu.seekReadPage.max = (ReadBook.chapters.size - 1).coerceAtLeast(0)
        menu.seekReadPage.setOnSeekBarChangeListener(object : SeekBarChangeListener {
            // Opens the chapter only when the drag ends, not at each step.
            override fun onStopTrackingTouch(seekBar: SeekBar) = ReadBook.openChapter(seekBar.progress)
        })
        // Previous and next rely on openChapter's range check, so at chapter 0 the previous button
        // does nothing.
        menu.preIcon.setOnClickListener { ReadBook.book?.let { ReadBook.openChapter(it.durChapterIndex - 1) } }
        menu.nextIcon.setOnClickListener { ReadBook.book?.let { ReadBook.openChapter(it.durChapterIndex + 1) } }
        menu.catalogFrame.setOnClickListener { binding.drawerLayout.openDrawer(GravityCompat.START) }
        menu.settingFrame.setOnClickListener { toggleStylePanel() }
        menu.toggleThemeFrame.setOnClickListener {
            // The night theme is the first entry with isNightTheme, index 4 in bookConfigList;
            // leaving it always goes to entry 0, not the theme used before.
            val night = ThemeConfig.bookConfigList.indexOfFirst { it.isNightTheme }
            ReadBookConfig.styleSelect = if (ReadBookConfig.styleSelect == night) 0 else night
            // The choice is already saved in preferences by the setter above; applying and
            // restyling show it now.
            ThemeConfig.applyConfig(this, ThemeConfig.bookConfigList[ReadBookConfig.styleSelect])
            upStyle()
        }
    }

    private fun initToc(bookUrl: String) {
        val toc = EbNaviChapterListBinding.inflate(layoutInflater, binding.navigationList, true)
        ReadBook.book?.let {
            toc.title.text = it.name
            toc.author.text = it.author
        }
        toc.totalChapter.text = getString(R.string.eb_total_chapters, ReadBook.chapters.size)
        // Both fragments are created once here, so the adapter always hands back the same
        // instances.
        val pages = listOf(ChapterListFragment() to R.string.eb_chapters, BookmarkFragment() to R.string.eb_bookmarks)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab reaches resumed.
        toc.viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int): Fragment = pages[position].first
            override fun getPageTitle(position: Int): CharSequence = getString(pages[position].second)
        }
        toc.tabLayout.setupWithViewPager(toc.viewPager)
        // Loads the chapters into the activity-scoped TocViewModel.
        tocViewModel.loadChapters(bookUrl)
    }

    /**
     * closeDrawers closes every open drawer, not only the START one.
     */
    fun closeToc() = binding.drawerLayout.closeDrawers()

    private fun toggleMenu() {
        binding.readMenu.visibility = if (binding.readMenu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    private fun toggleStylePanel() {
        val menu = binding.readMenu.binding
        val controller = styleController
        // The first press inflates the stub and builds the controller; later presses hide a shown
        // panel, or show and refresh a hidden one.
        if (controller == null) {
            val panel = EbDialogStyleBinding.bind(menu.viewStub.inflate())
            styleController = StyleDialogController(panel, menu, this).also { it.initialize() }
        } else if (menu.container.findViewById<View>(R.id.root_view).visibility == View.VISIBLE) {
            controller.hidePanel()
        } else {
            controller.showPanel()
            controller.refreshUi()
        }
    }

    /** The text actions, over the page: Bookmark. */
    private fun showActionMenu(): Boolean {
        val popup = EbPopupActionMenuBinding.inflate(layoutInflater)
        // Focusable, so the popup takes key events such as back.
        val window = PopupWindow(popup.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.recyclerView.layoutManager = LinearLayoutManager(this)
        // Items are string resource ids shown with setText; every row's tap closes the popup and
        // opens the bookmark dialog, and the single row is Bookmark.
        popup.recyclerView.adapter = object : RecyclerAdapter<Int, EbItemTextBinding>(this) {
            override fun createBinding(parent: ViewGroup) = EbItemTextBinding.inflate(inflater, parent, false)

            override fun convert(holder: ItemViewHolder, binding: EbItemTextBinding, item: Int, payloads: MutableList<Any>) =
                binding.text.setText(item)

            override fun setItemListeners(holder: ItemViewHolder, binding: EbItemTextBinding) =
                binding.text.setOnClickListener {
                    window.dismiss()
                    showBookmarkDialog()
                }
        }.also { it.setItems(listOf(R.string.eb_bookmark)) }
        window.showAsDropDown(binding.textMenuPosition)
        // Returning true consumes the long click.
        return true
    }

    /** The first line shown of the page. */
    private fun readingText(): String {
        val view = binding.readView.binding.contentTextView
        // Before layout there is no Layout, so the text's first line is used; an empty text gives
        // an empty string.
        val layout = view.layout ?: return view.text.toString().lineSequence().first()
        val line = layout.getLineForVertical(view.scrollY)
        // Trimmed so the bookmark doesn't keep the line's trailing newline or spaces.
        return view.text.substring(layout.getLineStart(line), layout.getLineEnd(line)).trim()
    }

    /** Marks the place read: chapter, the text there and a note. */
    private fun showBookmarkDialog() {
        val book = ReadBook.book ?: return
        // Needs both a book and a chapter at durChapterIndex; otherwise no dialog opens.
        val chapter = ReadBook.curChapter ?: return
        val mark = EbDialogBookmarkBinding.bind(layoutInflater.inflate(R.layout.eb_dialog_bookmark, null))
        val dialog = Dialog(this)
        dialog.setContentView(mark.root)
        mark.backgroundLayout.setBackgroundColor(ThemeColors.getBackgroundColor(this))
        mark.toolbar.setTitle(R.string.eb_bookmark)
        mark.chapterNameText.text = chapter.title
        mark.bookTextInput.setText(readingText())
        mark.cancelButton.setOnClickListener { dialog.dismiss() }
        mark.okButton.setOnClickListener {
            // time defaults to now, so the DAO lists bookmarks in the order they were made.
            appDb.bookmarkDao.insert(Bookmark(book.bookUrl, chapter.index, chapter.title,
                mark.bookTextInput.text.toString(), mark.contentInput.text.toString()))
            // Refreshes any attached BookmarkFragment, so the new mark shows without reopening the
            // drawer.
            supportFragmentManager.fragments.filterIsInstance<BookmarkFragment>().forEach { it.upBookmarks() }
            dialog.dismiss()
        }
        // Raised before showing and lowered by the dismiss listener, so OK, Cancel and back each
        // lower it once.
        dialogCount++
        dialog.setOnDismissListener { dialogCount-- }
        dialog.show()
    }

    override fun upContent(resetPageOffset: Boolean) {
        binding.readView.upContent(resetPageOffset)
        // Keeps the seek bar on the chapter shown, whatever moved it.
        ReadBook.book?.let { binding.readMenu.binding.seekReadPage.progress = it.durChapterIndex }
    }

    fun upPageAnim() {
        // The book's own animation wins over the reader's; call again after either one changes.
        binding.readView.pageAnim = ReadBook.pageAnim()
    }

    /** Colours the page and the menu with the theme applied last. */
    fun upStyle() {
        binding.readView.upStyle()
        binding.readMenu.applyTheme()
        binding.navigationList.setBackgroundColor(ThemeColors.getBackgroundColor(this))
        // The style panel refreshes only if it was ever opened.
        styleController?.refreshUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared only while this is still the callback, so a newer reader that took over ReadBook
        // keeps it.
        if (ReadBook.callBack === this) ReadBook.callBack = null
    }
}
