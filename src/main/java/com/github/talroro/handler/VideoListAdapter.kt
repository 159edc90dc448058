/*
 * Shows a list of videos in a RecyclerView and highlights the row whose URI matches the shared
 * player's current media item. A full bind fills in the thumbnail, name, date, duration and click
 * listener. A bind carrying payloadToken recomputes only the play/pause icon and the accent
 * colours. As a Player.Listener, the adapter remembers the last seen URI in currentUri, so that
 * play/pause and state changes can refresh just the rows being left and entered. Click handling in
 * the companion either starts a different URI through the activity's playerController or toggles
 * playback of the current one.
 */
package com.github.talroro.handler

import ace.ItemClickListener
import ace.MediaUtils
import ace.TimeUtils
import ace.VideoItem
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import com.github.talroro.M3PlayerActivity
import com.github.talroro.R
import java.io.File

class VideoListAdapter(
    private var videoItems: List<VideoItem>,
    private val activity: M3PlayerActivity
) : RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>(), Player.Listener {
    /**
     * The accent pair marks the current row's name and date; white and gray restore every other
     * row.
     */
    private val colorAccent = ContextCompat.getColor(activity, R.color.m3_c_4684FF)
    private val colorAccentLight = ContextCompat.getColor(activity, R.color.m3_c_B34684FF)
    private val colorWhite = ContextCompat.getColor(activity, R.color.m3_white)
    private val colorGray = ContextCompat.getColor(activity, R.color.m3_c_999999)
    /**
     * Last URI treated as current; it lets a later state change find the row to un-highlight. It
     * stays null until the adapter is attached or after playback ends.
     */
    private var currentUri: Uri? = null
    /**
     * Compared by identity, so payloads from any other source fall through to the full bind.
     */
    private val payloadToken = Any()
    var selectionEnabled = false

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int, payloads: MutableList<Any>) {
        // Only the first payload is checked; any other case reaches super, whose default
        // implementation calls the two-argument full bind.
        if (payloads.isNotEmpty() && payloads[0] === payloadToken) {
            // Looks up the item by the holder's absolute position rather than by the position
            // argument.
            val pos = holder.absoluteAdapterPosition
            val item = videoItems[pos]
            val streamUri = M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri
            if (item.uri == streamUri) {
                if (M3PlayerActivity.player?.isPlaying == true) {
                    holder.playButtonView?.setImageResource(R.drawable.m3_icon_video_list_pause)
                } else {
                    holder.playButtonView?.setImageResource(R.drawable.m3_icon_video_list_play)
                }
                holder.nameView?.setTextColor(colorAccent)
                holder.timeView?.setTextColor(colorAccentLight)
            } else {
                holder.playButtonView?.setImageResource(R.drawable.m3_icon_video_list_play)

                holder.nameView?.setTextColor(colorWhite)
                holder.timeView?.setTextColor(colorGray)
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val pos = holder.absoluteAdapterPosition
        val item = videoItems[pos]

        holder.timeView?.text = item.date
        // When path is null this builds File(""), but its name is then ignored and a label such as
        // "Video #3" is shown instead.
        val targetFile = File(item.path ?: "")
        holder.nameView?.text = item.path?.let { targetFile.name } ?: "Video #$pos"
        if (item.thumbnail.isNotEmpty()) {
            MediaUtils.loadThumbnail(item.thumbnail, holder.thumbnailView!!, activity)
        } else {
            holder.thumbnailView?.setImageDrawable(null)
        }
        // A missing info map or Duration key gives 0; a value that is not numeric makes toLong
        // throw NumberFormatException.
        holder.durationView?.text = TimeUtils.formatDuration((item.info?.get("Duration") ?: "0").toLong())

        val streamUri = M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri
        if (item.uri == streamUri) {
            if (M3PlayerActivity.player?.isPlaying == true) {
                holder.playButtonView?.setImageResource(R.drawable.m3_icon_video_list_pause)
            } else {
                holder.playButtonView?.setImageResource(R.drawable.m3_icon_video_list_play)
            }
            holder.nameView?.setTextColor(colorAccent)
            holder.timeView?.setTextColor(colorAccentLight)
        } else {
            holder.playButtonView?.setImageResource(R.drawable.m3_icon_video_list_play)
            holder.nameView?.setTextColor(colorWhite)
            holder.timeView?.setTextColor(colorGray)
        }

        // The listener captures the position at bind time, so the row must be rebound after the
        // list shifts.
        holder.itemView.setOnClickListener(ItemClickListener(this, pos))
    }

    companion object {
        fun handleItemClick(adapter: VideoListAdapter, position: Int, view: View) {
            togglePlayback(adapter, position, view)
        }

        private fun togglePlayback(adapter: VideoListAdapter, position: Int, view: View) {
            adapter.activity.let { activity ->
                val item = adapter.videoItems[position]
                val streamUri = item.uri
                val urii = M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri
                // Tapping a row other than the current item starts that URI and returns without
                // toggling anything.
                if (urii != streamUri) {
                    activity.playerController.playUri(streamUri)
                    return
                }
                M3PlayerActivity.player?.let { player ->
                    when {
                        player.isPlaying -> player.pause()
                        // A finished item restarts from 0 only if it is seekable; otherwise the
                        // tap does nothing.
                        player.playbackState == Player.STATE_ENDED -> {
                            if (player.isCurrentMediaItemSeekable) {
                                player.seekTo(0)
                                player.play()
                            }
                        }

                        else -> player.play()
                    }
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return videoItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.m3_item_video, parent, false)
        return VideoViewHolder(view)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)

        // Seeds currentUri from the player so the first buffering or ready event can tell whether
        // the item changed.
        if (currentUri == null) currentUri = M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Update highlight state immediately when play/pause toggles.
        val uri = M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri
        currentUri = uri
        // Play/pause does not move the highlight, so only the matching row is refreshed, to swap
        // its icon.
        val idx = videoItems.indexOfFirst { it.uri == uri }
        if (idx != -1) notifyItemChanged(idx, payloadToken)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            // Both BUFFERING and READY are handled, so the highlight moves as soon as a new item
            // starts loading. For example, moving from item 2 to item 5 notifies row 2, then row
            // 5; an unchanged URI notifies nothing.
            Player.STATE_BUFFERING, Player.STATE_READY -> {
                val streamUri = M3PlayerActivity.player?.currentMediaItem?.localConfiguration?.uri
                // Notify the item we just left
                if (currentUri != streamUri) {
                    val oldIdx = videoItems.indexOfFirst { it.uri == currentUri }
                    if (oldIdx != -1) notifyItemChanged(oldIdx, payloadToken)
                    currentUri = streamUri
                    // Notify the item we just entered
                    val newIdx = videoItems.indexOfFirst { it.uri == currentUri }
                    if (newIdx != -1) notifyItemChanged(newIdx, payloadToken)
                }
            }

            Player.STATE_ENDED -> {
                // Clear highlight when the player has finished.
                val oldIdx = videoItems.indexOfFirst { it.uri == currentUri }
                if (oldIdx != -1) notifyItemChanged(oldIdx, payloadToken)
                // With currentUri null, the next buffering or ready event for a non-null URI
                // counts as a change and highlights the new row.
                currentUri = null
            }
            // Player.STATE_IDLE → do nothing
        }
    }

    /**
     * Each view is looked up once per holder. A missing id yields null, and the binds skip that
     * view through ?., except the thumbnail load, which asserts non-null.
     */
    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnailView: ImageView? = itemView.findViewById(R.id.m3_iv_thumbnail)
        val playButtonView: ImageView? = itemView.findViewById(R.id.m3_iv_play)
        val nameView: TextView? = itemView.findViewById(R.id.m3_tv_name)
        val durationView: TextView? = itemView.findViewById(R.id.m3_tv_duration)
        val timeView: TextView? = itemView.findViewById(R.id.m3_tv_time)
    }
}
