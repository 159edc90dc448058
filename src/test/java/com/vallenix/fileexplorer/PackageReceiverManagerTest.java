package com.vallenix.fileexplorer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.startup.InitializationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverManagerTest {
    @Test
    public void anInstalledPackageReachesAListenerWhileTheAppIsInFront() {
        // the platform starts the manifest's androidx.startup provider with the process (which
        // starts ProcessLifecycleOwner); Robolectric does not on its own
        Robolectric.setupContentProvider(InitializationProvider.class, "com.vallenix.ex.file.manager.androidx-startup");
        // the process start also starts the file monitor, which asks the storage for access
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated");
        List<Intent> received = new ArrayList<>();
        PackageReceiverManager.INSTANCE.addListener(received::add);
        // a screen in front starts the process lifecycle, which registers the receiver
        Robolectric.buildActivity(MainActivity.class).setup();

        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals(Intent.ACTION_PACKAGE_ADDED, received.get(0).getAction());
        assertEquals("com.example.app", received.get(0).getData().getSchemeSpecificPart());
        // the process lifecycle outlives this test's Application: leave it in the background
        ((androidx.lifecycle.LifecycleRegistry) androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle())
                .setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
    }
}
