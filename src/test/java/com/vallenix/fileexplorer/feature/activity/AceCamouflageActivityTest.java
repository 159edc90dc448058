/*
 * Tests the camouflage pages, which are started through AceCamouflageActivity.start from a plain
 * caller and rebuilt from the captured intent, and CamouflageManager's scan by file kind. The
 * crown on the picture page follows SubscriptionManager's premium state, which turns on only when
 * a successful purchase update arrives and notifies registered listeners. The scan test writes
 * files whose content and name disagree or agree. The page test checks the loading view, the empty
 * total and the tips dialog, and a null path closes the page at once.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.CamouflageManager;
import ace.FileNameUtils;
import ace.FileObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.billing.SubscriptionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The camouflage pages as the tools grid and the result cards open them. */
@RunWith(RobolectricTestRunner.class)
public class AceCamouflageActivityTest {
    /**
     * These byte arrays are written as whole file contents. The scan test shows that files are
     * judged by these bytes rather than by their extension.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 0, 0x10, 'J', 'F', 'I', 'F', 0, 1};
    private static final byte[] MP4 = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0};
    private static final byte[] M4A = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'M', '4', 'A', ' ', 0, 0, 2, 0};

    /**
     * A fresh caller each time, so getNextStartedActivity returns the intent from this call.
     */
    private AceCamouflageActivity open(String path) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AceCamouflageActivity.start(caller, path);
        Intent sent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(AceCamouflageActivity.class, sent).setup().get();
    }

    private static void write(File dir, String name, byte[] bytes) throws Exception {
        Files.write(new File(dir, name).toPath(), bytes);
    }

    private static List<String> names(List<FileObject> files) {
        List<String> names = new ArrayList<>();
        for (FileObject file : files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void deleteIsPremiumUntilAPurchaseArrives() throws Exception {
        // Before any purchase, the crown shows on the picture page.
        assertEquals(View.VISIBLE, open(FileNameUtils.CAMOUFLAGE_PICTURE).findViewById(R.id.icon_crown).getVisibility());

        List<Boolean> heard = new ArrayList<>();
        // Collects every premium state the manager reports to its listeners.
        SubscriptionManager.PurchaseStateListener listener = heard::add;
        SubscriptionManager.getInstance().registerPurchaseListener(listener);
        try {
            Purchase year = new Purchase("{\"orderId\":\"GPA.1\",\"productIds\":[\"ex_vip_year_20220907\"],"
                    + "\"purchaseToken\":\"token\",\"purchaseState\":0,\"acknowledged\":true}", "signature");
            // Code 1 is BillingResponseCode.USER_CANCELED and comes with no purchases. Premium
            // stays off, and the listener hears nothing, as the single entry checked below shows.
            SubscriptionManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
            assertFalse(SubscriptionManager.getInstance().isPremium());
            assertEquals(View.VISIBLE, open(FileNameUtils.CAMOUFLAGE_PICTURE).findViewById(R.id.icon_crown).getVisibility());

            // Code 0 is OK. The acknowledged purchase turns premium on, the listener gets exactly
            // one true, and a page opened afterwards hides the crown.
            SubscriptionManager.getInstance().onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(year));
            assertEquals(Collections.singletonList(true), heard);
            assertEquals(View.GONE, open(FileNameUtils.CAMOUFLAGE_PICTURE).findViewById(R.id.icon_crown).getVisibility());
        } finally {
            SubscriptionManager.getInstance().unregisterPurchaseListener(listener);
        }
    }

    @Test
    public void scanFindsOnlyFilesWhoseNameHidesTheirKind() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Camouflage");
        assertTrue(dir.mkdirs());
        write(dir, "photo.dat", JPEG);
        write(dir, "clip.bin", MP4);
        // a.jpg holds picture bytes under a matching name, so it must not be reported; notes.txt
        // is text under its own name.
        write(dir, "a.jpg", JPEG);
        write(dir, "notes.txt", "plain text".getBytes());
        // Sound in an MPEG-4 box is audio, not a disguised video.
        write(dir, "song.bin", M4A);

        // Each kind finds exactly one file: the picture named .dat, the video named .bin and the
        // audio named .bin.
        assertEquals(Collections.singletonList("photo.dat"), names(CamouflageManager.getInstance().getFiles(FileNameUtils.CAMOUFLAGE_PICTURE)));
        assertEquals(Collections.singletonList("clip.bin"), names(CamouflageManager.getInstance().getFiles(FileNameUtils.CAMOUFLAGE_VIDEO)));
        assertEquals(Collections.singletonList("song.bin"), names(CamouflageManager.getInstance().getFiles(FileNameUtils.CAMOUFLAGE_AUDIO)));
    }

    @Test
    public void pageWithNothingDisguisedShowsTheEmptyStateAfterItsLoad() throws Exception {
        AceCamouflageActivity page = open(FileNameUtils.CAMOUFLAGE_PICTURE);
        TextView loadingText = page.findViewById(R.id.loading_text);
        // The title (string al7) and the loading text (string yt) are in place before the scan
        // ends.
        assertEquals(page.getString(R.string.al7), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_view).getVisibility());
        assertEquals(page.getString(R.string.yt), loadingText.getText().toString());

        // The scan of an empty storage takes moments; the loading view stays for 1.5 s all the same.
        Thread.sleep(300);
        // 1000 ms of looper time is short of the 1.5 s minimum, so the loading view must still be
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_view).getVisibility());
        // After that, up to 1000 rounds of 10 ms real sleep and 100 ms looper time, until the view
        // goes.
        for (int i = 0; i < 1000 && page.findViewById(R.id.loading_view).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.GONE, page.findViewById(R.id.loading_view).getVisibility());
        // The total reads string asj with 0 files. The loading text becomes an empty label with a
        // top drawable for the empty state.
        assertEquals(page.getString(R.string.asj, 0), ((TextView) page.findViewById(R.id.total)).getText().toString());
        assertNotNull(loadingText.getCompoundDrawables()[1]);
        assertEquals("", loadingText.getText().toString());

        // The tips icon opens a dialog.
        page.findViewById(R.id.iv_tips).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageWithoutAPathClosesAtOnce() {
        // start still sends an intent for a null path, and the page finishes during its setup.
        assertTrue(open(null).isFinishing());
    }
}
