package com.github.talroro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.VideoItem;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.page.FileGridViewPage;
import com.vallenix.fileexplorer.ui.view.VideoStreamInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The video player, opened as the app opens a video (a folder page's tap) or a stream (the stream page). */
@RunWith(RobolectricTestRunner.class)
public class M3PlayerActivityTest {
    /**
     * Movies folder holding the test files; main is the MainActivity showing it, and tap and
     * startResolved read the Intents it starts.
     */
    private File folder;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        folder = new File(Environment.getExternalStorageDirectory(), "Movies");
        // mkdirs returns false for an existing folder as well as on failure, so the test stops
        // unless it created the folder just now.
        assertTrue(folder.mkdirs());
        for (String name : new String[] { "a.mp4", "b.mp4", "c.mp4", "notes.txt" }) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                // Eight zero bytes make no playable video, only files the grid can list by name.
                out.write(new byte[8]);
            }
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.openPath(folder.getAbsolutePath());
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round checks first, then idles and sleeps 10 ms, for at most 500 rounds or about
        // five seconds. A last idle runs any posted work, and the assertion fails the test on
        // timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private static void layOut(View view) {
        // Lays the view out at exactly 1080 by 4000 pixels. A RecyclerView has no child rows until
        // it is measured and laid out, and the tall height lets all of the folder's rows be bound
        // at once.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    private void tap(String name) {
        // Idles first so a pending folder listing reaches the grid. Names are matched with
        // contentEquals against the label's CharSequence, and a name that is not shown fails with
        // an AssertionError.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getCurrentPage().getContentView().findViewById(R.id.grid_view);
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.page_file_name)).getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** Starts the activity the app's last started Intent resolves to, which must be the player. */
    private M3PlayerActivity startResolved() throws InterruptedException {
        // getNextStartedActivity removes the Intent from the queue, so each started Intent is read
        // once. The component is set to the resolved class before building. The loaded value is
        // compared through Boolean.TRUE, so a value not yet posted (null) counts as not loaded.
        Intent view = shadowOf(main).getNextStartedActivity();
        String target = main.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(M3PlayerActivity.class.getName(), target);
        view.setComponent(new ComponentName(main, target));
        M3PlayerActivity player = Robolectric.buildActivity(M3PlayerActivity.class, view).setup().get();
        idleUntil(() -> Boolean.TRUE.equals(player.playListHandler.getLoaded().getValue()));
        return player;
    }

    private M3PlayerActivity open(String name) throws InterruptedException {
        tap(name);
        return startResolved();
    }

    private static Uri playing() {
        // Both helpers read the static player, so they describe whatever the last built player has
        // made current. playingName is the URI's last path segment, which is the file name for a
        // local file.
        return M3PlayerActivity.player.getCurrentMediaItem().localConfiguration.uri;
    }

    private static String playingName() {
        return playing().getLastPathSegment();
    }

    /** Opens the "more" sheet and the page behind one of its rows; the page shown. */
    private static Fragment more(M3PlayerActivity player, int row) {
        // Clicks the more button and idles so the sheet tagged "m3_more" is added, then clicks the
        // row inside the fragment in the sheet's m3_base_layout. After another idle, the fragment
        // now in that container is the row's page. A row that closes the sheet, as delete does,
        // yields null.
        player.findViewById(R.id.m3_activity_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) player.getSupportFragmentManager().findFragmentByTag("m3_more");
        sheet.getChildFragmentManager().findFragmentById(R.id.m3_base_layout).requireView().findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return sheet.isAdded() ? sheet.getChildFragmentManager().findFragmentById(R.id.m3_base_layout) : null;
    }

    /**
     * Collects the text of each laid-out row's textId view, in row order.
     */
    private static List<String> rows(RecyclerView list, int textId) {
        layOut(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void aTappedVideoPlaysInThePlayer() throws InterruptedException {
        M3PlayerActivity player = open("b.mp4");
        // The played URI is the Intent's data.
        assertEquals(player.getIntent().getData(), playing());
        assertEquals("b.mp4", playingName());
        // no Cast runtime here: no cast button
        assertEquals(View.GONE, player.findViewById(R.id.m3_cast_btn).getVisibility());
    }

    @Test
    public void withThePlayerDisabledTheTapSaysNoAppCanOpenIt() {
        // Disables the player's component and makes Robolectric check that started activities
        // resolve. A start that nothing resolves then throws ActivityNotFoundException instead of
        // being recorded, and the tap shows the R.string.dw toast.
        main.getPackageManager().setComponentEnabledSetting(new ComponentName(main, M3PlayerActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        shadowOf(main.getApplication()).checkActivities(true);
        tap("b.mp4");
        assertEquals(main.getString(R.string.dw), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePlaylistIsTheVideoThenItsFolderAndNextStopsAtTheEnd() throws InterruptedException {
        M3PlayerActivity player = open("b.mp4");
        List<String> names = new ArrayList<>();
        for (VideoItem item : player.playListHandler.getPlaylist()) {
            names.add(item.title);
        }
        // The tapped video comes first, then the folder's other videos, a then c; notes.txt is
        // left out.
        assertEquals(List.of("b.mp4", "a.mp4", "c.mp4"), names);
        View prev = player.findViewById(R.id.m3_btn_play_prev);
        View next = player.findViewById(R.id.m3_btn_play_next);
        // Prev is dimmed to half alpha on the first item. Next walks b, a, c; at c, next is dimmed
        // and a further tap keeps c playing, and prev then goes back to a.
        assertEquals(0.5f, prev.getAlpha(), 0);

        next.performClick();
        assertEquals("a.mp4", playingName());
        assertEquals(1f, prev.getAlpha(), 0);
        next.performClick();
        assertEquals("c.mp4", playingName());
        assertEquals(0.5f, next.getAlpha(), 0);
        next.performClick();
        assertEquals("c.mp4", playingName());
        prev.performClick();
        assertEquals("a.mp4", playingName());
    }

    @Test
    public void thePlaylistPageListsTheVideosAndPlaysTheTappedOne() throws InterruptedException {
        M3PlayerActivity player = open("b.mp4");
        // The playlist page lists the same order, and tapping its third row plays c.mp4.
        RecyclerView list = more(player, R.id.m3_more_play_list).requireView().findViewById(R.id.m3_recycler_view);
        assertEquals(List.of("b.mp4", "a.mp4", "c.mp4"), rows(list, R.id.m3_tv_name));
        list.getChildAt(2).performClick();
        assertEquals("c.mp4", playingName());
    }

    @Test
    public void deleteAfterConfirmingRemovesTheFileAndPlaysTheNextVideo() throws InterruptedException {
        M3PlayerActivity player = open("b.mp4");
        // Delete opens a confirmation dialog and closes the sheet, and the file stays until the
        // positive button is tapped. Afterwards b.mp4 is gone, the next item a.mp4 plays, and the
        // playlist drops from 3 to 2.
        more(player, R.id.m3_more_delete);
        assertTrue(new File(folder, "b.mp4").exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(folder, "b.mp4").exists());
        assertEquals("a.mp4", playingName());
        assertEquals(2, player.playListHandler.getPlaylist().size());
    }

    @Test
    public void theStreamPagesUrlPlaysAloneInThePlayer() throws InterruptedException {
        // Builds and opens the stream page, then lays it out so its first child, the
        // VideoStreamInputView, exists. That view's first child is the URL field and its second
        // the play button.
        FileGridViewPage page = main.createPageFor("video://stream");
        page.openPath("video://stream");
        shadowOf(Looper.getMainLooper()).idle();
        layOut(page.getContentView());
        VideoStreamInputView entry = (VideoStreamInputView) page.getRecyclerView().getChildAt(0);
        ((EditText) entry.getChildAt(0)).setText("http://127.0.0.1:9/live.mp4");
        ((Button) entry.getChildAt(1)).performClick();

        M3PlayerActivity player = startResolved();
        // The URL plays as given, as the only playlist item, so next starts dimmed.
        assertEquals(Uri.parse("http://127.0.0.1:9/live.mp4"), playing());
        assertEquals(1, player.playListHandler.getPlaylist().size());
        assertEquals(0.5f, player.findViewById(R.id.m3_btn_play_next).getAlpha(), 0);
    }

    @Test
    public void withoutTextTracksTheSubtitlePageOffersOffAloneWhichTurnsThemOff() throws InterruptedException {
        M3PlayerActivity player = open("b.mp4");
        // With no text tracks in the file, the subtitle page lists only the disable row. Tapping
        // it adds TRACK_TYPE_TEXT to exoPlayer's disabled track types and closes the more sheet.
        Fragment page = more(player, R.id.m3_more_subtitle);
        RecyclerView list = page.requireView().findViewById(R.id.m3_subtitle_list);
        assertEquals(List.of(player.getString(R.string.m3_subtitle_track_disable)), rows(list, R.id.m3_track_item_name));

        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(M3PlayerActivity.exoPlayer.getTrackSelectionParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
        assertEquals(null, player.getSupportFragmentManager().findFragmentByTag("m3_more"));
    }

    @Test
    public void theEndOverlayShowsAgainAfterThePlayersStateWasSaved() throws InterruptedException {
        M3PlayerActivity player = open("b.mp4");
        // Feeds STATE_ENDED straight to the activity's player listener, as if playback had reached
        // the end, and the end overlay is added under the tag "end_fragment".
        player.playerObserver.onPlaybackStateChanged(Player.STATE_ENDED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("end_fragment"));

        // the app goes to the background, then the video ends once more: the player crashed
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(player, new Bundle());
        // The second end arrives after onSaveInstanceState, when a plain fragment commit throws
        // IllegalStateException, and the overlay must still be found.
        player.playerObserver.onPlaybackStateChanged(Player.STATE_ENDED);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(player.getSupportFragmentManager().findFragmentByTag("end_fragment"));
    }

    @Test
    public void mediaInfoIsOfferedOnceReadAndListsWhatTheFileHolds() throws InterruptedException {
        tap("b.mp4");
        // peekNextStartedActivity leaves the Intent queued for startResolved. The metadata is
        // registered for the DataSource built from the same URI before the player starts, so the
        // shadow retriever answers with width 640, height 360 and a duration of 65000 ms.
        Uri b = shadowOf(main).peekNextStartedActivity().getData();
        DataSource source = DataSource.toDataSource(main, b);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        M3PlayerActivity player = startResolved();
        // With b.mp4 first and two videos after it, nextEnabled turns true once the playlist is
        // set up, and the sheet is opened only after that.
        idleUntil(() -> Boolean.TRUE.equals(player.playListHandler.getNextEnabled().getValue()));

        RecyclerView list = more(player, R.id.m3_more_media_info).requireView().findViewById(R.id.m3_recycler_view);
        layOut(list);
        List<String> shown = new ArrayList<>();
        // Rows without a value view are skipped, and the rest are read as name=value. 65000 ms is
        // 65 seconds, shown as 1:05. The list serves as the failure message, so a mismatch prints
        // what was shown.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView value = list.getChildAt(i).findViewById(R.id.m3_tv_media_info_value);
            if (value != null) {
                shown.add(((TextView) list.getChildAt(i).findViewById(R.id.m3_tv_media_info_name)).getText() + "=" + value.getText());
            }
        }
        assertTrue(shown.toString(), shown.containsAll(List.of("Width=640", "Height=360", "Duration=1:05")));
    }
}
