/*
 * Binds the junk groups to an animated expandable list, one group row per TrashGroup and one child
 * row per direct child entry, both drawn by bindRow from the same row layout. A check box change
 * goes through onChecked into a CheckableItem, whose notifyChanged sets the entry's selection,
 * redraws the list and tells the change listener. Checking a file group or file item also hands
 * that already applied item to the recycle-bin listener.
 */
package com.github.lorvono.space;

import ace.FileSizeFormatter;
import ace.TrashActionListener;
import ace.TrashData;
import ace.TrashEntry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.lorvono.common.ui.view.AceAnimatedExpandableListView;
import com.vallenix.ex.file.manager.R;

import java.util.List;

/**
 * The junk list: the groups and the rows under them, each with its size and a check box that takes it
 * into the clean or leaves it out.
 */
public class TrashGroupAdapter extends AceAnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Extends RecycleBinListener, so one page object can serve as both listeners, as the quick
     * page's adapter passes it.
     */
    public interface TrashChangeListener extends RecycleBinListener {
        /**
         * Every call in this adapter passes true, after a check box change.
         */
        void onTrashSizeChanged(boolean selectionChanged);

        void onGroupRemoved(int position);

        void onSelectionReset();
    }

    public interface RecycleBinListener {
        void onRecycleBinCheck(CheckableItem item);
    }

    /** A row's new check, applied by {@link #notifyChanged()} (a prompt may turn it back first). */
    public class CheckableItem {
        public boolean checked;
        private final TrashEntry entry;

        CheckableItem(TrashEntry entry, boolean checked) {
            this.entry = entry;
            this.checked = checked;
        }

        /**
         * For a group entry setSelected reaches every child, so checking a group chooses all its
         * rows, and the redraw then refreshes each group box from its rows.
         */
        public void notifyChanged() {
            entry.setSelected(checked);
            notifyDataSetChanged();
            changeListener.onTrashSizeChanged(true);
        }
    }

    private final Context context;
    private final List<TrashGroup> groups;
    final TrashChangeListener changeListener;
    final TrashActionListener actionListener;
    private final RecycleBinListener recycleBinListener;

    public TrashGroupAdapter(Context context, List<TrashGroup> groups, TrashChangeListener changeListener,
                             TrashActionListener actionListener, TrashData data, RecycleBinListener recycleBinListener) {
        this.context = context;
        this.groups = groups;
        this.changeListener = changeListener;
        this.actionListener = actionListener;
        this.recycleBinListener = recycleBinListener;
    }

    public List<TrashGroup> getGroups() {
        return groups;
    }

    public void updateGroups() {
        notifyDataSetChanged();
    }

    /** A check box changed by the user; checking the recycle bin asks the page first. */
    void onChecked(TrashEntry entry, CheckBox checkBox, boolean checked) {
        CheckableItem item = new CheckableItem(entry, checked);
        item.notifyChanged();
        // The item is applied before the listener sees it, so the listener gets the new state and
        // can undo it by setting checked to false and calling notifyChanged again.
        if (checked && (entry instanceof FileTrashGroup || entry instanceof FileTrashGroup.FileTrashItem)) {
            recycleBinListener.onRecycleBinCheck(item);
        }
    }

    private View bindRow(TrashEntry entry, View convertView, ViewGroup parent, boolean child) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.trash_row, parent, false);
        // The left padding is derived from the right padding, which stays unchanged, so a reused
        // view is not indented twice; with a right padding of 16 a child row gets 48 and a group
        // row 16.
        int indent = view.getPaddingRight() * (child ? 3 : 1);
        view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        ((TextView) view.findViewById(R.id.trash_title)).setText(entry.getTitle());
        ((TextView) view.findViewById(R.id.trash_size)).setText(FileSizeFormatter.formatSize(entry.getTotalSize()));
        CheckBox checkBox = view.findViewById(R.id.trash_check);
        // The old listener is removed before setChecked, so binding a reused view does not fire
        // onChecked for the entry it showed before.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(entry.isChecked());
        // Boxes cannot be changed while a scan runs.
        checkBox.setEnabled(!actionListener.isScanning());
        checkBox.setOnCheckedChangeListener((box, checked) -> onChecked(entry, checkBox, checked));
        return view;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds answers false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindRow(groups.get(groupPosition), convertView, parent, false);
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // Only direct children are counted, so a child that is itself a group shows as one row and
        // its check box covers all its rows.
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
        return bindRow((TrashEntry) getChild(groupPosition, childPosition), convertView, parent, true);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
