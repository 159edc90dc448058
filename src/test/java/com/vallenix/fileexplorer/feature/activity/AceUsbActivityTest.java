/*
 * Robolectric tests for a USB stick attach. attach backs a UsbStorage with a temp directory
 * holding f.txt, hands it to UsbStorageHost, and then delivers the device-attached Intent to
 * AceUsbActivity. That activity must finish after starting MainActivity with exactly NEW_TASK and
 * CLEAR_TOP; MainActivity is then built from that Intent. Listing and error reporting happen after
 * setup, so both tests poll with await before asserting.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import usbhost.UsbStorage;
import usbhost.UsbStorageHost;

/** A USB stick plugged in: the system's attach intent reaches MainActivity through AceUsbActivity. */
@RunWith(RobolectricTestRunner.class)
public class AceUsbActivityTest {
    /**
     * Holds the device of the current test; tearDown detaches it after each test.
     */
    private UsbStorage stick;

    @After
    public void tearDown() {
        UsbStorageHost.detach(stick);
    }

    /**
     * Polls up to 1000 times at 10 ms, about 10 s, and idles the main looper on each pass so
     * posted results run. On timeout it returns quietly and lets the following assertions fail.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private MainActivity attach(boolean pulledOut) throws Exception {
        File medium = Files.createTempDirectory("stick1").toFile();
        assertTrue(new File(medium, "f.txt").createNewFile());
        stick = new UsbStorage("stick1", medium, true);
        stick.setGrantOnRequest(true);
        UsbStorageHost.attach(stick);
        // Detaching before the Intent is delivered means the activities handle an attach event for
        // a device that is already gone.
        if (pulledOut) {
            UsbStorageHost.detach(stick);
        }
        Intent attached = new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        AceUsbActivity usb = Robolectric.buildActivity(AceUsbActivity.class, attached).setup().get();
        Intent next = shadowOf(usb).getNextStartedActivity();
        assertTrue(usb.isFinishing());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // assertEquals on the whole flag set, so any extra flag fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void anAttachedStickOpensInAWindow() throws Exception {
        MainActivity main = attach(false);
        // The listing arrives asynchronously; one item is enough to go on.
        await(() -> main.getCurrentPage().getItemCount() > 0);

        assertEquals(2, main.getMultiWindowManager().getCount());
        assertEquals("usb://stick1/", main.getCurrentPage().getCurrentPath());
        assertEquals("f.txt", main.getCurrentPage().getItem(0).getName());
    }

    @Test
    public void aStickPulledOutFirstIsReported() throws Exception {
        MainActivity main = attach(true);
        // Waits for any toast, then checks that its text is R.string.s3.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(main.getString(R.string.s3), ShadowToast.getTextOfLatestToast());
    }
}
