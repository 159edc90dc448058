package ace;

/** What an interstitial ad reports while it is shown. */
public interface InterstitialCallback {
    void onAdClicked();

    void onClose();

    void onAdFailed();

    void onAdFinished();
}
