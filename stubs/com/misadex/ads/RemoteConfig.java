/*
 * Stand-in for the remote configuration service that hands the app its ad configuration. It
 * fetches one JSON document from the URL held in the preference "key_ad_config_url" (empty by
 * default: nothing is fetched) and hands its text to the caller on the main thread.
 */
package com.misadex.ads;

import ace.Prefs;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemoteConfig {
    public interface Callback {
        void onFetched(String document);
    }

    public static void fetch(Callback callback) {
        String url = Prefs.getInstance().getString("key_ad_config_url", "");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful() && !body.trim().isEmpty()) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onFetched(body));
                }
            } catch (Exception ignored) {
                // No configuration this time: the ads keep what they had.
            }
        }, "ad-config").start();
    }
}
