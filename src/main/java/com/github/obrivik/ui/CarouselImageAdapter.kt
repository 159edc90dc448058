/*
 * Shows image URLs as an endless loop in a ViewPager2. It reports Int.MAX_VALUE items and folds
 * each position back into the list. Each page's image loads through Glide with center crop and
 * gets the shared click listener.
 */
package com.github.obrivik.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.misadex.module.R
import com.bumptech.glide.Glide

class CarouselImageAdapter(
    private val imageUrls: List<String>,
    private val itemClickListener: View.OnClickListener
) : RecyclerView.Adapter<CarouselImageAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sx_carousel_image_item_layout, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Maps the virtual position onto the list. For example, with 3 URLs, position 7 shows
        // index 1. The list must be non-empty, since modulo by zero throws.
        val adjustedPosition = position % imageUrls.size
        val imageUrl = imageUrls[adjustedPosition]

        Glide.with(holder.itemView.context)
            .load(imageUrl)
            .centerCrop()
            .into(holder.imageView)

        // 绑定点击事件
        holder.itemView.setOnClickListener(itemClickListener)
    }

    override fun getItemCount(): Int {
        return Int.MAX_VALUE // 模拟无限循环
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.sx_carousel_image_item)
    }
}
