package com.vallenix.fileexplorer.page;

import ace.FileItem2;
import ace.FileSizeFormatter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/*
 * Member names chosen for the page subclasses (the subclasses in this package call the same
 * members under several names; these are the ones written, the others are not):
 * - constructor:            FileGridViewPage(Context)
 * - find a view:            findView(int)                  (FileGridViewPageBase)
 * - item at a position:     getItem(int)                   (SortGridViewPage)
 * - selection mode:         isSelectionMode()              (SortGridViewPage)
 * - list a folder:          openPath(String)               (as FilePage)
 * - folder shown:           getCurrentPath()
 * - parent folder:          goUp()                         (false at the first folder opened)
 * - default item delegate:  FileItemDelegate               (inner class)
 */

/**
 * A page that lists a folder of the local file system: folders first, then files, each group
 * sorted by name.
 */
public class FileGridViewPage extends SortGridViewPage<FileItem2> {
    /** Told when the page shows another folder. */
    public interface DirChangedListener {
        /** histories: whether the folder counts as a visit (for the history list). */
        void onDirChanged(String path, boolean changed, boolean histories);

        /** The user entered the folder at path; changed: it is not the folder shown before. */
        void onDirEntered(String path, boolean changed);
    }

    /** Folders before files, then by name ignoring case. */
    private static final Comparator<FileItem2> ORDER = (a, b) -> {
        boolean aDir = a.getFileType().isDirectory();
        boolean bDir = b.getFileType().isDirectory();
        if (aDir != bDir) {
            return aDir ? -1 : 1;
        }
        return a.getName().compareToIgnoreCase(b.getName());
    };

    private final LayoutInflater inflater;
    private String rootPath;
    private String currentPath;

    public FileGridViewPage(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        setItemDelegate(new FileItemDelegate());
        setGridMode(defaultMode);
    }

    /**
     * Lists the folder at the given path. The first path opened is the page's root, above which
     * goUp does not go. A path that is missing or cannot be read shows the empty view.
     */
    public void openPath(String path) {
        currentPath = new File(path).getAbsolutePath();
        if (rootPath == null) {
            rootPath = currentPath;
        }
        List<FileItem2> list = new ArrayList<>();
        File[] files = new File(currentPath).listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(new FileItem2(file));
            }
        }
        Collections.sort(list, ORDER);
        onContentLoaded();
        setItems(list);
        recyclerView.scrollToPosition(0);
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Opens the parent of the current folder. Returns false, and stays, when the current folder is
     * the root or not below it.
     */
    public boolean goUp() {
        if (currentPath == null) {
            return false;
        }
        String prefix = rootPath.endsWith("/") ? rootPath : rootPath + "/";
        if (!currentPath.startsWith(prefix)) {
            return false;
        }
        openPath(new File(currentPath).getParent());
        return true;
    }

    /** Lists the current folder again. */
    @Override
    public void prepareContent() {
        if (currentPath != null) {
            openPath(currentPath);
        }
    }

    static class FileViewHolder extends BaseViewHolder {
        TextView sizeView;

        FileViewHolder(View itemView) {
            super(itemView);
        }
    }

    class FileItemDelegate implements ItemDelegate {
        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public View createItemView(View parent, int viewType) {
            return inflater.inflate(R.layout.page_file_item, (ViewGroup) parent, false);
        }

        @Override
        public BaseViewHolder createViewHolder(View itemView, int viewType) {
            FileViewHolder holder = new FileViewHolder(itemView);
            holder.gridItem = itemView;
            holder.iconView = itemView.findViewById(R.id.page_file_icon);
            holder.nameView = itemView.findViewById(R.id.page_file_name);
            holder.sizeView = itemView.findViewById(R.id.page_file_size);
            holder.checkBox = itemView.findViewById(R.id.page_file_check);
            return holder;
        }

        @Override
        public void bindViewHolder(BaseViewHolder vh, int i) {
            FileViewHolder holder = (FileViewHolder) vh;
            FileItem2 item = getItem(i);
            boolean dir = item.getFileType().isDirectory();
            holder.nameView.setText(item.getName());
            holder.iconView.setImageResource(dir ? R.drawable.page_ic_folder : R.drawable.page_ic_file);
            holder.sizeView.setVisibility(dir ? View.GONE : View.VISIBLE);
            holder.sizeView.setText(dir ? "" : FileSizeFormatter.formatSize(item.length()));
            holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(isSelected(i));
        }
    }
}
