package com.vallenix.fileexplorer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import org.junit.After;
import org.junit.Before;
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

/** The USB page, as MainActivity builds it, over the stand-in USB host. */
@RunWith(RobolectricTestRunner.class)
public class UsbGridViewPageTest {
    private MainActivity main;
    /**
     * Set only by tests that attach a device, and detached in tearDown.
     */
    private UsbStorage stick;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (stick != null) {
            UsbStorageHost.detach(stick);
        }
    }

    /** Lets the page's coroutines run (IO thread, then the main thread) until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1000 rounds of 10 ms, about 10 s. If the condition never holds the loop simply
        // ends and the assertions that follow fail.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void noDeviceForThePathShowsAToast() throws InterruptedException {
        FileGridViewPage page = main.createPageFor("usb://stick");
        assertTrue(page instanceof UsbGridViewPage);
        page.openPath("usb://stick");
        await(() -> ShadowToast.getLatestToast() != null);

        // With no device named stick attached, the page shows a toast and lists nothing.
        assertEquals(main.getString(R.string.s3), ShadowToast.getTextOfLatestToast());
        assertEquals(0, page.getItemCount());
    }

    @Test
    public void aPluggedInDeviceIsOpenedOnceAllowedAndItsFolderListed() throws Exception {
        File medium = Files.createTempDirectory("stick").toFile();
        assertTrue(new File(medium, "Docs").mkdir());
        assertTrue(new File(medium, "notes.txt").createNewFile());
        stick = new UsbStorage("stick", medium, true);
        // A permission request on this device succeeds, so the page continues without a prompt.
        stick.setGrantOnRequest(true);
        UsbStorageHost.attach(stick);

        FileGridViewPage page = main.createPageFor("usb://stick");
        page.openPath("usb://stick");
        // The wait ends as soon as the first item is listed.
        await(() -> page.getItemCount() > 0);

        assertTrue(stick.hasPermission());
        assertTrue(stick.isOpened());
        assertEquals(2, page.getItemCount());
        assertEquals("usb://stick/Docs", page.getItem(0).getPath());
        assertEquals("notes.txt", page.getItem(1).getName());
    }

    @Test
    public void aDeviceAllowedBeforeThePageOpensIsOpenedToo() throws Exception {
        File medium = Files.createTempDirectory("stick").toFile();
        assertTrue(new File(medium, "notes.txt").createNewFile());
        stick = new UsbStorage("stick", medium, true);
        stick.setGrantOnRequest(true);
        stick.requestPermission(granted -> { }); // allowed earlier, e.g. before the app restarted
        UsbStorageHost.attach(stick);

        FileGridViewPage page = main.createPageFor("usb://stick");
        page.openPath("usb://stick");
        await(() -> page.getItemCount() > 0);

        // the device was browsed without ever being opened
        assertTrue(stick.isOpened());
        // The device's single file is listed.
        assertEquals(1, page.getItemCount());
    }
}
