/*
 * Shows a banner ad fetched through ObriVikAds and keeps replacing it on a timer. loadAd stores
 * the ad id and requests an ad; each loaded item is rendered by showAd into one of three layouts
 * chosen by its layout type. An impression is then reported and a reload is scheduled after the
 * item's refresh interval, so every shown ad queues the next. Video layouts own an ExoPlayer and
 * image layouts a carousel, which are released or paused as ads change or the view detaches, and
 * destroy stops further showing and pending reloads.
 */
package com.github.obrivik.banner

import ace.AdItem
import ace.AdLoadListener
import ace.BannerAdItem
import ace.BannerAdListener
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import androidx.viewpager2.widget.ViewPager2
import com.misadex.module.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.github.obrivik.ObriVikAdType
import com.github.obrivik.ObriVikAds
import com.github.obrivik.ui.CarouselViewPagerDelegate
import com.github.obrivik.utils.ResourcesLoader

class SxBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Main-thread handler, so refresh reloads are posted to the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by loadAd and read by each scheduled reload, so loadAd must run before any ad can be
     * shown.
     */
    private lateinit var adId: String
    private var adItem: BannerAdItem? = null

    private var player: ExoPlayer? = null
    private var carousel: CarouselViewPagerDelegate? = null
    private var adListener: BannerAdListener? = null
    /**
     * Once true, showAd returns at once, so loads that finish after destroy draw nothing.
     */
    private var destroyed = false

    fun setAdListener(listener: BannerAdListener) {
        adListener = listener
    }

    fun loadAd(adId: String) {
        this.adId = adId
        ObriVikAds.loadAd(adId, ObriVikAdType.BANNER, object : AdLoadListener {
            override fun onError(code: Int, message: String?) {
                super.onError(code, message)
                adListener?.onError(code, message)
            }

            override fun onAdLoaded(adItem: AdItem) {
                super.onAdLoaded(adItem)
                // The cast assumes a banner request yields a BannerAdItem; any other type throws
                // here.
                this@SxBannerAdView.adItem = adItem as BannerAdItem
                adListener?.onLoaded()
                showAd()
            }
        })
    }

    fun showAd() {
        if (destroyed) return
        val d = adItem ?: return
        // Captured before building, because buildVideoLayout replaces the player field with a
        // fresh one.
        val previousPlayer = player
        val layout: View? = when (d.layoutType()) {
            0 -> buildImageLayout(d)
            1 -> buildVideoLayout(d)
            2 -> buildTextLayout(d)
            else -> null
        }
        val time = d.refreshInterval()
        // An unknown layout type shows nothing and schedules no refresh, so the refresh chain ends
        // there.
        if (layout != null) {
            ObriVikAds.reportImpression(d.adId(), ObriVikAdType.BANNER)
            // 替换视图前释放上一个广告的播放器
            previousPlayer?.release()
            // If the new layout had no video, the field still points at the released player and is
            // cleared; going from video to video keeps the new one. Example: video then image
            // releases and nulls the old player.
            if (player === previousPlayer) player = null
            removeAllViews()
            addView(layout)
            // The interval is passed as milliseconds to postDelayed.
            scheduleRefresh(time)
        }
    }

    private fun buildTextLayout(item: BannerAdItem): View {
        val d = item
        val layout = LayoutInflater.from(context).inflate(R.layout.sx_banner_text_layout, this, false)
        layout.apply {
            findViewById<TextView>(R.id.ad_title).text = d.title()
            findViewById<TextView>(R.id.ad_desc).text = d.description() ?: d.summary()
            findViewById<Button>(R.id.ad_btn).apply {
                text = d.buttonText()
                setOnClickListener(this@SxBannerAdView)
            }

            // action
            setOnClickListener(this@SxBannerAdView)
            // icon
            Glide.with(this@SxBannerAdView.context).load(Uri.parse(d.iconUrl())).apply(RequestOptions.bitmapTransform(RoundedCorners(30))).into(findViewById<ImageView>(R.id.ad_icon))
        }
        return layout
    }

    private fun buildVideoLayout(item: BannerAdItem): View {
        val d = item
        val layout = LayoutInflater.from(context).inflate(R.layout.sx_banner_video_layout, this, false)
        layout.apply {
            findViewById<TextView>(R.id.ad_title).text = d.title()
            findViewById<TextView>(R.id.ad_desc).text = d.description() ?: d.summary()
            findViewById<Button>(R.id.ad_btn).apply {
                text = d.buttonText()
                setOnClickListener(this@SxBannerAdView)
            }

            // action
            setOnClickListener(this@SxBannerAdView)

            findViewById<PlayerView>(R.id.player_view).apply {
                layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                    // Landscape sources get a 16:9 frame and others a square one: 1920 by 1080
                    // gives 16:9, 720 by 720 gives 1:1. Both dimensions must be non-null.
                    dimensionRatio = if (d.videoWidth()!! > d.videoHeight()!!) "16:9" else "1:1"
                }
                preparePlayer(this, d)
            }
        }
        return layout
    }

    private fun buildImageLayout(item: BannerAdItem): View {
        val d = item
        val layout = LayoutInflater.from(context).inflate(R.layout.sx_banner_image_layout, this, false)
        layout.apply {
            // content
            findViewById<TextView>(R.id.ad_title).text = d.title()
            findViewById<TextView>(R.id.ad_desc).text = d.description() ?: d.summary()

            // button
            findViewById<Button>(R.id.ad_btn).apply {
                text = d.buttonText()
                setOnClickListener(this@SxBannerAdView)
            }

            // action
            setOnClickListener(this@SxBannerAdView)

            // The hosting context must be a LifecycleOwner and images must be non-null, or this
            // throws.
            val cld = CarouselViewPagerDelegate(
                context = this@SxBannerAdView.context,
                viewLifecycleOwner = this@SxBannerAdView.context as LifecycleOwner,
                viewPager = findViewById<ViewPager2>(R.id.ad_viewpager),
                indicatorContainer = findViewById<ViewGroup>(R.id.indicator_container),
                imageUrls = d.images()!!,
                itemClickListener = this@SxBannerAdView
            )
            // Kept so attach and detach can resume or stop auto-scrolling.
            carousel = cld
            cld.setUp()
        }
        return layout
    }

    /**
     * findViewById gives null when the current layout has no pager, so only an image ad resumes
     * scrolling.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 重新 attach 后恢复图片轮播（显示时才轮播）
        findViewById<ViewPager2>(R.id.ad_viewpager)?.let { vp -> carousel?.restartAutoScroll(vp) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        carousel?.stopAutoScroll()
    }

    /**
     * Every clickable part opens the same ad, whichever view was tapped.
     */
    override fun onClick(view: View?) {
        adItem?.let { ad -> ObriVikAds.openAd(context, ad) }
    }

    private fun scheduleRefresh(intervalMs: Long) {
        // Reloads use AdLoadCallback rather than the listener from loadAd, so adListener hears
        // neither loads nor errors from refreshes.
        handler.postDelayed({ ObriVikAds.loadAd(adId, ObriVikAdType.BANNER, AdLoadCallback(this)) }, intervalMs)
    }

    @OptIn(UnstableApi::class)
    private fun preparePlayer(pv: PlayerView, d: BannerAdItem) {
        player = ExoPlayer.Builder(context).setHandleAudioBecomingNoisy(true).build()
        pv.player = player

        // Landscape video is zoomed to fill the 16:9 frame; other video fits inside the square
        // one.
        if (d.videoWidth()!! > d.videoHeight()!!) {
            pv.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
        } else {
            pv.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }

        // A cached copy of the video is played when present; otherwise it streams from its URL.
        val vf = ResourcesLoader.getCacheFile(d.videoUrl()!!)
        val item = if (vf.exists()) {
            MediaItem.fromUri(Uri.fromFile(vf))
        } else {
            MediaItem.fromUri(Uri.parse(d.videoUrl()))
        }

        player?.apply {
            setMediaItem(item)
            // Muted and looping one item, starting once prepared.
            volume = 0f
            repeatMode = Player.REPEAT_MODE_ONE
            prepare()
            playWhenReady = true
        }
    }

    /**
     * Releases the player and drops every pending refresh posted on the handler.
     */
    fun destroy() {
        adListener = null
        player?.release()
        player = null
        destroyed = true
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 定时刷新时重新加载，加载到新广告后直接展示
     */
    internal class AdLoadCallback(private val view: SxBannerAdView) : AdLoadListener {
        /**
         * A refresh result replaces the stored item and shows it through showAd, which does
         * nothing if the view was destroyed.
         */
        override fun onAdLoaded(adItem: AdItem) {
            super.onAdLoaded(adItem)
            view.apply {
                this.adItem = adItem as BannerAdItem
                showAd()
            }
        }
    }
}
