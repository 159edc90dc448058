/*
 * A radio button whose start drawable switches between a checked and an unchecked icon. Icons come
 * from XML attributes or from the two setters, and every path that changes an icon or the checked
 * state calls updateIcon to redraw the current one.
 */
package com.vallenix.fileexplorer.ui.view

import ace.DrawableUtils
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat
import com.vallenix.fileexplorer.R

class StateIconRadioButton : AppCompatRadioButton {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        loadAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    ) {
        loadAttributes(context, attrs)
    }

    private var checkedIcon: Drawable? = null
    private var uncheckedIcon: Drawable? = null

    private fun updateIcon() {
        val icon = if (isChecked) {
            checkedIcon
        } else {
            uncheckedIcon
        }
        // With no icon for the current state, the existing start drawable is left in place rather
        // than cleared.
        if (icon != null) {
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        }
    }

    private fun loadAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                R.styleable.StatedIconRadioButton,
            ).apply {
                // Styleable index 1 holds the unchecked icon and index 0 the checked one; -1 marks
                // a missing attribute, which leaves that icon null.
                val uncheckedIconRes = getResourceId(1, -1)
                if (uncheckedIconRes != -1) {
                    uncheckedIcon = ContextCompat.getDrawable(context, uncheckedIconRes)
                }

                val checkedIconRes = getResourceId(0, -1)
                if (checkedIconRes != -1) {
                    checkedIcon = ContextCompat.getDrawable(context, checkedIconRes)
                }

                // recycle must come after both reads, since the typed array cannot be used once it
                // is returned.
                recycle()
            }
        }
        updateIcon()
    }

    override fun setChecked(checked: Boolean) {
        super.setChecked(checked)
        updateIcon()
    }

    /**
     * The argument goes through DrawableUtils.resolveResourceId first; a result of -1 keeps the
     * previous checked icon but still refreshes the drawable.
     */
    fun setStartCheckIconRes(startIcon: Int) {
        val startIconResId = DrawableUtils.resolveResourceId(context, startIcon)
        if (startIconResId != -1) {
            checkedIcon = ContextCompat.getDrawable(context, startIconResId)
        }
        updateIcon()
    }

    fun setStartUncheckIconRes(startIcon: Int) {
        val startIconResId = DrawableUtils.resolveResourceId(context, startIcon)
        if (startIconResId != -1) {
            uncheckedIcon = ContextCompat.getDrawable(context, startIconResId)
        }
        updateIcon()
    }
}
