package com.github.obrivik.banner;

import ace.BannerAd;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a rotating-banner request. No banner service is reached in this build, so a
 * response carries no ads and its error code says so.
 */
public class AdResponse {
    private String requestId;
    private final List<BannerAd> ads = new ArrayList<>();

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public int getErrorCode() {
        return ads.isEmpty() ? 1001 : 0;
    }

    public String getErrorMessage() {
        return ads.isEmpty() ? "No Data" : "";
    }

    public long getIntervalMinutes() {
        return 0L;
    }

    public List<BannerAd> getAds() {
        return ads;
    }
}
