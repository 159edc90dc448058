/*
 * Wraps each slideshow page animation in a ViewPager2 fake drag: the drag begins when the
 * animation starts and ends on end or cancel, so a stopped animation leaves no drag open.
 */
package com.vallenix.fileexplorer.feature.image

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import androidx.viewpager2.widget.ViewPager2

class SlideshowAnimatorListener(private val pager: ViewPager2) : AnimatorListenerAdapter() {
    override fun onAnimationCancel(animation: Animator) {
        pager.endFakeDrag()
    }

    override fun onAnimationEnd(animation: Animator) {
        pager.endFakeDrag()
    }

    override fun onAnimationStart(animation: Animator) {
        pager.beginFakeDrag()
    }
}
