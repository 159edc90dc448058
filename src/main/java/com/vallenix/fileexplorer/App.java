package com.vallenix.fileexplorer;

import android.app.Application;
import android.content.Context;

/** The application: a process-wide Context, and the start-up that needs storage access. */
public class App extends Application {
    private static App instance;
    private boolean lazyInitDone;

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Runs once, after the storage permission was granted. */
    public void initLazy() {
        if (lazyInitDone) {
            return;
        }
        lazyInitDone = true;
    }
}
