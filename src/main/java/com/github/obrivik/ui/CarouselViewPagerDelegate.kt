/*
 * Runs an image carousel on a ViewPager2 with optional dot indicators and timed auto-advance.
 * setUp installs the looping adapter, page transformer and a page callback, builds the dots, then
 * starts auto-scroll. The callback highlights the dot for the selected page, cancels auto-scroll
 * while the user drags and restarts it once scrolling is idle. Auto-scroll is a coroutine in the
 * view lifecycle scope, held in the shared job field so that a restart replaces the running loop.
 */
package com.github.obrivik.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.misadex.module.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CarouselViewPagerDelegate(
    private val context: Context,
    private val viewLifecycleOwner: LifecycleOwner,
    private val viewPager: ViewPager2,
    private val indicatorContainer: ViewGroup?,
    private val imageUrls: List<String>,
    private val itemClickListener: View.OnClickListener
) {
    companion object {
        // 自动切换的时间间隔
        private const val AUTO_SCROLL_INTERVAL = 3000L
        // 首次切换前的等待时间
        private const val TOUCH_SCROLL_PAUSE = AUTO_SCROLL_INTERVAL
    }

    /**
     * Current auto-scroll coroutine. restartAutoScroll and stopAutoScroll cancel it before any
     * replacement starts, so only one loop advances the pager.
     */
    private var job: Job? = null



    /**
     * Builds one dot per URL with the first marked active, matching page 0. LayoutParams and
     * margins take raw pixels here, not dp.
     */
    private fun createIndicators(indicatorContainer: ViewGroup) {
        val size = imageUrls.size
        indicatorContainer.removeAllViews()

        repeat(size) { index ->
            val dot = ImageView(context).apply {
                setImageResource(if (index == 0) R.drawable.sx_dot_active else R.drawable.sx_dot_inactive)
                val params = LinearLayout.LayoutParams(12, 12).apply {
                    setMargins(8, 0, 8, 0) // 间距
                }
                layoutParams = params
            }
            indicatorContainer.addView(dot)
        }
    }

    private fun highlightIndicator(indicatorContainer: ViewGroup, index: Int) {
        for (i in 0 until indicatorContainer.childCount) {
            // Casts every child, so the container must hold only the dots added by
            // createIndicators.
            val dot = indicatorContainer.getChildAt(i) as ImageView
            dot.setImageResource(if (i == index) R.drawable.sx_dot_active else R.drawable.sx_dot_inactive)
        }
    }


    fun setUp() {
        viewPager.apply {
            isUserInputEnabled = true
            adapter = CarouselImageAdapter(imageUrls, itemClickListener)
            setPageTransformer(DepthPageTransformer())

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Selected positions run far past the list size, so they are folded. For
                    // example, position 7 with 3 URLs highlights dot 1.
                    indicatorContainer?.let { highlightIndicator(it, position % imageUrls.size) }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                    when (state) {
                        ViewPager2.SCROLL_STATE_IDLE -> restartAutoScroll(viewPager)
                        ViewPager2.SCROLL_STATE_DRAGGING -> stopAutoScroll()
                    }
                }
            })
        }

        // The container is hidden, yet its dots are still built and kept in sync.
        indicatorContainer?.visibility = View.GONE
        indicatorContainer?.let { createIndicators(it) }

        restartAutoScroll(viewPager)
    }


    fun restartAutoScroll(viewPager: ViewPager2) {
        job?.cancel()

        job = viewLifecycleOwner.lifecycleScope.launch {
            if (!isActive) return@launch

            delay(TOUCH_SCROLL_PAUSE)

            while (true) {
                val adapter = viewPager.adapter ?: break
                val itemCount = adapter.itemCount
                // Stops the loop when there is nothing to cycle through.
                if (itemCount <= 1) break

                // With Int.MAX_VALUE items, the modulo wraps only at the very last position. For
                // example, currentItem 4 becomes 5.
                val next = (viewPager.currentItem + 1) % itemCount
                viewPager.setCurrentItem(next, true)

                if (!isActive) break
                delay(AUTO_SCROLL_INTERVAL)
            }
        }
    }

    fun stopAutoScroll() {
        job?.cancel()
    }

}
