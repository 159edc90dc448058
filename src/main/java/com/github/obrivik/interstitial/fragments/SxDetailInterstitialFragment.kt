/*
 * Shows the detail-style interstitial inside an SxInterstitialActivity. After the view is created,
 * it takes the ad from the host activity and fills the icon, title, description and action text
 * from adInfo. It then plays a staggered entrance animation. Taps on the icon, title, description
 * or action button all go to the activity's handleAdClick. The close button finishes the activity
 * without reporting a click. sxInterstitialAd must be assigned before bindViews runs, because
 * every binding reads from it.
 */
package com.github.obrivik.interstitial.fragments

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.misadex.module.databinding.SxInterstitialDetailLayoutBinding
import com.bumptech.glide.Glide
import com.github.obrivik.interstitial.SxInterstitialActivity
import com.github.obrivik.interstitial.SxInterstitialAd

class SxDetailInterstitialFragment : Fragment(), View.OnClickListener {

    private lateinit var binding: SxInterstitialDetailLayoutBinding
    private lateinit var sxInterstitialAd: SxInterstitialAd

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SxInterstitialDetailLayoutBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        val sxInterstitialActivity = (activity as SxInterstitialActivity)
        sxInterstitialAd = sxInterstitialActivity.getInterstitialAd()
        bindViews()
        playEntranceAnimation()
    }

    private fun bindViews() {
        // Glide ties the load to the fragment's context and rounds the icon corners with a radius
        // of 30 pixels.
        Glide.with(requireContext())
            .load(Uri.parse(sxInterstitialAd.adInfo.iconUrl))
            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
            .into(binding.iconImage)
        binding.titleText.text = sxInterstitialAd.adInfo.title
        val cta = sxInterstitialAd.adInfo.description
        // With no description the text view is set to GONE so the layout closes up. Its entrance
        // animation still runs, but nothing is visible.
        if (cta != null) {
            binding.contentText.text = cta
        } else {
            binding.contentText.visibility = View.GONE
        }
        // Closing only finishes the activity. It does not call handleAdClick.
        binding.closeButton.setOnClickListener {
            activity?.finish()
        }
        binding.actionButton.text = sxInterstitialAd.adInfo.actionText
        binding.iconImage.setOnClickListener(this)
        binding.titleText.setOnClickListener(this)
        binding.contentText.setOnClickListener(this)
        binding.actionButton.setOnClickListener(this)
    }

    // Icon, title, content and action appear one after another via start delays
    private fun playEntranceAnimation() {
        // The icon starts at 1.5 times its size and fully transparent, then shrinks into place as
        // it fades in.
        val oIIconScaleX = ObjectAnimator.ofFloat(binding.iconImage, "scaleX", 1.5f, 1f)
        val oIIconScaleY = ObjectAnimator.ofFloat(binding.iconImage, "scaleY", 1.5f, 1f)
        val oIIconAlpha = ObjectAnimator.ofFloat(binding.iconImage, "alpha", 0f, 1f)
        val animatorSetIcon = AnimatorSet().apply {
            duration = 500
            playTogether(oIIconScaleX, oIIconScaleY, oIIconAlpha)
        }

        val oITitleScaleX = ObjectAnimator.ofFloat(binding.titleText, "scaleX", 1.2f, 1f)
        val oITitleScaleY = ObjectAnimator.ofFloat(binding.titleText, "scaleY", 1.2f, 1f)
        val oITitleAlpha = ObjectAnimator.ofFloat(binding.titleText, "alpha", 0f, 1f)
        val animatorSetTitle = AnimatorSet().apply {
            duration = 500
            startDelay = 500
            playTogether(oITitleScaleX, oITitleScaleY, oITitleAlpha)
        }

        val oIContentScaleX = ObjectAnimator.ofFloat(binding.contentText, "scaleX", 1.2f, 1f)
        val oIContentScaleY = ObjectAnimator.ofFloat(binding.contentText, "scaleY", 1.2f, 1f)
        val oIContentAlpha = ObjectAnimator.ofFloat(binding.contentText, "alpha", 0f, 1f)
        val animatorSetContent = AnimatorSet().apply {
            duration = 200
            // Content runs from 800 to 1000 ms, so it starts while the title (500 to 1000 ms) is
            // still animating.
            startDelay = 800
            playTogether(oIContentScaleX, oIContentScaleY, oIContentAlpha)
        }

        val oIActionScaleX = ObjectAnimator.ofFloat(binding.actionButton, "scaleX", 1.1f, 1f)
        val oIActionScaleY = ObjectAnimator.ofFloat(binding.actionButton, "scaleY", 1.1f, 1f)
        val oIActionAlpha = ObjectAnimator.ofFloat(binding.actionButton, "alpha", 0f, 1f)
        val animatorSetAction = AnimatorSet().apply {
            duration = 500
            startDelay = 1000
            playTogether(oIActionScaleX, oIActionScaleY, oIActionAlpha)
        }
        // Playing the sets together still staggers them, because each child keeps its own
        // startDelay. The whole sequence ends when the action button finishes at about 1500 ms.
        val fullAnimatorSet = AnimatorSet().apply {
            playTogether(
                animatorSetIcon,
                animatorSetTitle,
                animatorSetContent,
                animatorSetAction
            )
        }
        fullAnimatorSet.start()
    }

    /**
     * The clicked view is ignored, so every registered view reports the same click.
     */
    override fun onClick(v: View?) {
        activity?.let { if (it is SxInterstitialActivity) {
            it.handleAdClick()
        } }
    }
}
