/*
 * Tints the progress and the thumb with the accent colour at creation; applyTheme recolours them
 * after a theme change, as PdfMenu calls it.
 */
package com.github.solvolix.lib.theme.view

import ace.ThemeColors
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

/** A seek bar in the reader's accent colour. */
class ThemeSeekBar(context: Context, attrs: AttributeSet?) : AppCompatSeekBar(context, attrs) {
    init {
        applyTheme()
    }

    fun applyTheme() {
        val accent = ColorStateList.valueOf(ThemeColors.getAccentColor(context))
        progressTintList = accent
        thumbTintList = accent
    }
}
