package com.github.solvolix.utils

import android.view.View
import android.widget.RadioGroup
import android.widget.ScrollView

fun ScrollView.resetScroll() = scrollTo(0, 0)

/** Lays the view out and draws it again. */
fun View.refresh() {
    requestLayout()
    invalidate()
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/** The position among the group's children of the child with this id, -1 for none. */
fun RadioGroup.getIndexById(id: Int): Int = (0 until childCount).firstOrNull { getChildAt(it).id == id } ?: -1
