package com.vallenix.fileexplorer;

import ace.SettingsManager;

/** The app's configuration. */
public class AppConfig {
    /** The user's settings. */
    public static final SettingsManager settings = SettingsManager.getInstance();
}
