package com.vallenix.fileexplorer.utils;

import ace.BookmarkKeys;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.utils.entity.BookmarkData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells listeners when the saved bookmarks change, and adds the virtual entries of a list. */
public class BookmarkManager {
    private static final List<BookmarkListener> listeners = new CopyOnWriteArrayList<>();

    public interface BookmarkListener {
        void onBookmarksChanged();
    }

    public static void addListener(BookmarkListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(BookmarkListener listener) {
        listeners.remove(listener);
    }

    /** Called on any thread after the saved bookmarks changed. */
    public static void notifyChanged() {
        for (BookmarkListener listener : listeners) {
            listener.onBookmarksChanged();
        }
    }

    /**
     * Adds the virtual entries of the list named by key: unless the list is read-only, the
     * favourites end with an "add" entry (virtualKey "add") that opens the add-bookmark dialog.
     */
    public static void populate(String key, boolean readOnly, ArrayList<BookmarkData> list) {
        if (!readOnly && BookmarkKeys.FAVORITES.equals(key)) {
            BookmarkData add = new BookmarkData(App.getInstance().getString(R.string.home_add_bookmark), "");
            add.setAttribute("virtualKey", "add");
            list.add(add);
        }
    }
}
