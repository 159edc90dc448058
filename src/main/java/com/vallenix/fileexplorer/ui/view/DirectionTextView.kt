/*
 * A text view whose text direction follows the locale. It is assigned after each super
 * constructor, so it replaces any direction read from XML, however the view is created, and
 * subclasses inherit it.
 */
package com.vallenix.fileexplorer.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class DirectionTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        applyTextDirection()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        applyTextDirection()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        applyTextDirection()
    }

    private fun applyTextDirection() {
        textDirection = TEXT_DIRECTION_LOCALE
    }
}
