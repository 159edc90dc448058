/*
 * Lists the chapters held by the activity-wide TocViewModel and marks the one at ReadBook's
 * current chapter index with the accent colour and a tag. A tap opens a chapter, redraws the list
 * and closes the contents drawer.
 */
package com.github.solvolix.ui.book.toc

import ace.ThemeColors
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.github.solvolix.R
import com.github.solvolix.base.adapter.ItemViewHolder
import com.github.solvolix.base.adapter.RecyclerAdapter
import com.github.solvolix.data.entities.BookChapter
import com.github.solvolix.databinding.EbFragmentChapterListBinding
import com.github.solvolix.databinding.EbItemChapterListBinding
import com.github.solvolix.model.ReadBook
import com.github.solvolix.ui.book.read.ReadBookActivity

/** The drawer's chapter tab: the book's chapters, the current one marked; a tap opens one. */
class ChapterListFragment : Fragment(R.layout.eb_fragment_chapter_list) {
    private val viewModel: TocViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = ChapterAdapter()
        EbFragmentChapterListBinding.bind(view).recyclerView.adapter = adapter
        // The observed count itself is unused: each change makes the adapter take the whole of
        // viewModel.chapters again.
        viewModel.chapterCountLiveData.observe(viewLifecycleOwner) { adapter.setItems(viewModel.chapters) }
    }

    private inner class ChapterAdapter : RecyclerAdapter<BookChapter, EbItemChapterListBinding>(requireContext()) {
        override fun createBinding(parent: ViewGroup) = EbItemChapterListBinding.inflate(inflater, parent, false)

        override fun convert(holder: ItemViewHolder, binding: EbItemChapterListBinding, item: BookChapter, payloads: MutableList<Any>) {
            // Compares the chapter's own index, not its row, with the book's current index. With
            // no open book, no row is marked.
            val current = item.index == ReadBook.book?.durChapterIndex
            binding.chapterNameText.text = item.title
            binding.chapterNameText.setTextColor(
                if (current) ThemeColors.getAccentColor(context) else ThemeColors.getPrimaryTextColor(context))
            binding.tagText.visibility = if (current) View.VISIBLE else View.GONE
        }

        override fun setItemListeners(holder: ItemViewHolder, binding: EbItemChapterListBinding) {
            binding.contentLayout.setOnClickListener {
                // The row position is passed as the chapter index, so the rows must stand in
                // chapter order starting from 0.
                ReadBook.openChapter(holder.layoutPosition)
                // Rebinds every row so that convert moves the mark to whichever chapter ReadBook
                // now holds as current.
                notifyDataSetChanged()
                (activity as? ReadBookActivity)?.closeToc()
            }
        }
    }
}
