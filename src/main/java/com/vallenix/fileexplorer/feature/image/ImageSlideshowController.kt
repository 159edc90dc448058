/*
 * Runs an automatic image slideshow on a ViewPager2. A coroutine on the activity's lifecycle scope
 * waits, scrolls to the next page with an animated fake drag, and repeats until the last page, a
 * stop or a pause. The loop, the back handler and the public controls share the running and paused
 * flags. pauseSlideshow keeps running true, so resumeSlideshow can restart with the saved
 * interval. While a slideshow starts, a fade page transformer is applied and a back callback is
 * enabled that stops the slideshow instead of leaving; stopping disables both.
 */
package com.vallenix.fileexplorer.feature.image

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.vallenix.ex.file.manager.R
import com.vallenix.fileexplorer.feature.activity.AceImageActivity
import com.vallenix.fileexplorer.ui.widget.FadeOutPageTransformer
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ImageSlideshowController(val viewPager: ViewPager2, val activity: AceImageActivity) {
    private var running = false
    private var paused = false
    private var animator: ValueAnimator? = null
    private var job: Job? = null
    /**
     * Interval choices in milliseconds; selectedIntervalIndex indexes this array, so it must stay
     * within its five entries.
     */
    private val intervals = longArrayOf(1000L, 3000L, 5000L, 10000L, 15000L)
    /**
     * Interval of the last start, reused by resumeSlideshow.
     */
    private var intervalMs = 1000L
    private var selectedIntervalIndex = 0

    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (this@ImageSlideshowController.isRunning) {
                stopSlideshow()
            } else {
                // Disabled around the re-dispatch so the dispatcher hands back to the next handler
                // instead of calling this one again.
                isEnabled = false
                this@ImageSlideshowController.activity.onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    private val pageTransformer = FadeOutPageTransformer()

    init {
        activity.onBackPressedDispatcher.addCallback(backCallback)
    }

    val isRunning: Boolean
        get() = running

    fun stopSlideshow() {
        running = false
        paused = false
        stopAnimation()
    }

    fun pauseSlideshow() {
        if (running) {
            paused = true
            stopAnimation()
        }
    }

    fun resumeSlideshow() {
        if (paused) {
            paused = false
            startSlideshow(intervalMs)
        }
    }

    fun showIntervalDialog() {
        paused = false
        // Acts as a toggle: a running slideshow is stopped and no dialog is shown.
        if (running) {
            stopSlideshow()
            return
        }
        // A tapped choice is stored at once, but the slideshow starts only from the positive
        // button.
        MaterialDialog(activity).title(R.string.aqr).positiveButton {
            startSlideshow(intervals[selectedIntervalIndex])
            it.dismiss()
        }.negativeButton { it.dismiss() }.listItemsSingleChoice(
            res = R.array.j,
            items = null,
            disabledIndices = null,
            initialSelection = selectedIntervalIndex,
            waitForPositiveButton = false
        ) { _, index, _ ->
            selectedIntervalIndex = index
        }.show()
    }

    private fun animatePage(pager: ViewPager2, index: Int, durationMs: Long, interpolator: AccelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()) {
        // Cancelling the previous animator ends its fake drag through its listener before a new
        // drag begins.
        this.animator?.cancel()
        // Animates the pixel distance to the target page. For example, width 1080 and one page
        // ahead animates 0 to 1080, and each update drags by the negated change since the last, so
        // reaching 540 from 0 drags by -540.
        val animatorValueOf = ValueAnimator.ofInt(0, pager.width * (index - pager.currentItem))
        this.animator = animatorValueOf
        // Last applied offset, so each update drags only by the delta
        val ref = Ref.IntRef()
        animatorValueOf.addUpdateListener { valueAnimator ->
            val intValue = valueAnimator.animatedValue as Int
            pager.fakeDragBy(-(intValue - ref.element).toFloat())
            ref.element = intValue
        }
        // The listener begins the fake drag on start and ends it on end or cancel.
        this.animator?.addListener(SlideshowAnimatorListener(pager))
        this.animator?.let {
            it.duration = durationMs
            it.interpolator = interpolator
            it.start()
        }
    }

    private fun startSlideshow(interval: Long) {
        intervalMs = interval
        running = true
        pageTransformer.setEnabled(true)
        viewPager.setPageTransformer(this.pageTransformer)
        viewPager.requestTransform()

        // Only one loop runs at a time; starting again cancels the previous loop.
        job?.cancel()
        job = activity.lifecycleScope.launch {
            if (!isRunning || paused) return@launch
            // Each wait adds the 800 ms page animation to the interval, so at 3000 ms the pages
            // change about every 3.8 s.
            delay(interval + 800L)

            // Advance one page per interval until stopped or paused
            while (isRunning && !paused) {
                // While the activity blocks advancing, the page stays put but the loop keeps
                // waiting.
                if (!activity.isSlideAdvanceBlocked) {
                    val count = viewPager.adapter?.itemCount ?: 0
                    val next = viewPager.currentItem + 1
                    if (next < count) {
                        animatePage(viewPager, next, 800L)
                    } else {
                        // At the last page the slideshow stops; continue re-checks the loop
                        // condition, which now fails and ends the coroutine.
                        stopSlideshow()
                        continue
                    }
                }

                // Re-checked after animating, so a stop or pause during this pass skips the next
                // wait.
                if (!isRunning || paused) break
                delay(interval + 800L)
            }
        }
        backCallback.isEnabled = true
    }

    private fun stopAnimation() {
        val it = animator
        if (it != null && it.isRunning) {
            it.cancel()
        }
        // The transformer is disabled on a later pass of the view's message queue, not inside this
        // call.
        viewPager.post {
            pageTransformer.setEnabled(false)
            viewPager.requestTransform()
        }
        backCallback.isEnabled = false
    }

    companion object
}
