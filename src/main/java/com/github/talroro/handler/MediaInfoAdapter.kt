/*
 * Renders a flat list of MediaInfoItem rows in three kinds, name/value info rows, title rows and
 * dividers, chosen by each item's ListViewType. getItemViewType returns the enum ordinal, and
 * onCreateViewHolder maps that back to a layout and to the type stored in the holder. The holder
 * looks up only the TextViews its layout contains. onBindViewHolder fills them by the item's type
 * and leaves divider rows untouched.
 */
package com.github.talroro.handler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.talroro.R

class MediaInfoAdapter(private val mediaInfos: List<MediaInfoItem>) :
    RecyclerView.Adapter<MediaInfoAdapter.MediaInfoViewHolder>() {

    /**
     * INFO holders get both views, TITLE holders only nameView, and any other type neither, so
     * both fields stay null for dividers.
     */
    class MediaInfoViewHolder(itemView: View, private val type: ListViewType) :
        RecyclerView.ViewHolder(itemView) {
        var nameView: TextView? = null
            private set
        var valueView: TextView? = null
            private set

        init {
            when (type) {
                ListViewType.INFO -> {
                    nameView = itemView.findViewById(R.id.m3_tv_media_info_name)
                    valueView = itemView.findViewById(R.id.m3_tv_media_info_value)
                }

                ListViewType.TITLE -> {
                    nameView = itemView.findViewById(R.id.m3_tv_media_info_title)
                }

                else -> {}
            }
        }
    }

    override fun getItemCount() = mediaInfos.size

    /**
     * The ordinal is the view type, so RecyclerView only reuses a holder for items of the same
     * ListViewType; reordering the enum changes these numbers consistently on both sides.
     */
    override fun getItemViewType(position: Int) = mediaInfos[position].type.ordinal

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MediaInfoViewHolder {
        if (viewType == ListViewType.INFO.ordinal) {
            return MediaInfoViewHolder(
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.m3_item_media_info, parent, false),
                type = ListViewType.INFO
            )
        } else if (viewType == ListViewType.TITLE.ordinal) {
            return MediaInfoViewHolder(
                itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.m3_item_media_info_title, parent, false),
                type = ListViewType.TITLE
            )
        }
        // Every view type other than INFO and TITLE falls through to the divider layout.
        return MediaInfoViewHolder(
            itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.m3_item_media_info_divider, parent, false),
            type = ListViewType.DIVIDER
        )
    }

    override fun onBindViewHolder(
        holder: MediaInfoViewHolder,
        position: Int
    ) {
        val mediaInfoItem = mediaInfos[position]
        // This matches the holder's kind because the view type came from this same field, so the
        // nullable views set here were found at creation.
        when (mediaInfoItem.type) {
            ListViewType.INFO -> {
                holder.nameView?.text = mediaInfoItem.name
                holder.valueView?.text = mediaInfoItem.value
            }

            ListViewType.TITLE -> {
                holder.nameView?.text = mediaInfoItem.name
            }

            else -> {}
        }
    }

}
