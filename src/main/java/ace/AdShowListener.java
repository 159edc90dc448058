package ace;

/** What a full-screen ad reports while it is shown. */
public interface AdShowListener {
    void onAdClicked();

    void onAdDismissed();

    void onAdFailedToShow(String errorMsg);

    void onAdShowed();
}
