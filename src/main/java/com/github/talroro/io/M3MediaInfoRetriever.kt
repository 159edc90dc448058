/*
 * Fills a VideoItem with metadata from MediaMetadataRetriever, plus its file size and modification
 * date. When dimensions and duration are known, it also decodes the first frame on a background
 * coroutine and saves it as the thumbnail. createRetriever picks how to feed the retriever by URI
 * kind and is called twice, once for the synchronous metadata and once inside the coroutine. Each
 * caller releases its own retriever. The playlist handler is told to update after the metadata,
 * and again if a thumbnail is saved, while the activity's isRunning flag cuts the background work
 * short.
 */
package com.github.talroro.io

import ace.FileUtils
import ace.MediaUtils
import ace.UriUtils
import ace.VideoItem
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import com.github.talroro.M3PlayerActivity
import com.github.talroro.handler.M3PlayListHandler
import java.io.File
import java.io.FileDescriptor
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Collects metadata and a thumbnail for a video.
 */
object M3MediaInfoRetriever {
    private val baseDir: File = FileUtils.baseDirectory()
    /**
     * Used only in the synchronous part of fillVideoInfo, never inside the coroutine.
     */
    private var dateFormat = SimpleDateFormat("yyyy.MM.dd")

    private fun createRetriever(context: Context, uri: Uri): MediaMetadataRetriever? {
        val retriever = MediaMetadataRetriever()
        return try {
            // A URI that matches none of the three kinds still returns the retriever, with no data
            // source set.
            when {
                UriUtils.isFileUri(uri) -> retriever.setDataSource(uri.path)
                UriUtils.isContentUri(uri) -> retriever.setDataSource(context, uri)
                UriUtils.isFdUri(uri) -> {
                    // use closes the descriptor once setDataSource returns. If openFileDescriptor
                    // gives null, the retriever comes back without a source.
                    MediaUtils.openFileDescriptor(uri)?.use { pfd ->
                        val fileDescriptor: FileDescriptor? = pfd.fileDescriptor
                        if (fileDescriptor != null) retriever.setDataSource(fileDescriptor)
                    }
                }
            }
            retriever
        } catch (e: Exception) {
            // Any failure while setting the source releases the retriever and yields null, so
            // callers only receive retrievers they must release themselves.
            retriever.release()
            null
        }
    }

    fun fillVideoInfo(context: M3PlayerActivity, video: VideoItem, handler: M3PlayListHandler?) {
        try {
            val uri = video.uri
            val retriever: MediaMetadataRetriever? = createRetriever(context, uri)

            // Keys are added only when a retriever exists. Values may be null where the media
            // lacks that metadata.
            val info : MutableMap<String, String?> = mutableMapOf()
            var width: String? = null
            var height: String? = null
            var duration: String? = null

            if (retriever != null) {
                info["Title"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                info["Artist"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                info["Duration"] = duration
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                info["Width"] = width
                info["Height"] = height
                info["Rotation"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
                info["HasVideo"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO)
                info["Bitrate"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE)
                // These two keys are read only on API 28 and higher.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    info["FrameCount"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT)
                    info["FrameRate"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE)
                }
                info["HasAudio"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)
                info["AudioTrackNum"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_NUM_TRACKS)
                info["Location"] = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION)
            }
            video.info = info

            // A null path becomes an empty file name. Both reads below fall back to 0 if they
            // throw.
            val file = File(video.path?: "")
            val lastModified: Long = try {
                file.lastModified()
            } catch (e: Exception) {
                0L
            }

            video.size = try {
                file.length()
            } catch (e: Exception) {
                0L
            }

            // format takes the milliseconds as a Number, so a fallback of 0 still gives a date
            // string.
            video.date = dateFormat.format(lastModified)

            // The handler gets the video before any thumbnail exists, and gets it again later only
            // if one is saved.
            handler?.run { updateVideo(video) }
            // Released before the coroutine starts. The background task opens its own retriever
            // from the same URI.
            retriever?.release()

            // Either dimension together with the duration is enough. All three can only be
            // non-null when a retriever existed.
            if ((width != null || height != null) && duration != null) {
                // Extract the thumbnail in the background
                GlobalScope.launch(Dispatchers.IO) {
                    // Checked before the costly open and again after decoding, so a closed
                    // activity skips decoding or saving.
                    if (!context.isRunning) return@launch
                    val retr: MediaMetadataRetriever = createRetriever(context, uri) ?: return@launch
                    try {
                        // Asks for the frame at time 0 microseconds, the start of the video.
                        val bitmap: Bitmap? = retr.getFrameAtTime(0L)
                        if (!context.isRunning) {
                            bitmap?.recycle()
                            return@launch
                        }

                        var fileName: String? = null
                        if (bitmap != null) {
                            fileName = FileUtils.saveBitmap(baseDir, bitmap, 80)
                        }
                        // An empty string marks a missing thumbnail, whether no frame was decoded
                        // or saveBitmap returned null.
                        video.thumbnail = fileName?: ""

                        // The bitmap is not kept after saving, so its pixels are freed here.
                        bitmap?.recycle()

                        if (video.thumbnail.isNotEmpty()) {
                            handler?.run { updateVideo(video) }
                        }
                    } catch (e: Exception) {
                    } finally {
                        // Runs on every path once the retriever exists, including failures while
                        // decoding or saving.
                        retr.release()
                    }
                }
            }

        } catch (e: Exception) {
        }
    }

}
