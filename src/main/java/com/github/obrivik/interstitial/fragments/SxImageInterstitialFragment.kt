/*
 * Shows the image-carousel interstitial inside an SxInterstitialActivity. The ad is fetched from
 * the host in onCreateView. Once the view exists, the fragment hides the status bar, builds the
 * carousel from the ad's image URLs, binds the text views and starts the close countdown. The
 * close control stays disabled until the countdown reaches zero, and then it calls closeImageAd.
 * Taps on the info area or the action button close the ad and then report the click. Carousel
 * auto-scroll stops in onPause and restarts in onResume, and pending countdown ticks are dropped
 * in onDetach.
 */
package com.github.obrivik.interstitial.fragments

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.misadex.module.R
import com.bumptech.glide.Glide
import com.github.obrivik.interstitial.SxInterstitialActivity
import com.github.obrivik.interstitial.SxInterstitialAd
import com.github.obrivik.ui.CarouselViewPagerDelegate

class SxImageInterstitialFragment : Fragment(), View.OnClickListener {

    private lateinit var sxInterstitialAd: SxInterstitialAd

    private lateinit var carouselViewPagerDelegate: CarouselViewPagerDelegate

    /**
     * The handler posts on the main looper, so countdown ticks run on the UI thread and can update
     * views directly.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var startTime: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val sxInterstitialActivity = (activity as SxInterstitialActivity)
        sxInterstitialAd = sxInterstitialActivity.getInterstitialAd()
        return LayoutInflater.from(context)
            .inflate(R.layout.sx_interstitial_image_layout, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTime = System.currentTimeMillis()
        hideStatusBar()
        setupCarousel(view)
        bindAdViews(view)
    }

    private fun bindAdViews(view: View) {
        val itemAdAppIcon = view.findViewById<AppCompatImageView>(R.id.obrivik_app_icon)
        val itemAdAppTitle = view.findViewById<TextView>(R.id.obrivik_app_title)
        val itemAdAppContent = view.findViewById<TextView>(R.id.obrivik_app_content)
        // This view, with id obrivik_close_ads, is the close control that the countdown enables.
        val itemAdAppDownloads = view.findViewById<TextView>(R.id.obrivik_close_ads)

        Glide.with(requireContext())
            .load(Uri.parse(sxInterstitialAd.adInfo.iconUrl))
            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
            .into(itemAdAppIcon)

        itemAdAppTitle.text = sxInterstitialAd.adInfo.title

        val cta = sxInterstitialAd.adInfo.description
        if (cta != null) {
            itemAdAppContent.text = cta
        } else {
            itemAdAppContent.visibility = View.GONE
        }

        // The countdown starts at closeDelaySeconds, and a value of zero or less enables closing
        // at once.
        updateCloseCountdown(itemAdAppDownloads, sxInterstitialAd.adInfo.closeDelaySeconds)

        itemAdAppDownloads.setOnClickListener {
            closeAd()
        }
        
        val itemAdAppInfo = view.findViewById<View>(R.id.obrivik_app_info_layout)
        itemAdAppInfo.setOnClickListener(this)
    }

    // Keeps the close button disabled and ticks the remaining seconds down once per second
    private fun updateCloseCountdown(itemAdAppDownloads: TextView, t: Int) {
        // These guards stop further ticks once the fragment is detached or the activity is going
        // away. Without them, getString would be called with no attached context.
        if (isDetached) return
        if (activity?.isFinishing == true) return
        if (activity?.isDestroyed == true) return
        // For example, t = 3 shows 3, then 2, then 1, one second apart. The next call, with 0,
        // enables the button, so closing is blocked for about 3 seconds.
        if (t > 0) {
            itemAdAppDownloads.isEnabled = false
            itemAdAppDownloads.text = getString(R.string.sx_text_close_time, t)
            mainHandler
                .postDelayed({
                    updateCloseCountdown(itemAdAppDownloads, t - 1)
                }, 1000)
        } else {
            itemAdAppDownloads.isEnabled = true
            itemAdAppDownloads.text = getString(R.string.sx_text_close)
        }
    }

    private fun setupCarousel(view: View) {
        val ctx = requireContext()
        val vpImage = view.findViewById<ViewPager2>(R.id.obrivik_image_viewpager)
        val llDots = view.findViewById<ViewGroup>(R.id.obrivik_dots_indicator)
        // The non-null assertion throws if the ad carries no image list, so this layout needs
        // imageUrls.
        val imageList: List<String> = sxInterstitialAd.adInfo.imageUrls!!
        carouselViewPagerDelegate = CarouselViewPagerDelegate(
            ctx, this, vpImage, llDots, imageList, this
        )
        carouselViewPagerDelegate.setUp()
        val itemAdAppAction = view.findViewById<TextView>(R.id.obrivik_app_action_btn)
        itemAdAppAction.text = sxInterstitialAd.adInfo.actionText
        itemAdAppAction.setOnClickListener(this)
    }

    private fun hideStatusBar() {
        activity?.window?.let { window ->
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
            windowInsetsController.hide(WindowInsetsCompat.Type.statusBars())
            // After hiding, a swipe brings the status bar back only briefly.
            windowInsetsController.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    private fun closeAd() {
        activity?.let {
            if (it is SxInterstitialActivity) {
                it.closeImageAd()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // carouselViewPagerDelegate is assigned in onViewCreated, so this call relies on the view
        // having been created first.
        carouselViewPagerDelegate.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        // The ViewPager2 is looked up again from the current view. If the view is gone,
        // auto-scroll is not restarted.
        view?.findViewById<ViewPager2>(R.id.obrivik_image_viewpager)?.let {
            carouselViewPagerDelegate.restartAutoScroll(
                it
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Passing null removes every pending callback on this handler, including the next
        // countdown tick.
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * The clicked view is ignored. The ad is closed through closeImageAd first, and handleAdClick
     * is called after that.
     */
    override fun onClick(v: View?) {
        activity?.let {
            if (it is SxInterstitialActivity) {
                it.closeImageAd()
                it.handleAdClick()
            }
        }
    }
}
