/*
 * Lists the supported audio track groups of the shared player in a sheet or drawer and marks the
 * selected one; tapping a row selects that group through TrackHelper and dismisses the sheet. The
 * close icon asks the parent host to show M3MainFragment again in the same display mode. The group
 * list is captured once, when the view is created, and its order matches the order in which
 * TrackHelper.selectTrack counts supported groups of the type.
 */
package com.github.talroro.handler

import ace.SheetHost
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.media3.common.C
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.talroro.M3PlayerActivity
import com.github.talroro.R
import com.github.talroro.TrackHelper

// The audio tracks of the playing item, as M3SubtitleFragment lists its text tracks; a tap plays that one.
class M3AudioTrackFragment(private val displayMode: Int = 2) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A displayMode of 1 inflates the sheet layout; any other value, including the default 2,
        // inflates the drawer layout.
        return inflater.inflate(
            if (displayMode == 1) R.layout.m3_top_bar_more_layout_sheet_video_list
            else R.layout.m3_top_bar_more_layout_drawer_video_list, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.m3_iv_close).setOnClickListener {
            (parentFragment as? SheetHost)?.showFragment(M3MainFragment(displayMode))
        }
        // With no player the list is empty, so no rows are shown.
        val groups = M3PlayerActivity.exoPlayer?.currentTracks?.groups
            ?.filter { it.type == C.TRACK_TYPE_AUDIO && it.isSupported } ?: emptyList()
        view.findViewById<RecyclerView>(R.id.m3_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.m3_top_bar_more_layout_audio_subtitle_item, parent, false)
                ) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // Position indexes the filtered list, and selectTrack counts the same
                    // supported audio groups, so position 1 selects the second such group as long
                    // as the tracks have not changed since the view was built.
                    val group = groups[position]
                    holder.itemView.findViewById<TextView>(R.id.m3_track_item_name).apply {
                        // The name comes from the group's first format; the "Track n" fallback
                        // numbers rows from 1, so position 0 reads "Track 1".
                        text = TrackHelper.getTrackName(group.mediaTrackGroup, C.TRACK_TYPE_AUDIO, position)
                        // The selected row gets blue text and the others white, and the checkbox
                        // below repeats the same state.
                        setTextColor(if (group.isSelected) Color.parseColor("#4684FF") else Color.WHITE)
                    }
                    holder.itemView.findViewById<CheckBox>(R.id.m3_track_item_checked).isChecked = group.isSelected
                    holder.itemView.setOnClickListener {
                        // The listener is set on every bind, so a recycled row always selects its
                        // current position.
                        M3PlayerActivity.exoPlayer?.let { TrackHelper.selectTrack(it, C.TRACK_TYPE_AUDIO, position) }
                        (parentFragment as? SheetHost)?.dismissSheet()
                    }
                }

                override fun getItemCount() = groups.size
            }
        }
    }
}
