/*
 * Shows the media-info items passed in the arguments under "media_infos" as a vertical
 * RecyclerView list, using the sheet layout when displayMode is 1 and the drawer layout otherwise.
 * When the list is missing or empty, it dismisses the enclosing dialog instead. The close icon
 * goes back to a fresh M3MainFragment with the same displayMode.
 */
package com.github.talroro.handler

import ace.SheetHost
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.talroro.R

class M3MediaInfoFragment(private val displayMode: Int = 2) : Fragment() {
    /**
     * Assigned only in onViewCreated; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaInfos: List<MediaInfoItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            if (displayMode == 1)
                R.layout.m3_top_bar_more_layout_sheet_media_info
            else
                R.layout.m3_top_bar_more_layout_drawer_media_info,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // API 33 起使用带类型参数的 getParcelableArrayList
        mediaInfos = if (android.os.Build.VERSION.SDK_INT >= 33) {
            // Missing arguments or a missing key both fall back to an empty list.
            arguments?.getParcelableArrayList("media_infos", MediaInfoItem::class.java) ?: emptyList()
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList<MediaInfoItem>("media_infos") ?: emptyList()
        }

        // Returning here leaves the RecyclerView without an adapter. If the parent is not a
        // DialogFragment, the panel stays open but empty.
        if (mediaInfos.isEmpty()) {
            (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
            return
        }

        val recyclerView = view.findViewById<RecyclerView>(R.id.m3_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = MediaInfoAdapter(mediaInfos)

        // Closing swaps in a new main fragment rather than popping a back stack.
        view.findViewById<ImageView>(R.id.m3_iv_close).setOnClickListener {
            (parentFragment as? SheetHost)?.showFragment(M3MainFragment(displayMode))
        }
    }

    companion object
}
