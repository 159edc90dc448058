/*
 * Sets the primary text colour once, at creation; a later theme change doesn't recolour it.
 */
package com.github.solvolix.lib.theme.view

import ace.ThemeColors
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** An edit text in the reader's colours. */
class ThemeEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    init {
        setTextColor(ThemeColors.getPrimaryTextColor(context))
    }
}
