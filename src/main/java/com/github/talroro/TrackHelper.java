package com.github.talroro;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.Locale;

/** Names the player's tracks and picks one of a kind. */
public class TrackHelper {
    /** The track's label, else its language, else "Track n" (n from 1). */
    public static String getTrackName(TrackGroup group, int trackType, int index) {
        Format format = group.getFormat(0);
        if (format.label != null) {
            return format.label;
        }
        if (format.language != null && !C.LANGUAGE_UNDETERMINED.equals(format.language)) {
            return new Locale(format.language).getDisplayLanguage();
        }
        return "Track " + (index + 1);
    }

    /** Plays the index-th supported group of the type; -1 turns the type off. */
    public static void selectTrack(ExoPlayer player, int trackType, int index) {
        if (index == -1) {
            player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                    .setTrackTypeDisabled(trackType, true).build());
            return;
        }
        int i = 0;
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getType() == trackType && group.isSupported() && i++ == index) {
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                        .setTrackTypeDisabled(trackType, false)
                        .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), 0)).build());
                return;
            }
        }
    }
}
