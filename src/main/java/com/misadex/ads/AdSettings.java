package com.misadex.ads;

import ace.Prefs;

/** The user's ad and usage-data consent ("help improve the app"), kept in the app's preferences. */
public class AdSettings {
    public static void setUserExperienceEnabled(boolean enabled) {
        Prefs.getInstance().putBoolean("key_user_experience", enabled);
    }
}
