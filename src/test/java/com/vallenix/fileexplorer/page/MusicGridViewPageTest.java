/*
 * Builds the music page for a folder of three small mp3 files and gives the page's player the
 * folder's tracks as its play list. It then plays one track from the play list panel and pauses it
 * from the player bar. Each file needs media info registered with ShadowMediaPlayer before a
 * player can prepare it. The player prepares on its own thread, so the test alternates main looper
 * idles with short real sleeps until both the player and the bar show playback.
 */
package com.vallenix.fileexplorer.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ace.FileItem2;
import ace.MusicPlayerController;
import ace.PlayableAudio;

import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The music page, as MainActivity builds it, with its play list and player bar. */
@RunWith(RobolectricTestRunner.class)
public class MusicGridViewPageTest {
    private MainActivity main;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playingFromThePlayListAndPausingShowInThePlayerBar() throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Music");
        assertTrue(folder.mkdirs());
        for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3" }) {
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Sixteen zero bytes are enough for the file to exist and be listed; what the
                // player sees comes from the registered media info.
                out.write(new byte[16]);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        String path = "music://" + folder.getAbsolutePath();
        FileGridViewPage page = main.createPageFor(path);
        assertTrue(page instanceof MusicGridViewPage);
        page.openPath(path);
        page.onResume();
        assertEquals(3, page.getItemCount());

        // the folder's tracks become the play list
        MusicPlayerController player = MusicGridViewPage.getPlayer((MusicGridViewPage) page);
        List<PlayableAudio> tracks = new ArrayList<>();
        for (FileItem2 item : page.itemList) {
            tracks.add(new PlayableAudio(item.getPath()));
        }
        // The play list is built from the page's own items, so it holds the same tracks in the
        // same order as the page.
        player.setPlayList(tracks);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup content = page.getContentView();
        // Opens the play list panel; the first child of its list view holds one row per track.
        content.findViewById(R.id.fl_pl_play_list).performClick();
        ViewGroup rows = (ViewGroup) ((ViewGroup) content.findViewById(R.id.music_play_list_view)).getChildAt(0);
        assertEquals(3, rows.getChildCount());
        // Row 1 is b.mp3, the track the assertions below expect to be playing.
        rows.getChildAt(1).performClick();
        TextView name = content.findViewById(R.id.bottom_player_name);
        // the player prepares on a thread of its own; the bar hears of it after
        for (int i = 0; i < 500 && !(player.isPlaying() && name.length() > 0); i++) {
            // The loop runs at most 500 rounds, about 25 s of looper time and 5 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        // A last idle delivers anything that the final round posted.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isPlaying());
        assertEquals("b.mp3", new File(player.getCurrentAudio().getPath()).getName());
        assertEquals("b.mp3", name.getText().toString());
        ImageView playIcon = content.findViewById(R.id.bottom_player_play);
        // The icon is identified by the resource it was created from; the click below switches it
        // to the other resource.
        assertEquals(R.drawable.tb, iconOf(playIcon));

        content.findViewById(R.id.fl_bottom_player_play).performClick();
        assertTrue(player.isPaused());
        assertEquals(R.drawable.tc, iconOf(playIcon));
    }
}
