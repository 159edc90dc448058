/*
 * Keeps a text size offset from 0 to 45 and shows it plus 5, so the sizes run from 5 to 50. The
 * buttons go through change, which tells the listener; setProgress alone updates the view without
 * telling it.
 */
package com.github.solvolix.ui.widget

import ace.ThemeColors
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.github.solvolix.databinding.EbViewFontSizeSettingBinding

/** The text size stepper: minus, the value, plus, and a default size. */
class FontSizeWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val binding = EbViewFontSizeSettingBinding.inflate(LayoutInflater.from(context), this, true)
    private var progress = 0
    private var onChanged: ((Int) -> Unit)? = null

    init {
        binding.seekReduce.setOnClickListener { change(progress - 1) }
        binding.seekPlus.setOnClickListener { change(progress + 1) }
        binding.defaultSize.setOnClickListener { change(DEFAULT) }
    }

    private fun change(value: Int) {
        // Out-of-range and unchanged values are dropped: minus at 0, plus at 45, or default while
        // already at 15 does nothing and fires no callback.
        if (value in 0..MAX && value != progress) {
            setProgress(value)
            onChanged?.invoke(value)
        }
    }

    /** The size less 5, 0 to 45. */
    fun setProgress(value: Int) {
        progress = value
        // For example, progress 15, the default, shows 20 and checks the default button.
        binding.seekValue.text = (value + 5).toString()
        binding.defaultSize.isChecked = value == DEFAULT
    }

    fun setOnChanged(listener: (Int) -> Unit) {
        onChanged = listener
    }

    fun applyTheme() {
        val text = ThemeColors.getPrimaryTextColor(context)
        binding.seekTitle.setTextColor(text)
        binding.seekValue.setTextColor(text)
        binding.defaultSize.applyTheme()
    }

    private companion object {
        const val DEFAULT = 15
        const val MAX = 45
    }
}
