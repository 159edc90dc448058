package com.github.solvolix.ui.book.read.page

import ace.ThemeColors
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import com.github.solvolix.databinding.EbViewBookPageBinding
import com.github.solvolix.help.config.ReadBookConfig
import com.github.solvolix.model.ReadBook

/**
 * The page: the current chapter's text under its title, the progress below. A tap on the left
 * third goes back a chapter, on the right third forward, in the middle it calls onMenu. The page
 * animation is a slide of the new chapter's text (none for animation 4).
 */
class ReadView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val binding = EbViewBookPageBinding.inflate(LayoutInflater.from(context), this, true)
    var pageAnim = 0
    var onMenu: (() -> Unit)? = null

    init {
        binding.contentTextView.setOnTouchListener { v, e ->
            if (e.action == MotionEvent.ACTION_UP && e.eventTime - e.downTime < 300) onTap(e.x, v.width)
            false
        }
    }

    private fun onTap(x: Float, width: Int) {
        val index = ReadBook.book?.durChapterIndex ?: return
        when {
            x < width / 3f -> ReadBook.openChapter(index - 1)
            x > width * 2 / 3f -> ReadBook.openChapter(index + 1)
            else -> onMenu?.invoke()
        }
    }

    fun upContent(resetPageOffset: Boolean) {
        val chapter = ReadBook.curChapter
        binding.headerLeft.text = chapter?.title
        binding.contentTextView.text = chapter?.content
        binding.footerRight.text = chapter?.let { "${it.index + 1}/${ReadBook.chapters.size}" }
        if (resetPageOffset) {
            binding.contentTextView.scrollTo(0, 0)
            if (pageAnim != 4) {
                binding.contentTextView.translationX = width.toFloat()
                binding.contentTextView.animate().translationX(0f).setDuration(250).start()
            }
        }
    }

    /** The reader's colours, text size and weight. */
    fun upStyle() {
        val text = ThemeColors.getPrimaryTextColor(context)
        binding.background.setBackgroundColor(ThemeColors.getBackgroundColor(context))
        binding.contentTextView.setTextColor(text)
        binding.contentTextView.textSize = ReadBookConfig.textSize.toFloat()
        binding.contentTextView.typeface = when (ReadBookConfig.textBold) {
            1 -> Typeface.DEFAULT_BOLD
            2 -> Typeface.create("sans-serif-light", Typeface.NORMAL)
            else -> Typeface.DEFAULT
        }
        listOf(binding.headerLeft, binding.headerMiddle, binding.headerRight,
            binding.footerLeft, binding.footerMiddle, binding.footerRight).forEach { it.setTextColor(text) }
    }
}
