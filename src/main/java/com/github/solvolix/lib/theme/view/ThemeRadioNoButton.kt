package com.github.solvolix.lib.theme.view

import ace.ThemeColors
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton

/** A radio button shown by its background and text alone, in the reader's colours. */
class ThemeRadioNoButton(context: Context, attrs: AttributeSet?) : AppCompatRadioButton(context, attrs) {
    private var touchEffect = false

    init {
        buttonDrawable = null
        applyTheme()
    }

    /** Dims the button while it is pressed. */
    fun setTouchEffect(enabled: Boolean) {
        touchEffect = enabled
    }

    fun applyTheme() {
        setTextColor(ThemeColors.getPrimaryTextColor(context))
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        if (touchEffect) alpha = if (isPressed) 0.6f else 1f
    }
}
