package com.github.bravotix;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** Follows whether the app is in the foreground; tips are posted only while it is not. */
public class SceneManager implements LifecycleEventObserver {
    private static final SceneManager INSTANCE = new SceneManager();
    private boolean foreground;

    public static SceneManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner owner, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) foreground = true;
        else if (event == Lifecycle.Event.ON_STOP) foreground = false;
    }

    public boolean isForeground() {
        return foreground;
    }
}
