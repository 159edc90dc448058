package com.github.solvolix.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A header or footer field of the page (chapter title, progress). */
class BatteryView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
