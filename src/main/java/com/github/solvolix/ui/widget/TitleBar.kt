package com.github.solvolix.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.Toolbar

/** The reader menus' title bar: the book's name and a way back. */
class TitleBar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs)
