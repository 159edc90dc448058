/*
 * Lists the shared player's supported text tracks, plus a final row that turns subtitles off, and
 * marks the track that is currently selected. Tracks are read from M3PlayerActivity.exoPlayer when
 * the fragment object is built and filtered in onViewCreated. They are then handed to
 * SubtitleAdapter, whose row clicks go through selectSubtitleTrack to TrackHelper. The back,
 * import and caption-settings buttons are handled through the parent SheetHost, which switches or
 * dismisses the sheet, and through the hosting M3PlayerActivity.
 */
package com.github.talroro.handler

import ace.SheetHost

import android.content.Context
import android.content.Intent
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
import androidx.media3.common.Tracks
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.talroro.M3PlayerActivity
import com.github.talroro.R
import com.github.talroro.TrackHelper

// layoutStyle 1 selects the bottom-sheet layout, any other value the drawer layout
class M3SubtitleFragment @JvmOverloads constructor(
    private val layoutStyle: Int = 2
) : Fragment() {
    private var recyclerView: RecyclerView? = null
    /**
     * Read once when the fragment object is created, so the rows show the tracks as they were
     * then; a null player leaves this null and the list without an adapter.
     */
    private val tracks = M3PlayerActivity.exoPlayer?.currentTracks

    private class SubtitleAdapter(
        private val context: Context,
        private val textTracks: List<Tracks.Group>,
        val onItemClickListener: (position: Int) -> Unit
    ) : RecyclerView.Adapter<SubtitleAdapter.ViewHolder>() {
        /**
         * One label per text group, named by TrackHelper from the group and its index, then the
         * disable label, so the size is always textTracks.size + 1; with two tracks there are
         * three rows and row 2 is the disable row.
         */
        val labels = mutableListOf<String>().apply {
            textTracks.forEachIndexed { index, group ->
                add(TrackHelper.getTrackName(group.mediaTrackGroup, C.TRACK_TYPE_TEXT, index))
            }
            add(context.getString(R.string.m3_subtitle_track_disable))
        }.toTypedArray()

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(R.id.m3_track_item_name)
            val checkBox: CheckBox = itemView.findViewById(R.id.m3_track_item_checked)

            init {
                itemView.setOnClickListener {
                    // The last entry disables subtitles and is reported as -1
                    onItemClickListener.invoke(
                        if (adapterPosition == labels.size - 1) -1 else adapterPosition
                    )
                }
            }
        }

        /**
         * The first selected group is checked; when none is selected the value becomes
         * textTracks.size, the disable row, so with two unselected tracks row 2 is shown checked.
         */
        private val selectedIndex = textTracks.indexOfFirst { it.isSelected }
            .let { if (it == -1) textTracks.size else it }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.m3_top_bar_more_layout_audio_subtitle_item, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.nameView.text = labels[position]
            // Both colour and checkbox are set on each branch, because recycled holders keep the
            // state of the row they showed before.
            if (position == selectedIndex) {
                holder.nameView.setTextColor(Color.parseColor("#4684FF"))
                holder.checkBox.isChecked = true
            } else {
                holder.nameView.setTextColor(Color.WHITE)
                holder.checkBox.isChecked = false
            }
        }

        override fun getItemCount(): Int = labels.size

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            if (layoutStyle == 1)
                R.layout.m3_top_bar_more_layout_sheet_subtitle
            else
                R.layout.m3_top_bar_more_layout_drawer_subtitle, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.m3_subtitle_back)
            .setOnClickListener(::onBackClick)
        view.findViewById<View>(R.id.m3_subtitle_import_local_layout)
            .setOnClickListener(::onImportLocalClick)
        view.findViewById<View>(R.id.m3_subtitle_setting)
            .setOnClickListener(::onSettingsClick)
        // The layout lookup is nullable here; if the list view is absent, both the layout manager
        // and the adapter are skipped.
        recyclerView = view.findViewById<RecyclerView>(R.id.m3_subtitle_list)
            ?.apply { layoutManager = LinearLayoutManager(this@M3SubtitleFragment.context) }
        // Only supported text groups are kept, so positions reported by the adapter are indices
        // into this filtered list, not into tracks.groups.
        val textTracks = tracks?.groups?.filterTo(ArrayList()) {
            it.type == C.TRACK_TYPE_TEXT && it.isSupported
        }
        // No adapter is set when the fragment has no context or no tracks were captured, leaving
        // the list empty.
        recyclerView?.adapter =
            if (context != null && textTracks != null) SubtitleAdapter(
                context = context!!,
                textTracks = textTracks
            ) { position ->
                selectSubtitleTrack(position)
            }
            else null
    }

    private fun onBackClick(view: View) {
        showMainFragment()
    }

    private fun onImportLocalClick(view: View) {
        importLocalSubtitle()
    }

    private fun onSettingsClick(view: View) {
        openCaptionSettings()
    }

    /**
     * position is a filtered-list index or -1 for the disable row, and it is passed to TrackHelper
     * unchanged; the sheet is dismissed even if there is no player.
     */
    private fun selectSubtitleTrack(position: Int) {
        M3PlayerActivity.exoPlayer?.let { player ->
            TrackHelper.selectTrack(player, C.TRACK_TYPE_TEXT, position)
        }
        (parentFragment as? SheetHost)?.dismissSheet()
    }

    /**
     * Passes the same layoutStyle on, so the main page keeps the sheet or drawer layout this page
     * used.
     */
    private fun showMainFragment() {
        (parentFragment as? SheetHost)?.showFragment(M3MainFragment(layoutStyle))
    }

    private fun importLocalSubtitle() {
        (parentFragment as? SheetHost)?.dismissSheet()
        (activity as? M3PlayerActivity)?.pickLocalSubtitle()
    }

    private fun openCaptionSettings() {
        (parentFragment as? SheetHost)?.dismissSheet()
        (activity as? M3PlayerActivity)?.let {
            it.prepareExternalLaunch()
            // Opens the system caption settings screen through the activity, after
            // prepareExternalLaunch has run.
            it.launchActivityForResult(Intent("android.settings.CAPTIONING_SETTINGS"), 0xc8)
        }
    }
}
