package com.github.obrivik.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/** The carousel's page change: the leaving page fades and shrinks as the next slides over it. */
class DepthPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        if (position <= 0f || position >= 1f) {
            page.alpha = if (position < -1f || position > 1f) 0f else 1f
            page.translationX = 0f
            page.scaleX = 1f
            page.scaleY = 1f
        } else {
            page.alpha = 1 - position
            page.translationX = page.width * -position
            val scale = 0.75f + 0.25f * (1 - abs(position))
            page.scaleX = scale
            page.scaleY = scale
        }
    }
}
