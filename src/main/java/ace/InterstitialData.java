package ace;

/** What a text interstitial page shows; only {@link TextInterstitialData} fills one. */
public abstract class InterstitialData {
}
