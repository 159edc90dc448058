package com.vallenix.fileexplorer.feature.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.MusicPlayerController;
import ace.PlayableAudio;
import ace.Playlist;
import ace.PlaylistManager;
import ace.Song;

import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.afollestad.materialdialogs.MaterialDialog;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.page.FileGridViewPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The audio player, opened as the app opens it: from the player bar or a folder page. */
@RunWith(RobolectricTestRunner.class)
public class AceAudioPlayerActivityTest {
    private File folder;
    private MainActivity main;

    @Before
    public void setUp() throws IOException {
        // assertTrue requires the Music folder to be new at the start of each test.
        folder = new File(Environment.getExternalStorageDirectory(), "Music");
        assertTrue(folder.mkdirs());
        for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" }) {
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[16]);
            }
            // ShadowMediaPlayer has no real decoder. Registering each path with a 60000 ms
            // duration and a preparation delay of 0 lets the player prepare and play the 16-byte
            // file.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String path(String name) {
        return new File(folder, name).getAbsolutePath();
    }

    /** New objects for the three tracks, in order. */
    private List<PlayableAudio> tracks() {
        // Builds new objects on each call, which the play-list swap test needs: new objects for
        // the same files.
        List<PlayableAudio> tracks = new ArrayList<>();
        for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" }) {
            tracks.add(new PlayableAudio(path(name)));
        }
        return tracks;
    }

    /** The three tracks as the play list, the second playing. */
    private MusicPlayerController playing() {
        MusicPlayerController player = new MusicPlayerController();
        player.init(main, () -> { }, song -> { });
        player.setPlayList(tracks());
        // Index 1 is b.mp3; idling the main looper lets any work posted by play run before the
        // caller checks.
        player.play(1);
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /**
     * Each round moves the main looper clock 50 ms and sleeps 10 ms of real time, up to 500
     * rounds, until the controller plays a path ending in name. It does not fail on timeout; the
     * caller's asserts do.
     */
    private static void waitFor(MusicPlayerController player, String name) throws InterruptedException {
        for (int i = 0; i < 500 && !(player.isPlaying() && player.getCurrentAudio().getPath().endsWith(name)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String shownName(AceAudioPlayerActivity activity) {
        return ((TextView) activity.findViewById(R.id.audio_name)).getText().toString();
    }

    private AceAudioPlayerActivity fromPlayerBar() {
        String music = "music://" + folder.getAbsolutePath();
        FileGridViewPage page = main.createPageFor(music);
        page.openPath(music);
        page.onResume();
        MusicPlayerController player = playing();
        assertTrue(player.isPlaying());
        // Clicking the bar's name area sends an intent for AceAudioPlayerActivity with
        // from_audio_page set to true, and the intent is checked before the activity is built from
        // it.
        page.getContentView().findViewById(R.id.bottom_player_name_layout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AceAudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("from_audio_page", false));
        return Robolectric.buildActivity(AceAudioPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void playerBarOpensThePlayerOnTheTrackPlayingAndItsButtonPausesAndResumes() {
        AceAudioPlayerActivity activity = fromPlayerBar();
        assertEquals("b.mp3", shownName(activity));
        // This is a new controller, not the one playing() returned. It still reports the
        // activity's pause and resume, which shows that playback state is shared across instances.
        MusicPlayerController player = new MusicPlayerController();
        View play = activity.findViewById(R.id.audio_play);
        play.performClick();
        assertTrue(player.isPaused());
        play.performClick();
        assertTrue(player.isPlaying() && !player.isPaused());
        assertEquals("b.mp3", new File(player.getCurrentAudio().getPath()).getName());
    }

    @Test
    public void viewingAnAudioFilePlaysIt() throws Exception {
        main.openPath(folder.getAbsolutePath());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.getCurrentPage().getContentView().findViewById(R.id.grid_view);
        // A RecyclerView has no children until it is laid out, so the grid is measured and laid
        // out by hand at 1080 × 4000 px before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // Child 1 is expected to be b.mp3, as the asserts below confirm.
        list.getChildAt(1).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        // The click sends a view intent. Resolving it shows which activity the manifest routes it
        // to, and the component is then set so Robolectric can build that class from the intent.
        String target = main.getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(AceAudioPlayerActivity.class.getName(), target);
        view.setComponent(new ComponentName(main, target));

        AceAudioPlayerActivity activity = Robolectric.buildActivity(AceAudioPlayerActivity.class, view).setup().get();
        MusicPlayerController player = new MusicPlayerController();
        waitFor(player, "b.mp3");
        assertTrue(player.isPlaying());
        assertEquals(List.of(path("b.mp3")), List.of(player.getCurrentAudio().getPath()));
        // Opening one file makes a one-track play list, unlike the three tracks the player bar
        // works with.
        assertEquals(1, player.getPlayList().size());
        assertEquals("b.mp3", shownName(activity));
    }

    @Test
    public void songRowMessagesPlayTheRowOrPauseThePlayingOne() throws Exception {
        AceAudioPlayerActivity activity = fromPlayerBar();
        MusicPlayerController player = new MusicPlayerController();
        // Message 1200003 carries the row index in arg1 and a flag in arg2. Row 2 with 0 plays
        // c.mp3; the same row with 1, while it plays, pauses it.
        activity.handler.obtainMessage(1200003, 2, 0).sendToTarget();
        waitFor(player, "c.mp3");
        assertEquals(path("c.mp3"), player.getCurrentAudio().getPath());
        assertEquals("c.mp3", shownName(activity));

        activity.handler.obtainMessage(1200003, 2, 1).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPaused());
    }

    @Test
    public void aFreshPlayListOfTheSameFilesStopsTheTrackThatWasPlaying() {
        MusicPlayerController player = playing();
        // Keeps the object that was playing before the swap, so the test can check afterwards that
        // it was stopped.
        PlayableAudio old = player.getCurrentAudio();
        // as playSongs sets it: new objects for the same files
        player.setPlayList(tracks());
        player.play(0);
        shadowOf(Looper.getMainLooper()).idle();
        // the old b went on under the new a, and nothing could stop it any more
        assertFalse(old.isStarted());
        assertEquals(path("a.mp3"), player.getCurrentAudio().getPath());
        assertTrue(player.isPlaying());
    }

    @Test
    public void addingSongsToTheSavedPlaylistPickedStoresThem() {
        // Two saved playlists, home and road, are inserted straight into the playlists table
        // before the screen opens. Dialog item 1 is road, as the checks below confirm.
        SQLiteDatabase db = PlaylistManager.getInstance().getWritableDatabase();
        db.execSQL("INSERT INTO playlists (name) VALUES (?)", new Object[] { "home" });
        db.execSQL("INSERT INTO playlists (name) VALUES (?)", new Object[] { "road" });
        db.close();
        AceAudioPlayerActivity activity = fromPlayerBar();

        // onAddSongs opens a list dialog with one item per saved playlist, which gives two items
        // here.
        activity.onAddSongs(List.of(new Song(path("a.mp3")), new Song(path("c.mp3"))));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, DialogListExtKt.getListAdapter(dialog).getItemCount());
        ((PlainListDialogAdapter) DialogListExtKt.getListAdapter(dialog)).itemClicked(1);

        List<String> road = new ArrayList<>();
        // Only road may hold songs, a and then c in the order given, and home must stay empty.
        for (Playlist playlist : PlaylistManager.getInstance().getPlaylists()) {
            if (playlist.getName().equals("road")) {
                for (Song song : playlist.getSongs()) {
                    road.add(song.path);
                }
            } else {
                assertTrue(playlist.getSongs().isEmpty());
            }
        }
        assertEquals(List.of(path("a.mp3"), path("c.mp3")), road);
    }
}
