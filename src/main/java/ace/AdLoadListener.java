package ace;

/**
 * Hears how an ad load ended: house ads ({@link #onAdLoaded(AdItem)}, {@link #onError}) and the
 * app-open sources ({@link #onAdLoaded(AppAd)}, {@link #onAdLoadFailed}). Every member is optional.
 */
public interface AdLoadListener {
    default void onAdLoaded(AdItem adItem) {
    }

    default void onError(int code, String message) {
    }

    default void onAdLoaded(AppAd ad) {
    }

    default void onAdLoadFailed(String errorMsg) {
    }
}
