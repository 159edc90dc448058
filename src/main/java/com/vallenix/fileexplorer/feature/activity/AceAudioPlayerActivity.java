package com.vallenix.fileexplorer.feature.activity;

import ace.BackgroundExecutor;
import ace.FileTypeUtils;
import ace.MusicPlayerController;
import ace.PlayableAudio;
import ace.Playlist;
import ace.PlaylistManager;
import ace.Song;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.feature.audio.PlaylistPopupAdapter;
import com.vallenix.fileexplorer.feature.audio.SongListAdapter;
import com.vallenix.fileexplorer.ui.materialdialog.MaterialDialogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The audio player: the track playing with play/pause and, on the list button, the playlists (row 0
 * the one playing) and the songs of the one picked. Opened by the player bar ("from_audio_page"), by
 * the cast notification, or by VIEW of an audio file, which plays as a play list of one.
 */
public class AceAudioPlayerActivity extends BaseActivity implements SongListAdapter.SongActionListener {
    private final MusicPlayerController player = new MusicPlayerController();
    /** Song rows send 1200003: arg1 the row, arg2 1 when it is the row playing. */
    final Handler handler = new Handler(Looper.getMainLooper(), this::onSongMessage);
    private TextView nameView;
    private Button playButton;
    private SongListAdapter songAdapter;
    private PlaylistPopupAdapter playlistAdapter;
    /** The song list shows the playlist playing (picker row 0), not a saved one. */
    private boolean showingCurrent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        nameView = findViewById(R.id.audio_name);
        playButton = findViewById(R.id.audio_play);
        songAdapter = new SongListAdapter(this, handler, this);
        playlistAdapter = new PlaylistPopupAdapter(this);
        RecyclerView songs = findViewById(R.id.audio_songs);
        songs.setLayoutManager(new LinearLayoutManager(this));
        songs.setAdapter(songAdapter);
        RecyclerView playlists = findViewById(R.id.audio_playlists);
        playlists.setLayoutManager(new LinearLayoutManager(this));
        playlists.setAdapter(playlistAdapter);
        playlistAdapter.setOnItemClickListener((parent, view, position, id) -> {
            showingCurrent = position == 0;
            songAdapter.setPlaylist(playlistAdapter.getItem(position));
            showState();
        });
        View listPanel = findViewById(R.id.audio_list_panel);
        findViewById(R.id.audio_list).setOnClickListener(v ->
                listPanel.setVisibility(listPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        playButton.setOnClickListener(v -> {
            player.togglePlay();
            showState();
        });
        player.init(this, () -> {
            if (showingCurrent) {
                songAdapter.setPlaylist(PlaylistManager.getInstance().getCurrentPlaylist());
            }
            showState();
        }, song -> showState());
        songAdapter.setPlaylist(PlaylistManager.getInstance().getCurrentPlaylist());

        Uri data = getIntent().getData();
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && data != null) {
            File file = AceOpenFileProvider.getFile(data);
            String path = file != null ? file.getPath() : "file".equals(data.getScheme()) ? data.getPath() : data.toString();
            playSongs(Collections.singletonList(new Song(path)), 0);
        }
        showState();
    }

    private boolean onSongMessage(Message message) {
        if (message.what != 1200003) {
            return false;
        }
        if (message.arg2 == 1) {
            player.togglePlay();
            showState();
        } else if (showingCurrent) {
            play(message.arg1);
        } else {
            playSongs(songAdapter.getPlaylist().getSongs(), message.arg1);
        }
        return true;
    }

    /** Makes the songs the play list and plays the one at index, stopping the track playing. */
    private void playSongs(List<Song> songs, int index) {
        List<PlayableAudio> list = new ArrayList<>();
        for (Song song : songs) {
            list.add(new PlayableAudio(song.path));
        }
        player.pause();
        player.setPlayList(list);
        play(index);
    }

    /** Plays the track at index of the play list; preparing it reads the file, so off the UI thread. */
    private void play(int index) {
        BackgroundExecutor.execute(() -> {
            player.play(index);
            runOnUiThread(this::showState);
        });
    }

    private void showState() {
        PlayableAudio audio = player.getCurrentAudio();
        nameView.setText(audio == null ? "" : FileTypeUtils.getFileName(audio.getPath()));
        boolean playing = player.isPlaying() && !player.isPaused();
        playButton.setText(playing ? "❚❚" : "▶");
        int selected = -1;
        Playlist shown = songAdapter.getPlaylist();
        for (int i = 0; shown != null && audio != null && i < shown.getSongs().size(); i++) {
            if (shown.getSongs().get(i).path.equals(audio.getPath())) {
                selected = i;
            }
        }
        songAdapter.setSelection(selected, playing);
        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlaySongs(List<Song> songs, Playlist playlist) {
        playSongs(songs, 0);
    }

    /** Lets the user pick a saved playlist and adds the songs to it. */
    @Override
    public void onAddSongs(List<Song> songs) {
        List<Playlist> playlists = PlaylistManager.getInstance().getPlaylists();
        List<String> names = new ArrayList<>();
        for (Playlist playlist : playlists) {
            names.add(playlist.getName());
        }
        MaterialDialogUtil.Companion.getInstance().showAddToSongDialog(this, names,
                (name, index) -> PlaylistManager.getInstance().addSongs(playlists.get(index), songs));
    }

    @Override
    protected void onDestroy() {
        songAdapter.dismissPopup();
        songAdapter.destroy();
        super.onDestroy();
    }
}
