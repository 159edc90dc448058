package com.github.lorvono.space;

import ace.CleanItem;
import ace.TrashEntry;

import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;
import com.vallenix.fileexplorer.App;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A group of the junk list: a top-level kind (filled from a scan's type map) or a group under one.
 * Whether a row is chosen is read from and written to its items ({@link TrashItem#selected}), which is
 * what the scan's clean takes.
 */
public class TrashGroup extends TrashEntry {
    public boolean pinned;
    public boolean expandable = true;
    public boolean expanded;
    public long size;
    public TrashGroup parent;
    private final String title;
    private final TrashType[] types;
    private final List<TrashEntry> children = new ArrayList<>();

    TrashGroup(String title, TrashType... types) {
        this.title = title;
        this.types = types;
    }

    TrashGroup(int titleRes, TrashType... types) {
        this(App.getAppContext().getString(titleRes), types);
    }

    void addChild(TrashEntry child) {
        children.add(child);
        if (child instanceof TrashGroup) ((TrashGroup) child).parent = this;
        size += child.getTotalSize();
    }

    /** The rows of one type's items; each item is a row unless a kind groups them. */
    void addItems(TrashType type, List<TrashItem> items) {
        for (TrashItem item : items) addChild(new TrashChildItem(item));
    }

    /** Rebuilds the rows from a scan's items of this group's types. */
    public void setTypeData(Map<TrashType, List<TrashItem>> typeMap) {
        children.clear();
        size = 0;
        for (TrashType type : types) {
            List<TrashItem> items = typeMap.get(type);
            if (items != null && !items.isEmpty()) addItems(type, new ArrayList<>(items));
        }
    }

    public boolean isValid() {
        return !children.isEmpty();
    }

    public void removeChild(Object child) {
        children.remove(child);
    }

    public List<TrashEntry> getChildren() {
        return children;
    }

    public List<TrashChildItem> getChildItems() {
        List<TrashChildItem> items = new ArrayList<>();
        for (TrashEntry child : children) {
            if (child instanceof TrashChildItem) items.add((TrashChildItem) child);
        }
        return items;
    }

    /** The items of all rows under the group. */
    public ArrayList<TrashItem> getAllItems() {
        ArrayList<TrashItem> items = new ArrayList<>();
        for (TrashEntry child : children) {
            if (child instanceof TrashGroup) items.addAll(((TrashGroup) child).getAllItems());
            else items.add(((TrashChildItem) child).trashItem);
        }
        return items;
    }

    public ArrayList<TrashItem> getFileItems() {
        return getAllItems();
    }

    public ArrayList<TrashItem> getTrashItems() {
        return getAllItems();
    }

    /** The rows a clean takes (chosen, or with chosen rows under them), for the list shown while cleaning. */
    public Collection<CleanItem> getCleanItems() {
        List<CleanItem> items = new ArrayList<>();
        for (TrashEntry child : children) {
            if (child.isChecked() || child instanceof TrashGroup && ((TrashGroup) child).hasCheckedChildren()) {
                items.add(child);
            }
        }
        return items;
    }

    public TrashGroup getParent() {
        return parent;
    }

    public TrashGroup getParentGroup() {
        return parent;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public long getTotalSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The size of the rows under it. */
    public void refreshSize() {
        size = 0;
        for (TrashEntry child : children) size += child.getTotalSize();
    }

    /** Chosen when every row under it is. */
    @Override
    public boolean isChecked() {
        if (children.isEmpty()) return false;
        for (TrashEntry child : children) {
            if (!child.isChecked()) return false;
        }
        return true;
    }

    public boolean isAllSelected() {
        return isChecked();
    }

    public boolean hasCheckedChildren() {
        for (TrashEntry child : children) {
            if (child.isChecked() || child instanceof TrashGroup && ((TrashGroup) child).hasCheckedChildren()) {
                return true;
            }
        }
        return false;
    }

    /** The group's check follows its rows' (read from their items), so there is nothing to recompute. */
    public void refreshSelection() {
    }

    @Override
    public void setSelected(boolean selected) {
        for (TrashEntry child : children) child.setSelected(selected);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
