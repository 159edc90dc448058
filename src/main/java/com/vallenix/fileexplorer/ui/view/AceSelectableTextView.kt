package com.vallenix.fileexplorer.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration

class AceSelectableTextView : DirectionTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    private var lastDownTime = 0L

    // A release shorter than the long-press timeout counts as a click
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Wall-clock time of the press; ACTION_UP compares against it to tell a tap from a
                // long press.
                lastDownTime = System.currentTimeMillis()
                super.onTouchEvent(event)
            }

            // A null event falls through to the superclass too.
            MotionEvent.ACTION_MOVE, null -> {
                super.onTouchEvent(event)
            }

            MotionEvent.ACTION_UP -> {
                if (System.currentTimeMillis() - lastDownTime < ViewConfiguration.getLongPressTimeout()) {
                    onVisibilityChanged(this, GONE)
                    callOnClick()
                    // A short release is consumed here, so the superclass never receives this
                    // ACTION_UP: the press and its pending long press are ended by hand.
                    cancelLongPress()
                    isPressed = false
                    true
                } else {
                    super.onTouchEvent(event)
                }
            }

            else -> {
                super.onTouchEvent(event)
            }
        }
    }
}
