package com.vallenix.fileexplorer.ui.widget

import com.afollestad.materialdialogs.MaterialDialog as AppDialog
import ace.BookmarkProvider
import ace.FileRepository
import ace.HistoryProvider
import ace.PageConfigs
import ace.ResourceUtils
import ace.SettingsManager
import ace.ShortcutListener
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.App
import com.vallenix.fileexplorer.page.FilePage
import com.vallenix.fileexplorer.page.SortGridViewPage
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import np.NPFog

class FileShortcutDialog(context: Context, operation: Int, title: String, listener: ShortcutListener) {
    private val historyProvider = HistoryProvider(operation)
    private val bookmarkProvider = BookmarkProvider(operation)
    private var dialog: AppDialog? = null
    private var selectionListener: ShortcutListener? = listener
    private var historyPage: FilePage? = null
    private var bookmarkPage: FilePage? = null
    private var contentView: View? = null

    /**
     * The positive button only dismisses, so the page release in onDialogDismiss runs here as
     * well.
     */
    private val onDialogAction: (AppDialog) -> Unit = { dialog?.dismiss() }

    /**
     * Runs however the dialog closes (button, item tap or cancel), releasing both pages and
     * clearing the companion fields.
     */
    private val onDialogDismiss = DialogInterface.OnDismissListener { releasePages() }

    init {
        dialog = AppDialog(context, AppDialog.DEFAULT_BEHAVIOR)
        dialog!!.setOnDismissListener(onDialogDismiss)

        FileRepository.register("bookmark", bookmarkProvider)
        FileRepository.register("history", historyProvider)

        // Must run before the pages are copied into the companion fields below; otherwise the tab
        // fragments would get null views.
        initPages(context)
        contentView = LayoutInflater.from(context).inflate(NPFog.d(2100611923), null, false)
        // setMinimumWidth and setMinimumHeight take pixels, not dp.
        contentView?.minimumWidth = 1000
        contentView?.minimumHeight = 1024

        dialog!!.view.contentLayout.addCustomView(null, contentView, false, false, false)

        // FragmentStateAdapter needs a FragmentActivity. With any other context, the content is
        // added without tabs, paths, title or positive button.
        if (contentView != null && context is FragmentActivity) {
            sHistoryPage = historyPage
            sBookmarkPage = bookmarkPage

            val vp = contentView!!.findViewById<ViewPager2>(NPFog.d(2100543920))
            val tabs = contentView!!.findViewById<TabLayout>(NPFog.d(2100544326))
            // Position 0 is bookmarks and 1 is history, the same order that setTabTitle uses.
            vp.adapter = Companion.ViewPagerAdapter(context)


            TabLayoutMediator(tabs, vp) { tab, position -> setTabTitle(tab, position) }.attach()
            historyPage?.openPath("history://")
            bookmarkPage?.openPath("bookmark://")
            dialog?.positiveButton(R.string.k6, null, onDialogAction)
            dialog?.title(text = title)
        }
    }

    /**
     * These fields are shared by every instance. The latest dialog built in a FragmentActivity
     * overwrites them, and dismissing any dialog sets them to null.
     */
    companion object {
        // Read by the tab fragments, which show these pages' views
        private var sHistoryPage: FilePage? = null
        private var sBookmarkPage: FilePage? = null

        /**
         * Returns the page's live view instead of inflating one, so it returns null if the fields
         * were cleared before the fragment is created.
         */
        class FragmentBookmark : Fragment() {
            override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
                return sBookmarkPage?.getContentView()
            }
        }

        class FragmentHistory : Fragment() {
            override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
                return sHistoryPage?.getContentView()
            }
        }

        class ViewPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
            override fun getItemCount(): Int = 2

            /**
             * Positions above 1 cannot occur because getItemCount returns 2.
             */
            override fun createFragment(position: Int): Fragment {
                return when (position) {
                    0 -> FragmentBookmark()
                    1 -> FragmentHistory()
                    else -> throw IllegalArgumentException("Invalid position")
                }
            }
        }
    }

    fun show() {
        dialog?.show()
    }

    /**
     * Releases the pages and drops the companion references, so later fragment creations return
     * null.
     */
    private fun releasePages() {
        bookmarkPage?.release()
        historyPage?.release()

        sHistoryPage = null
        sBookmarkPage = null
    }

    /**
     * Each page is created only when its field is still null; init is the only caller.
     */
    private fun initPages(context: Context) {
        if (bookmarkPage == null) {
            bookmarkPage = BookmarkPage(context)
            bookmarkPage?.setEmbedded(true)
            bookmarkPage?.setDirChangedListener(BookmarkDirChangedListener())
            bookmarkPage?.setTextColor(ResourceUtils.resolveColor(context, android.R.attr.textColorSecondary))
            bookmarkPage?.setGridMode(11)

            // Each page gets its own config, built from the page style setting at construction
            // time.
            val m = PageConfigs.create(SettingsManager.getInstance().getPageStyle())
            bookmarkPage?.setPageConfig(m)
            bookmarkPage?.setOnItemClickListener(object : SortGridViewPage.OnItemClickListener {
                override fun onItemClick(parent: RecyclerView?, view: View?, position: Int) {
                    // The item is looked up and reported before dismiss, while the page has not
                    // yet been released.
                    selectionListener?.let { l ->
                        val item = bookmarkPage?.getItem(position)
                        l.onSelected(item)
                    }
                    // Dismisses even when no listener is set.
                    dialog?.dismiss()
                }
            })
        }

        if (historyPage == null) {
            historyPage = HistoryPage(context)
            historyPage?.setEmbedded(true)
            historyPage?.setDirChangedListener(HistoryDirChangedListener())
            historyPage?.setTextColor(ResourceUtils.resolveColor(context, android.R.attr.textColorSecondary))
            historyPage?.setGridMode(11)

            val m = PageConfigs.create(SettingsManager.getInstance().getPageStyle())
            historyPage?.setPageConfig(m)
            historyPage?.setOnItemClickListener(object : SortGridViewPage.OnItemClickListener {
                override fun onItemClick(parent: RecyclerView?, view: View?, position: Int) {
                    selectionListener?.let { l ->
                        val item = historyPage?.getItem(position)
                        l.onSelected(item)
                    }
                    dialog?.dismiss()
                }
            })
        }

    }

    /**
     * The title order must match ViewPagerAdapter.createFragment, so that each tab's label matches
     * its fragment.
     */
    private fun setTabTitle(tab: TabLayout.Tab, position: Int) {
        when (position) {
            0 -> tab.text = App.getInstance().getString(NPFog.d(2099956570))
            1 -> tab.text = App.getInstance().getString(NPFog.d(2099955777))
            else -> throw IllegalArgumentException()
        }
    }

}
