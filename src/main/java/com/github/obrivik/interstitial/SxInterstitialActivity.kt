package com.github.obrivik.interstitial

import ace.Prefs
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.github.obrivik.ObriVikAdType
import com.github.obrivik.ObriVikAds
import com.github.obrivik.interstitial.fragments.SxDetailInterstitialFragment
import com.github.obrivik.interstitial.fragments.SxImageInterstitialFragment
import com.github.obrivik.interstitial.fragments.SxVideoInterstitialFragment
import com.misadex.module.databinding.SxInterstitialActivityBinding

/**
 * Shows a house interstitial: its video page when it has a video, its image page when it has
 * images, else its detail page. Closing finishes it.
 */
class SxInterstitialActivity : AppCompatActivity() {
    private var interstitialAd: SxInterstitialAd? = null

    fun getInterstitialAd(): SxInterstitialAd = interstitialAd!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ad = pending
        // A screen restored without its ad (the process was gone) has nothing to show.
        if (ad == null) {
            finish()
            return
        }
        interstitialAd = ad
        val binding = SxInterstitialActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (savedInstanceState == null) {
            val page: Fragment = when {
                !ad.videoUrl.isNullOrBlank() -> SxVideoInterstitialFragment()
                !ad.imageUrls.isNullOrEmpty() -> SxImageInterstitialFragment()
                else -> SxDetailInterstitialFragment()
            }
            supportFragmentManager.beginTransaction().replace(binding.container.id, page).commitNow()
            ObriVikAds.reportImpression(ad.item.requestId, ObriVikAdType.INTERSTITIAL)
            Prefs.getInstance().putLong("key_last_ad_time", System.currentTimeMillis())
            ad.showListener?.onAdShowed()
        }
    }

    fun handleAdClick() {
        val ad = interstitialAd ?: return
        ObriVikAds.openAd(this, ad.item)
        ad.showListener?.onAdClicked()
    }

    fun closeImageAd() {
        finish()
    }

    fun closeInterstitial() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && interstitialAd != null && pending === interstitialAd) {
            pending = null
            interstitialAd?.showListener?.onAdDismissed()
        }
    }

    companion object {
        /** The ad being shown; an ad object does not fit in an Intent. */
        private var pending: SxInterstitialAd? = null

        @JvmStatic
        fun start(context: Context, ad: SxInterstitialAd) {
            pending = ad
            val intent = Intent(context, SxInterstitialActivity::class.java)
            context.startActivity(intent)
        }
    }
}
