/*
 * Tests of the picture gallery, reached the way a user reaches it: by tapping a picture on a
 * folder page. setUp writes five .jpg files and one .txt file into Pictures and opens MainActivity
 * at that folder. tap lays out the current page's list and clicks the row with the given name.
 * open takes the VIEW intent that the tap started, checks that it resolves to
 * AceRemoteImageActivity, and builds that activity up to resume. The tests cover the picture count
 * and starting position, an intent from a cast notification, a disabled gallery, the slideshow,
 * rotation, and deletion.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The gallery, opened as the app opens a picture: from a folder page. Pages are not laid out (hidden ids). */
@RunWith(RobolectricTestRunner.class)
public class AceImageActivityTest {
    private File folder;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        assertTrue(folder.mkdirs());
        // Each file holds eight zero bytes; the assertions here concern only names, order and
        // counts.
        for (String name : new String[] { "a.jpg", "b.jpg", "c.jpg", "d.jpg", "e.jpg", "notes.txt" }) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[8]);
            }
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches MainActivity's current page to the folder that was just filled.
        main.openPath(folder.getAbsolutePath());
    }

    /** Taps the file in the folder page, as the user does. */
    private void tap(String name) {
        // Runs the listing's posted work before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getCurrentPage().getContentView().findViewById(R.id.grid_view);
        // EXACTLY specs give the RecyclerView a 1080x4000 area, so it binds rows as children; only
        // rows bound in that area can be found by name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the name with the CharSequence in the TextView without
            // converting it to a String.
            if (name.contentEquals(((TextView) row.findViewById(R.id.page_file_name)).getText())) {
                row.performClick();
                return;
            }
        }
        // Reached when no laid-out row has the name.
        throw new AssertionError(name + " not shown");
    }

    /** Opens the picture from the folder page, in the activity its VIEW intent resolves to. */
    private AceImageActivity open(String name) {
        tap(name);
        // The tap started a VIEW intent; resolving it shows which activity the manifest routes it
        // to.
        Intent view = shadowOf(main).getNextStartedActivity();
        String target = main.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(AceRemoteImageActivity.class.getName(), target);
        // Sets the resolved component explicitly before the activity is built from the intent.
        view.setComponent(new ComponentName(main, target));
        // Runs the lifecycle up to resume without the visible() step that setup() would add;
        // AceRemoteImageActivity is returned as an AceImageActivity.
        return Robolectric.buildActivity(AceRemoteImageActivity.class, view).create().start().postCreate(null).resume().get();
    }

    private static ViewPager2 pager(AceImageActivity gallery) {
        return gallery.findViewById(R.id.gallery_pager);
    }

    private static String name(AceImageActivity gallery) {
        return ((TextView) gallery.findViewById(R.id.gallery_name)).getText().toString();
    }

    private static MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void opensThePicturesOfTheFolderAtTheTappedOne() {
        AceImageActivity gallery = open("c.jpg");
        // Five items from six files: notes.txt is left out, and c.jpg sits at index 2 in the order
        // a to e.
        assertEquals(5, pager(gallery).getAdapter().getItemCount());
        assertEquals(2, pager(gallery).getCurrentItem());
        assertEquals("c.jpg", name(gallery));

        // Jumps straight to the last page without animation; the name label follows the current
        // page.
        pager(gallery).setCurrentItem(4, false);
        assertEquals("e.jpg", name(gallery));
    }

    @Test
    public void theCastNotificationsUrlIsTheOnlyPicture() {
        // An http URL with both cast extras set; the gallery then holds just this one item, named
        // after the URL's last segment.
        Intent cast = new Intent(main, AceImageActivity.class).setData(android.net.Uri.parse("http://localhost/cast/p.jpg"))
                .putExtra("ChromecastNotification", true).putExtra("Chromecast", true);
        AceImageActivity gallery = Robolectric.buildActivity(AceImageActivity.class, cast).create().start().postCreate(null).resume().get();
        assertEquals(1, pager(gallery).getAdapter().getItemCount());
        assertEquals("p.jpg", name(gallery));
    }

    @Test
    public void withTheGalleryDisabledTheTapSaysNoAppCanOpenIt() {
        main.getPackageManager().setComponentEnabledSetting(new ComponentName(main, AceRemoteImageActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Makes Robolectric throw ActivityNotFoundException when nothing resolves, so the tap
        // reaches the path that shows the R.string.dw toast.
        shadowOf(main.getApplication()).checkActivities(true);
        tap("c.jpg");
        assertEquals(main.getString(R.string.dw), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void slideshowStartsFromTheDialogAndBackStopsIt() {
        AceImageActivity gallery = open("c.jpg");
        gallery.findViewById(R.id.gallery_slideshow).performClick();
        MaterialDialog dialog = latestDialog();
        assertEquals(gallery.getString(R.string.aqr),
                ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_text_title)).getText().toString());
        // The slideshow dialog has the R.string.aqr title and five list entries; confirming it
        // starts the slideshow.
        assertEquals(5, DialogListExtKt.getListAdapter(dialog).getItemCount());
        DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
        assertTrue(gallery.slideshow.isRunning());

        // While the slideshow runs, back stops it and does not close the gallery.
        gallery.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(gallery.slideshow.isRunning());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void slideshowStartedOnTheLastPictureStopsWithoutMoving() {
        // e.jpg is index 4, the last picture.
        AceImageActivity gallery = open("e.jpg");
        gallery.findViewById(R.id.gallery_slideshow).performClick();
        DialogActionExtKt.getActionButton(latestDialog(), WhichButton.POSITIVE).performClick();
        assertTrue(gallery.slideshow.isRunning());

        // After 2 s of looper time the slideshow has stopped on its own and the pager is still on
        // index 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(gallery.slideshow.isRunning());
        assertEquals(4, pager(gallery).getCurrentItem());
    }

    @Test
    public void rotateTurnsTheCurrentPictureByQuarters() {
        AceImageActivity gallery = open("c.jpg");
        View rotate = gallery.findViewById(R.id.gallery_rotate);
        rotate.performClick();
        // Each tap adds 90 to the current item's orientation; four taps give 360, which is shown
        // as 0. Item 1 stays at 0 throughout.
        assertEquals(90, gallery.source.getItem(2).getOrientation());
        rotate.performClick();
        rotate.performClick();
        rotate.performClick();
        assertEquals(0, gallery.source.getItem(2).getOrientation());
        assertEquals(0, gallery.source.getItem(1).getOrientation());
    }

    @Test
    public void deleteAfterConfirmingRemovesThePictureAndShowsTheNext() {
        AceImageActivity gallery = open("c.jpg");
        gallery.findViewById(R.id.gallery_delete).performClick();
        DialogActionExtKt.getActionButton(latestDialog(), WhichButton.POSITIVE).performClick();

        assertFalse(new File(folder, "c.jpg").exists());
        // Five pictures become four, the position stays at 2, and d.jpg has moved into that
        // position.
        assertEquals(4, pager(gallery).getAdapter().getItemCount());
        assertEquals(2, pager(gallery).getCurrentItem());
        assertEquals("d.jpg", name(gallery));
    }

    @Test
    public void deletingTheOnlyPictureClosesTheGallery() {
        // Leaves c.jpg as the folder's only picture.
        for (String name : new String[] { "a.jpg", "b.jpg", "d.jpg", "e.jpg" }) {
            assertTrue(new File(folder, name).delete());
        }
        // Opens the folder again so the page lists the new contents before the tap.
        main.openPath(folder.getAbsolutePath());
        AceImageActivity gallery = open("c.jpg");
        gallery.findViewById(R.id.gallery_delete).performClick();
        DialogActionExtKt.getActionButton(latestDialog(), WhichButton.POSITIVE).performClick();

        assertFalse(new File(folder, "c.jpg").exists());
        // With no picture left, the gallery finishes.
        assertTrue(gallery.isFinishing());
    }
}
