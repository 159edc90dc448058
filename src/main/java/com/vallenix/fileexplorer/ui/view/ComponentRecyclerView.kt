/*
 * A RecyclerView that claims each touch gesture from its parent on press and gives it back once
 * the finger moves mostly sideways, so vertical drags stay in the list while horizontal swipes can
 * reach the parent.
 */
package com.vallenix.fileexplorer.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.pow

class ComponentRecyclerView : RecyclerView {
    private var downX = 0f
    private var downY = 0f
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr,
    )

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Blocking the parent on every down keeps it from taking the gesture before the
                // move test below runs.
                parent.requestDisallowInterceptTouchEvent(true)
                downX = ev.x
                downY = ev.y
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(ev.x - downX)
                val deltaY = abs(ev.y - downY)
                // Hand the gesture back to the parent once it is a clearly horizontal drag beyond the slop
                if (deltaX.pow(2) + deltaY.pow(2) > touchSlop.toFloat().pow(2)) {
                    // With a slop of 8, a move of 10 across and 6 down gives 136 > 64 and 10 > 9,
                    // so the parent may intercept; 6 across and 10 down keeps it blocked.
                    if (deltaX > deltaY * 1.5) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
