/*
 * Lists the open book's bookmarks, read from appDb by the book's URL, and reloads them each time
 * the fragment resumes or upBookmarks is called. A tap opens the bookmarked chapter through
 * ReadBook and asks ReadBookActivity to close the contents drawer.
 */
package com.github.solvolix.ui.book.toc

import android.os.Bundle
import android.text.format.DateFormat
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.github.solvolix.R
import com.github.solvolix.base.adapter.ItemViewHolder
import com.github.solvolix.base.adapter.RecyclerAdapter
import com.github.solvolix.data.appDb
import com.github.solvolix.data.entities.Bookmark
import com.github.solvolix.databinding.EbFragmentBookmarkBinding
import com.github.solvolix.databinding.EbItemBookmarkBinding
import com.github.solvolix.model.ReadBook
import com.github.solvolix.ui.book.read.ReadBookActivity

/** The drawer's bookmark tab: the book's bookmarks; a tap opens the chapter. */
class BookmarkFragment : Fragment(R.layout.eb_fragment_bookmark) {
    private lateinit var adapter: BookmarkAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        adapter = BookmarkAdapter()
        EbFragmentBookmarkBinding.bind(view).recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        upBookmarks()
    }

    fun upBookmarks() {
        // Callers may reach this before onViewCreated has made the adapter, so the call is skipped
        // then. With no open book, the adapter is given null.
        if (::adapter.isInitialized) adapter.setItems(ReadBook.book?.let { appDb.bookmarkDao.getBookmarks(it.bookUrl) })
    }

    private inner class BookmarkAdapter : RecyclerAdapter<Bookmark, EbItemBookmarkBinding>(requireContext()) {
        override fun createBinding(parent: ViewGroup) = EbItemBookmarkBinding.inflate(inflater, parent, false)

        override fun convert(holder: ItemViewHolder, binding: EbItemBookmarkBinding, item: Bookmark, payloads: MutableList<Any>) {
            binding.chapterNameText.text = item.chapterName
            binding.bookText.text = item.bookText
            // Formats the stored time with a fixed year-month-day pattern and a 24-hour clock.
            binding.timeText.text = DateFormat.format("yyyy-MM-dd HH:mm", item.time)
        }

        override fun setItemListeners(holder: ItemViewHolder, binding: EbItemBookmarkBinding) {
            binding.root.setOnClickListener {
                // The list is read again and indexed by the row's layout position, so it matches
                // the row only while the DAO gives the same order as at the last setItems. With no
                // open book, the tap does nothing.
                val mark = appDb.bookmarkDao.getBookmarks(ReadBook.book?.bookUrl ?: return@setOnClickListener)[holder.layoutPosition]
                ReadBook.openChapter(mark.chapterIndex)
                (activity as? ReadBookActivity)?.closeToc()
            }
        }
    }
}
