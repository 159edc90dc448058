package com.github.solvolix.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A clickable frame that dims while it is pressed. */
class TouchEffectFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        alpha = if (isPressed) 0.6f else 1f
    }
}
