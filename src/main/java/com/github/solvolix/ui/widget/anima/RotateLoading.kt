package com.github.solvolix.ui.widget.anima

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The spinner shown while a book is being opened. */
class RotateLoading(context: Context, attrs: AttributeSet?) : ProgressBar(context, attrs)
