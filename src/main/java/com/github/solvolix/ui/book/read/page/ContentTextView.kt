package com.github.solvolix.ui.book.read.page

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A page's text: the current chapter, scrolled within the page. */
class ContentTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    init {
        movementMethod = ScrollingMovementMethod()
    }
}
