package com.github.solvolix.ui.widget.text

import ace.ThemeColors
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** Text in the reader's accent colour (dialog buttons). */
class AccentTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        setTextColor(ThemeColors.getAccentColor(context))
    }
}
