package com.github.solvolix.ui.widget.recycler.scroller

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** A vertical list with a scroll bar to drag. */
class FastScrollRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {
    init {
        layoutManager = LinearLayoutManager(context)
        isVerticalScrollBarEnabled = true
    }
}
