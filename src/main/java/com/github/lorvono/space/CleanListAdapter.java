/*
 * A display-only list adapter over clean items, showing each item's title and formatted total size
 * in a trash_row layout.
 */
package com.github.lorvono.space;

import ace.CleanItem;
import ace.FileSizeFormatter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import java.util.List;

/** The rows being cleaned, with their sizes. */
public class CleanListAdapter extends BaseAdapter {
    private final Context context;
    private final List<CleanItem> items;

    /**
     * Holds the caller's list itself rather than a copy, so later changes to that list show after
     * notifyDataSetChanged.
     */
    public CleanListAdapter(Context context, List<CleanItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and every field is set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.trash_row, parent, false);
        CleanItem item = items.get(position);
        ((TextView) view.findViewById(R.id.trash_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.trash_size)).setText(FileSizeFormatter.formatSize(item.getTotalSize()));
        // Hidden on every bind because the shared row layout carries a check box that this list
        // does not use.
        view.findViewById(R.id.trash_check).setVisibility(View.GONE);
        return view;
    }
}
