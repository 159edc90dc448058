/*
 * Builds the player's "more" menu, inflating either a sheet or a drawer layout, and sends row taps
 * to sub-panels through the parent fragment when it is a SheetHost. Each sub-panel gets the same
 * displayMode, so it uses the same layout family. Three rows each pair a SwitchCompat with a
 * playerState flag: tapping the row flips the switch, and the switch listener is the only path
 * that writes the flag. The media-info and playlist rows are enabled or dimmed by LiveData from
 * the activity's playListHandler. Rows from the record-history switch onward are wired only when
 * the host activity is an M3PlayerActivity.
 */
package com.github.talroro.handler

import ace.MediaUtils
import ace.SheetHost
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.github.talroro.M3PlayerActivity
import com.github.talroro.R

// displayMode 为 1 时使用弹出面板布局，否则使用抽屉布局
class M3MainFragment(private val displayMode: Int = 2) : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(
            if (displayMode == 1)
                R.layout.m3_top_bar_more_layout_sheet_main
            else
                R.layout.m3_top_bar_more_layout_drawer_main,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe casts mean a tap does nothing when the parent fragment is not a SheetHost.
        view.findViewById<FrameLayout>(R.id.m3_more_subtitle).setOnClickListener {
            (parentFragment as? SheetHost)?.showFragment(M3SubtitleFragment(displayMode))
        }

        view.findViewById<FrameLayout>(R.id.m3_more_audio_track).setOnClickListener {
            (parentFragment as? SheetHost)?.showFragment(M3AudioTrackFragment(displayMode))
        }

        view.findViewById<FrameLayout>(R.id.m3_more_net_stream).setOnClickListener {
            (parentFragment as? SheetHost)?.showFragment(M3NetStreamFragment(displayMode))
        }

        // The sheet is closed before the activity deletes the current media; either step is
        // skipped if its host is not of the expected type.
        view.findViewById<FrameLayout>(R.id.m3_more_delete).setOnClickListener {
            (parentFragment as? SheetHost)?.dismissSheet()
            (activity as? M3PlayerActivity)?.deleteCurrentMedia()
        }

        // Everything below needs playerState or playListHandler; without an M3PlayerActivity, the
        // switches keep their layout defaults and the remaining rows get no listeners.
        val activity = activity as? M3PlayerActivity ?: return

        val recordSwitch = view.findViewById<SwitchCompat>(R.id.m3_record_history)
        // The initial value is set before the listener is attached, so showing the stored value
        // does not call updateRecordHistory.
        recordSwitch.isChecked = activity.playerState.recordHistory
        recordSwitch.setOnCheckedChangeListener { _, isChecked -> activity.playerState.updateRecordHistory(isChecked) }
        view.findViewById<View>(R.id.m3_more_history).setOnClickListener {
            // Flipping isChecked fires the switch listener, so a tap on the row is stored through
            // updateRecordHistory just like a tap on the switch.
            recordSwitch.isChecked = !recordSwitch.isChecked
        }

        // Same pattern as record history: initial value first, listener second, and the row flips
        // the switch.
        val autoPlaySwitch = view.findViewById<SwitchCompat>(R.id.m3_auto_play)
        autoPlaySwitch.isChecked = activity.playerState.autoPlay
        autoPlaySwitch.setOnCheckedChangeListener { _, isChecked -> activity.playerState.updateAutoPlay(isChecked) }
        view.findViewById<View>(R.id.m3_more_auto_play).setOnClickListener {
            autoPlaySwitch.isChecked = !autoPlaySwitch.isChecked
        }

        // Same pattern again, writing through updateAutoPip.
        val autoPipSwitch = view.findViewById<SwitchCompat>(R.id.m3_auto_pip)
        autoPipSwitch.isChecked = activity.playerState.autoPip
        autoPipSwitch.setOnCheckedChangeListener { _, isChecked -> activity.playerState.updateAutoPip(isChecked) }
        view.findViewById<View>(R.id.m3_more_auto_pip).setOnClickListener {
            autoPipSwitch.isChecked = !autoPipSwitch.isChecked
        }

        val mediaInfoButton = view.findViewById<FrameLayout>(R.id.m3_more_media_info)
        // The media-info row follows getNextEnabled. Observing with viewLifecycleOwner stops
        // updates once this view is destroyed.
        activity.playListHandler.getNextEnabled().observe(viewLifecycleOwner) { setMediaInfoEnabled(mediaInfoButton, it) }
        mediaInfoButton.setOnClickListener {
            val bundle = Bundle().apply {
                // The infos are collected at tap time and copied into an ArrayList, as
                // putParcelableArrayList requires. The "media_infos" key must match the one
                // M3MediaInfoFragment reads.
                putParcelableArrayList("media_infos", ArrayList(activity.mediaInfoSource.collectMediaInfos()))
            }
            val media = M3MediaInfoFragment(displayMode).apply { arguments = bundle }
            (parentFragment as? SheetHost)?.showFragment(media)
        }

        val playListButton = view.findViewById<FrameLayout>(R.id.m3_more_play_list)
        activity.playListHandler.getLoaded().observe(viewLifecycleOwner) { setPlayListEnabled(playListButton, it) }
        playListButton.setOnClickListener {
            // The adapter is fetched on each tap and handed straight to the new list fragment.
            val adapter = activity.playListHandler.getAdapter()
            (parentFragment as? SheetHost)?.showFragment(M3VideoListFragment(displayMode, adapter))
        }

        view.findViewById<View>(R.id.m3_more_share).setOnClickListener {
            // The parent is dismissed only when it is a DialogFragment. dismissAllowingStateLoss
            // avoids an exception if the state has already been saved.
            MediaUtils.shareUri(requireActivity(), activity.playerState.mediaUri)
            (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
        }
    }

    /**
     * Disabled buttons are drawn at half opacity. Example: isEnabled false gives alpha 0.5f and
     * taps are ignored.
     */
    private fun setMediaInfoEnabled(mediaInfoButton: FrameLayout, isEnabled: Boolean) {
        mediaInfoButton.isEnabled = isEnabled
        mediaInfoButton.alpha = if (isEnabled) 1f else 0.5f
    }

    private fun setPlayListEnabled(playListButton: FrameLayout, isEnabled: Boolean) {
        playListButton.isEnabled = isEnabled
        playListButton.alpha = if (isEnabled) 1f else 0.5f
    }
}
