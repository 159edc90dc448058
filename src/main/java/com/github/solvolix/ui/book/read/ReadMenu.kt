/*
 * Colours the reader's menu from the theme. applyTheme reads the background and primary text
 * colours once, paints the title bar and bottom menu with them, colours the four text labels, and
 * has the seek bar apply its own theme. It must be called again for a theme change to show.
 */
package com.github.solvolix.ui.book.read

import ace.ThemeColors
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.github.solvolix.databinding.EbViewReadMenuBinding

/** The book reader's menu over the page: title bar, chapter seek bar, contents, settings, day/night. */
class ReadMenu(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    val binding = EbViewReadMenuBinding.inflate(LayoutInflater.from(context), this, true)

    fun applyTheme() {
        val background = ThemeColors.getBackgroundColor(context)
        val text = ThemeColors.getPrimaryTextColor(context)
        binding.titleBar.setBackgroundColor(background)
        binding.titleBar.setTitleTextColor(text)
        binding.bottomMenu.setBackgroundColor(background)
        listOf(binding.catalogText, binding.settingText, binding.toggleThemeText, binding.notifyChapter)
            .forEach { it.setTextColor(text) }
        binding.seekReadPage.applyTheme()
    }
}
