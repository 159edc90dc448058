package ace;

/** What a banner view reports. */
public interface BannerAdListener {
    void onLoaded();

    void onError(int code, String message);

    void onLoading();

    void onAdShown();

    void onClick();
}
