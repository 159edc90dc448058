/*
 * Keeps its own copy of the items, while subclasses supply the binding, fill a row in convert, and
 * set listeners once for each created holder rather than on each bind. setItems swaps the whole
 * list and redraws every row.
 */
package com.github.solvolix.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** A list of items, each shown through a view binding. */
abstract class RecyclerAdapter<ITEM, VB : ViewBinding>(val context: Context) : RecyclerView.Adapter<ItemViewHolder>() {
    val inflater: LayoutInflater = LayoutInflater.from(context)
    private val items = mutableListOf<ITEM>()

    abstract fun createBinding(parent: ViewGroup): VB

    abstract fun convert(holder: ItemViewHolder, binding: VB, item: ITEM, payloads: MutableList<Any>)

    abstract fun setItemListeners(holder: ItemViewHolder, binding: VB)

    /**
     * Null clears the list; because items are copied, later changes to the caller's list show only
     * after another setItems.
     */
    fun setItems(items: List<ITEM>?) {
        this.items.clear()
        items?.let { this.items.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = createBinding(parent)
        return ItemViewHolder(binding).also { setItemListeners(it, binding) }
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // An empty payload list routes plain binds through convert too, so rows are filled in one
        // place.
        onBindViewHolder(holder, position, mutableListOf())
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // The cast holds because every holder's binding comes from createBinding in
        // onCreateViewHolder.
        convert(holder, holder.binding as VB, items[position], payloads)
    }
}
