/*
 * Robolectric tests for AceVideoPlayerActivity. setUp creates a Movies folder holding an 8-byte
 * b.mp4 and an 8-byte notes.txt. open resolves a VIEW Intent for b.mp4 through the package
 * manager, pins the resolved component, builds the activity and waits for background work. The
 * popup menu and the media controller sit in windows of their own, outside the activity's view
 * tree, so windowViews and collect search every root view that WindowManagerGlobal knows. The
 * tests cover playback, the menu and the controller; delete with the recycle preference on and
 * off; and the cast button depending on CastRuntime.setInstalled, which tearDown resets.
 */
package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.AppPaths;

import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.github.talroro.M3PlayerActivity;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import castruntime.CastRuntime;

/** The local player, opened by VIEW of a video file as the system resolves it. */
@RunWith(RobolectricTestRunner.class)
public class AceVideoPlayerActivityTest {
    private File video;
    /**
     * Replaced on every open call; the first test uses it to drive pause, stop and destroy.
     */
    private ActivityController<AceVideoPlayerActivity> controller;

    @Before
    public void setUp() throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "Movies");
        // assertTrue fails if the folder already exists, because mkdirs then returns false.
        assertTrue(folder.mkdirs());
        // notes.txt gives the folder a second file that is not a video, so b.mp4 is still the only
        // video in it.
        for (String name : new String[] { "b.mp4", "notes.txt" }) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[8]);
            }
        }
        video = new File(folder, "b.mp4");
    }

    @After
    public void tearDown() {
        // Resets the flag that the cast test sets, so later tests start without the cast runtime.
        CastRuntime.setInstalled(false);
    }

    private AceVideoPlayerActivity open() throws InterruptedException {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4");
        // Resolving the implicit Intent checks that a video/mp4 file URI reaches this activity.
        // The resolved class is then set on the Intent as its component.
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(AceVideoPlayerActivity.class.getName(), target);
        view.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), target));
        controller = Robolectric.buildActivity(AceVideoPlayerActivity.class, view).setup();
        AceVideoPlayerActivity player = controller.get();
        Thread.sleep(200); // the playlist loads in the background
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /** The texts of the TextViews in the app's windows (the popup menu and the controller have their own). */
    private static List<View> windowViews(int id) {
        List<View> found = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            collect(windows.getRootView(name), id, found);
        }
        return found;
    }

    /**
     * Depth-first walk. An id of 0 collects every TextView whatever its id; any other id collects
     * views of any type with that id. For example, windowViews(R.id.next) finds the controller's
     * next button in its own window.
     */
    private static void collect(View view, int id, List<View> found) {
        if (id == 0 ? view instanceof TextView : view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /**
     * Returns the first TextView in any window whose text equals title. contentEquals compares
     * against the CharSequence, so styled text still matches. If none matches it throws an
     * AssertionError that names the title.
     */
    private static View menuRow(String title) {
        for (View row : windowViews(0)) {
            if (title.contentEquals(((TextView) row).getText())) {
                return row;
            }
        }
        throw new AssertionError(title + " not in the menu");
    }

    @Test
    public void aVideoFilePlaysInTheLocalPlayer() throws InterruptedException {
        AceVideoPlayerActivity player = open();
        assertEquals("b.mp4", ((TextView) player.findViewById(R.id.video_name)).getText().toString());
        // The VideoView is given the very file URI carried by the VIEW Intent.
        assertEquals(Uri.fromFile(video).toString(), shadowOf((VideoView) player.findViewById(R.id.video)).getVideoURIString());

        player.findViewById(R.id.menu_btn).performClick();
        // Idling lets the popup attach its window before the windows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (View row : windowViews(0)) {
            titles.add(((TextView) row).getText().toString());
        }
        // Only containment is checked; the menu may hold further rows. The aj row is the one the
        // delete test clicks.
        assertTrue(titles.containsAll(Arrays.asList(player.getString(R.string.bd), player.getString(R.string.aj),
                player.getString(R.string.af5))));
        // once prepared the controller shows; alone among the videos of its folder, its next button stays off
        shadowOf((VideoView) player.findViewById(R.id.video)).getOnPreparedListener().onPrepared(new MediaPlayer());
        // idleFor advances the clock by one second so that delayed posts from onPrepared run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(windowViews(R.id.next).get(0).isEnabled());
        // closing the player takes the controller's window with it
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // An empty result means that no window holds a view with the next id.
        assertTrue(windowViews(R.id.next).isEmpty());
    }

    @Test
    public void deleteMovesTheVideoToTheRecycleBinOrDeletesItWhenTheBinIsOff() throws InterruptedException {
        // The path where the recycle pass expects b.mp4 to end up.
        File bin = new File(AppPaths.ROOT, "recycle/b.mp4");
        for (boolean recycle : new boolean[] { true, false }) {
            // commit writes synchronously, so the player built next reads the value set for this
            // pass.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("key_enable_recycle", recycle).commit();
            AceVideoPlayerActivity player = open();
            player.findViewById(R.id.menu_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            menuRow(player.getString(R.string.aj)).performClick();
            MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
            // With recycling on, the confirmation title is R.string.b2; with it off, it is
            // R.string.aj.
            assertEquals(player.getString(recycle ? R.string.b2 : R.string.aj),
                    ((TextView) confirm.findViewById(com.afollestad.materialdialogs.R.id.md_text_title)).getText().toString());
            DialogActionExtKt.getActionButton(confirm, WhichButton.POSITIVE).performClick();
            // Polls up to 100 times at 20 ms, about 2 s, for the delete to finish the activity.
            for (int i = 0; i < 100 && !player.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(player.isFinishing());
            assertFalse(video.exists());
            assertEquals(recycle, bin.exists());
            // Moves the file back after the recycle pass, so the second pass has b.mp4 to delete
            // and starts with an empty bin entry.
            if (recycle) {
                assertTrue(bin.renameTo(video));
            }
        }
    }

    @Test
    public void theCastButtonShowsOnlyWithTheCastRuntimeAndListsTheRoutes() throws InterruptedException {
        // Without the cast runtime, both this player's menu_chromecast and M3PlayerActivity's
        // m3_cast_btn are GONE. M3PlayerActivity is given a provider content URI.
        assertEquals(View.GONE, open().findViewById(R.id.menu_chromecast).getVisibility());
        Intent stream = new Intent(Intent.ACTION_VIEW, AceOpenFileProvider.getUriForFile(video));
        assertEquals(View.GONE, Robolectric.buildActivity(M3PlayerActivity.class, stream).setup().get()
                .findViewById(R.id.m3_cast_btn).getVisibility());

        CastRuntime.setInstalled(true);
        AceVideoPlayerActivity player = open();
        View castButton = player.findViewById(R.id.menu_chromecast);
        assertEquals(View.VISIBLE, castButton.getVisibility());
        castButton.performClick();
        // Clicking the button opens a MaterialDialog titled l2 with message l0 and positive button
        // kx.
        MaterialDialog notice = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(player.getString(R.string.l2),
                ((TextView) notice.findViewById(com.afollestad.materialdialogs.R.id.md_text_title)).getText().toString());
        assertEquals(player.getString(R.string.l0),
                ((TextView) notice.findViewById(com.afollestad.materialdialogs.R.id.md_text_message)).getText().toString());
        assertEquals(player.getString(R.string.kx), DialogActionExtKt.getActionButton(notice, WhichButton.POSITIVE).getText().toString());
    }
}
