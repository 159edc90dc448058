/*
 * Converts between Media3 media items and Cast queue items by passing each call to one
 * DefaultMediaItemConverter, so both directions follow its default mapping.
 */
package com.github.talroro.io;

import androidx.media3.cast.DefaultMediaItemConverter;
import androidx.media3.cast.MediaItemConverter;
import androidx.media3.common.MediaItem;

import com.google.android.gms.cast.MediaQueueItem;

/** Turns the player's media items into Cast queue items and back. */
public class M3LocalMediaItemConverter implements MediaItemConverter {
    /**
     * A single instance serves both directions for as long as this object lives.
     */
    private final DefaultMediaItemConverter converter = new DefaultMediaItemConverter();

    @Override
    public MediaQueueItem toMediaQueueItem(MediaItem mediaItem) {
        return converter.toMediaQueueItem(mediaItem);
    }

    @Override
    public MediaItem toMediaItem(MediaQueueItem mediaQueueItem) {
        return converter.toMediaItem(mediaQueueItem);
    }
}
