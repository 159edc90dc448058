package com.vallenix.fileexplorer.feature.activity;

import ace.FileTypeUtils;
import ace.MusicPlayerController;
import ace.PlayableAudio;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The audio player screen, opened from the player bar ("from_audio_page"): the track playing, and
 * a button that pauses or resumes it.
 */
public class AceAudioPlayerActivity extends AppCompatActivity {
    private final MusicPlayerController player = new MusicPlayerController();
    private Button playButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(this);
        playButton = new Button(this);
        root.addView(name);
        root.addView(playButton);
        setContentView(root);
        PlayableAudio audio = player.getCurrentAudio();
        name.setText(audio == null ? "" : FileTypeUtils.getFileName(audio.getPath()));
        playButton.setOnClickListener(v -> {
            player.togglePlay();
            showState();
        });
        showState();
    }

    private void showState() {
        playButton.setText(player.isPlaying() && !player.isPaused() ? "❚❚" : "▶");
    }
}
