/*
 * Shows a video list page inside a sheet, using an adapter supplied by whoever builds the
 * fragment. onViewCreated attaches the adapter to the RecyclerView and registers it as a listener
 * on the shared player. onDestroy removes that listener. The parent dialog closes when no adapter
 * is given, and also when the adapter reports selectionEnabled on resume.
 */
package com.github.talroro.handler

import ace.SheetHost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.talroro.M3PlayerActivity
import com.github.talroro.R

// layoutStyle 1 selects the bottom-sheet layout, any other value the drawer layout
class M3VideoListFragment @JvmOverloads constructor(
    private val layoutStyle: Int = 2,
    private var adapter: VideoListAdapter? = null
) : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            if (layoutStyle == 1)
                R.layout.m3_top_bar_more_layout_sheet_video_list
            else
                R.layout.m3_top_bar_more_layout_drawer_video_list, container, false
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the addListener call made in onViewCreated, so the player stops calling into this
        // adapter after the fragment is gone.
        adapter?.let { M3PlayerActivity.exoPlayer?.removeListener(it) }
    }

    override fun onResume() {
        // dismissAllowingStateLoss closes the dialog even if its state has already been saved,
        // where a plain dismiss would throw.
        if (adapter?.selectionEnabled == true)
            (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no adapter there is nothing to show, so the dialog is closed and no view wiring
        // happens.
        if (adapter == null)
            (parentFragment as? DialogFragment)?.dismissAllowingStateLoss()
        else {
            view.findViewById<RecyclerView>(R.id.m3_recycler_view).apply {
                layoutManager = LinearLayoutManager(context)
                // The label is needed because inside apply a bare adapter means the RecyclerView's
                // own property.
                adapter = this@M3VideoListFragment.adapter
            }
            view.findViewById<ImageView>(R.id.m3_iv_close)
                .setOnClickListener(::onBackClick)
            adapter?.let { M3PlayerActivity.exoPlayer?.addListener(it) }
        }
    }

    private fun onBackClick(view: View) {
        showMainFragment()
    }

    private fun showMainFragment() {
        (parentFragment as? SheetHost)?.showFragment(M3MainFragment(layoutStyle))
    }

}
