package com.github.lorvono.base;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * An activity that ensures that there is only one instance of the specific Activity
 * No more than one instance of the same Activity can exist.
 * When a new instance is created, the previous instance is finished.
 */
public abstract class AceSingleActivity extends AceCleanerBaseActivity {
    /**
     * Maps an activity class name to its live instance.
     */
    private static HashMap<String, WeakReference<AceSingleActivity>> activeInstances =
            new HashMap<String, WeakReference<AceSingleActivity>>();
    private final String className;

    public AceSingleActivity() {
        super();
        // Keyed by the runtime class, so each subclass has its own single slot.
        this.className = getClass().getName();
    }

    private AceSingleActivity findActive(String className) {
        WeakReference<AceSingleActivity> current = activeInstances.get(className);
        if (current == null) {
            return null;
        }
        return current.get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The older instance of the same class is finished before this one registers. Weak
        // references let a collected activity read as null.
        AceSingleActivity existingRef = findActive(className);
        if (existingRef != null) {
            existingRef.finish();
        }
        activeInstances.put(className, new WeakReference<AceSingleActivity>(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AceSingleActivity existingRef = findActive(className);
        // Removes only its own entry; an older instance destroyed after a newer one registered
        // must not erase the newer entry.
        if (existingRef == this) {
            activeInstances.remove(className);
        }

    }
}
