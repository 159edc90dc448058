/*
 * Plays a video interstitial ad inside SxInterstitialActivity, taking the ad from that activity.
 * onCreateView compares the ad's video width and height to choose a horizontal or vertical layout
 * and stores it in layoutId. onViewCreated then builds an ExoPlayer that plays a cached file if
 * one exists, or else streams the URL, and fills in the ad texts, the icon and a countdown skip
 * button. Playback ending, the skip button and ad clicks all close the interstitial through the
 * activity. The player is paused in onPause, resumed in onResume and released in onDestroyView,
 * and pending countdown ticks are dropped in onDetach.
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
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.misadex.module.R
import com.bumptech.glide.Glide
import com.github.obrivik.interstitial.SxInterstitialActivity
import com.github.obrivik.interstitial.SxInterstitialAd
import com.github.obrivik.utils.ResourcesLoader

class SxVideoInterstitialFragment : Fragment(), View.OnClickListener {
    private lateinit var sxInterstitialAd: SxInterstitialAd
    /**
     * Set only in renderPlayer, so onResume, onPause and onDestroyView depend on onViewCreated
     * having run first.
     */
    private lateinit var exoPlayer: ExoPlayer

    private var startTime = 0L

    /**
     * Main-thread handler that runs the one-second countdown ticks.
     */
    private val handler = Handler(Looper.getMainLooper())

    // 当前使用的布局资源 ID
    private var layoutId = -1

    /**
     * Handles taps on the video, the action button, the info layout and the description: it closes
     * the interstitial, then calls handleAdClick. It does nothing if the host is not
     * SxInterstitialActivity.
     */
    override fun onClick(v: View) {
        (activity as? SxInterstitialActivity)?.apply {
            closeInterstitial()
            handleAdClick()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each new view gets a fresh player in renderPlayer, so the old one is released here.
        exoPlayer.release()
    }

    override fun onResume() {
        super.onResume()
        exoPlayer.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        exoPlayer.playWhenReady = false
    }

    override fun onDetach() {
        super.onDetach()
        // Clears every pending countdown tick, so none runs after the fragment is detached.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 倒计时跳过按钮：倒计时结束后变为可点击状态，显示“跳过”或“关闭”
     */
    private fun updateCountdown(skipButton: TextView, seconds: Int, isVertical: Boolean = false) {
        // 检查 Fragment 是否已分离，或者 Activity 是否正在结束或已销毁
        if (isDetached || activity?.isFinishing == true || activity?.isDestroyed == true) {
            return
        }

        // Each call with seconds > 0 shows the count and schedules itself again one second later
        // with seconds - 1. A start of 3 shows 3, 2 and 1, and the fourth call enables the button.
        // A start of 0 or less enables it at once.
        if (seconds > 0) {
            skipButton.isEnabled = false
            skipButton.text = getString(
                if (isVertical) R.string.sx_text_close_time else R.string.sx_text_skip_time,
                seconds
            )
            // The early-return guard above ends this chain once the fragment is detached or the
            // activity is finishing or destroyed.
            handler.postDelayed({ updateCountdown(skipButton, seconds - 1, isVertical) }, 1000)
        } else {
            skipButton.isEnabled = true
            skipButton.text =
                getString(if (isVertical) R.string.sx_text_close else R.string.sx_text_skip)
        }
    }

    /**
     * 初始化 ExoPlayer 和控件
     */
    private fun renderPlayer(view: View) {
        val videoPlayerView = view.findViewById<PlayerView>(R.id.obrivik_video_player_view)
        val appActionBtn = view.findViewById<TextView>(R.id.obrivik_app_action_btn)
        val volumeBtn = view.findViewById<ImageView>(R.id.obrivik_vol_btn)

        exoPlayer = ExoPlayer.Builder(requireContext())
            .setHandleAudioBecomingNoisy(true)
            .build()
        videoPlayerView.player = exoPlayer
        // The !! throws if the ad has no video URL.
        val videoUrl = sxInterstitialAd.getAdData().getVideoUrl()!!

        val cacheFile = ResourcesLoader.getCacheFile(videoUrl)
        // ResourcesLoader maps the URL to a cache file, and a local copy is played instead of the
        // network stream when that file exists.
        val mediaItem = if (cacheFile.exists()) {
            MediaItem.fromUri(Uri.fromFile(cacheFile))
        } else {
            MediaItem.fromUri(Uri.parse(sxInterstitialAd.getAdData().getVideoUrl()!!))
        }
        exoPlayer.setMediaItem(mediaItem)

        // 设置音量并更新图标
        if (sxInterstitialAd.getAdData().isMuted()) {
            exoPlayer.volume = 0f
            volumeBtn.setImageResource(R.drawable.sx_baseline_volume_off_24)
        } else {
            exoPlayer.volume = 1f
            volumeBtn.setImageResource(R.drawable.sx_baseline_volume_on_24)
        }

        // Player.Listener 中处理播放结束事件和视频尺寸变化
        exoPlayer.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_ENDED) {
                    closeAd()
                }
            }

            override fun onVideoSizeChanged(videoSize: VideoSize) {
                val videoWidth = videoSize.width
                val videoHeight = videoSize.height
                val layoutParams = videoPlayerView.layoutParams
                if (videoWidth > 0 && videoHeight > 0) {
                    // Only landscape videos are resized, to height = view width × videoHeight /
                    // videoWidth with integer division. A 1920x1080 video in a 1080-pixel-wide
                    // view gets 1080*1080/1920 = 607.
                    if (videoWidth > videoHeight) {
                        // 横屏视频，根据宽度计算高度
                        layoutParams.height = videoPlayerView.width * videoHeight / videoWidth
                    }
                    videoPlayerView.layoutParams = layoutParams
                }
            }
        })

        exoPlayer.prepare()
        exoPlayer.playWhenReady = true
        appActionBtn.text = sxInterstitialAd.getAdData().getActionText()

        // 点击音量按钮切换静音/有声
        volumeBtn.setOnClickListener {
            // Toggles based on the current volume, so it works whether the ad started muted or
            // not.
            if (exoPlayer.volume > 0f) {
                volumeBtn.setImageResource(R.drawable.sx_baseline_volume_off_24)
                exoPlayer.volume = 0f
            } else {
                volumeBtn.setImageResource(R.drawable.sx_baseline_volume_on_24)
                exoPlayer.volume = 1f
            }
        }

        // 点击视频区域或操作按钮跳转
        videoPlayerView.setOnClickListener(this)
        appActionBtn.setOnClickListener(this)
    }

    /**
     * 绑定广告信息视图
     */
    private fun bindAdViews(view: View) {
        val appIcon = view.findViewById<AppCompatImageView>(R.id.obrivik_app_icon)
        val appTitle = view.findViewById<TextView>(R.id.obrivik_app_title)
        val appContent = view.findViewById<TextView>(R.id.obrivik_app_content)
        val appDes = view.findViewById<TextView?>(R.id.obrivik_app_des)
        val skipAdsTv = view.findViewById<TextView>(R.id.obrivik_skip_ads)

        Glide.with(requireContext())
            .load(Uri.parse(sxInterstitialAd.getAdData().getIconUrl()))
            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
            .into(appIcon)
        appTitle.text = sxInterstitialAd.getAdData().getTitle()
        // Content and description are hidden when null. appDes is nullable and accessed with ?.,
        // so a layout without that view still works.
        sxInterstitialAd.getAdData().getContent()?.let { appContent.text = it }
            ?: run { appContent.visibility = View.GONE }
        sxInterstitialAd.getAdData().getDescription()?.let { appDes?.text = it }
            ?: run { appDes?.visibility = View.GONE }

        // The vertical layout shows "close" texts and the horizontal layout shows "skip" texts.
        val isVertical = layoutId == R.layout.sx_interstitial_video_vertical_layout
        updateCountdown(skipAdsTv, sxInterstitialAd.getAdData().getCountdownSeconds(), isVertical)
        // The button stays disabled during the countdown, so this fires only after it reaches
        // zero.
        skipAdsTv.setOnClickListener { closeAd() }
        view.findViewById<View>(R.id.obrivik_app_info_layout).setOnClickListener(this)
        appDes?.setOnClickListener(this)
    }

    /**
     * 关闭广告
     */
    private fun closeAd() {
        (activity as? SxInterstitialActivity)?.closeInterstitial()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the host is another activity. It must run first because every later
        // step reads sxInterstitialAd.
        sxInterstitialAd = (activity as SxInterstitialActivity).getInterstitialAd()

        // 比较视频的宽高
        val videoWidth = sxInterstitialAd.getAdData().getVideoWidth()!!
        val videoHeight = sxInterstitialAd.getAdData().getVideoHeight()!!


        // Equal width and height choose the vertical layout. The !! calls above throw if either
        // size is missing.
        layoutId = if (videoWidth > videoHeight) {
            // 横屏布局
            R.layout.sx_interstitial_video_horizontal_layout
        } else {
            // 竖屏布局
            R.layout.sx_interstitial_video_vertical_layout
        }
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        return LayoutInflater.from(context).inflate(layoutId, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        startTime = System.currentTimeMillis()
        // The player is built before the ad views are bound, and bindAdViews relies on the
        // layoutId set in onCreateView.
        renderPlayer(view)
        bindAdViews(view)
    }
}
