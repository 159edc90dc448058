package ace;

import android.app.Application;

import com.github.obrivik.ObriVikAdType;
import com.github.obrivik.ObriVikAds;
import com.github.obrivik.interstitial.SxInterstitialAd;
import com.misadex.ads.source.SourceType;

/**
 * Makes the app-open source of a source type. Only the house ads ({@link SourceType#OBRIVIK}) are a
 * source in this build; the SDK types get none and their callers drop them.
 */
public class AdSourceFactory {
    public static AdSource2 create(Application application, AdCache adCache, SourceType sourceType) {
        return sourceType == SourceType.OBRIVIK ? new HouseInterstitialSource(adCache) : null;
    }

    /** A house interstitial, shown in SxInterstitialActivity. */
    static class HouseInterstitialSource implements AdSource2 {
        private final AdCache adCache;
        private boolean loaded;

        HouseInterstitialSource(AdCache adCache) {
            this.adCache = adCache;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void load(AdLoadListener listener) {
            ObriVikAds.INSTANCE.loadAd(adCache.getAdUnitId(), ObriVikAdType.INTERSTITIAL, new AdLoadListener() {
                @Override
                public void onAdLoaded(AdItem adItem) {
                    loaded = true;
                    listener.onAdLoaded(new SxInterstitialAd((InterstitialAdItem) adItem, adCache.getAdUnitId()));
                }

                @Override
                public void onError(int code, String message) {
                    listener.onAdLoadFailed(code + "-" + message);
                }
            });
        }
    }
}
