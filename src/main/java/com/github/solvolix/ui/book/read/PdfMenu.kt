/*
 * Inflates its menu layout into itself and paints the title bar, bottom bar, labels and seek bar
 * from ThemeColors at creation. applyTheme repaints them after a theme change, as
 * PdfActivity.refreshTheme calls it.
 */
package com.github.solvolix.ui.book.read

import ace.ThemeColors
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.github.solvolix.databinding.EbViewPdfMenuBinding

/** The PDF reader's menu over the page: title bar, page seek bar, contents and settings buttons. */
class PdfMenu(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Attached on inflate, so the binding's views are children of this frame.
     */
    val binding = EbViewPdfMenuBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        applyTheme()
    }

    fun applyTheme() {
        val background = ThemeColors.getBackgroundColor(context)
        val text = ThemeColors.getPrimaryTextColor(context)
        binding.titleBar.setBackgroundColor(background)
        binding.titleBar.setTitleTextColor(text)
        binding.bottomMenu.setBackgroundColor(background)
        binding.catalogText.setTextColor(text)
        binding.settingText.setTextColor(text)
        binding.seekReadPage.applyTheme()
    }
}
