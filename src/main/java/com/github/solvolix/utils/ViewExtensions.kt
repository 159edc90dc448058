package com.github.solvolix.utils

import android.view.View
import android.widget.ScrollView

fun ScrollView.resetScroll() = scrollTo(0, 0)

/** Lays the view out and draws it again. */
fun View.refresh() {
    requestLayout()
    invalidate()
}
