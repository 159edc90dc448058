package com.vallenix.fileexplorer.page;

import ace.FileItem2;
import ace.FileRepository;
import ace.PageConfig;
import ace.SchemeProvider;

import android.content.Context;
import android.view.View;

import com.vallenix.fileexplorer.utils.entity.TypeValueMap;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * A file page that also lists the app's own path schemes ("bookmark://", "history://") through the
 * providers registered in FileRepository, orders its entries by its page config and reports the
 * folders it enters to a DirChangedListener.
 */
public class FilePage extends FileGridViewPage {
    private PageConfig pageConfig;
    private DirChangedListener dirChangedListener;
    private boolean embedded;
    private boolean hasTextColor;
    private int textColor;
    private String rootPath;
    private String currentPath;
    private boolean dirChanged;

    public FilePage(Context context, PageConfig config, DirChangedListener listener) {
        super(context);
        pageConfig = config;
        dirChangedListener = listener;
        setItemDelegate(new FilePageItemDelegate());
    }

    /**
     * Lists the entries of a scheme path from its provider, any other path as a local folder. The
     * first path opened is the page's root.
     */
    @Override
    public void openPath(String path) {
        SchemeProvider provider = FileRepository.getProvider(path);
        if (provider != null) {
            List<FileItem2> items = provider.listFiles();
            onContentLoaded();
            setItems(items);
            recyclerView.scrollToPosition(0);
        } else {
            super.openPath(path);
            path = getCurrentPath();
        }
        dirChanged = !path.equals(currentPath);
        currentPath = path;
        if (rootPath == null) {
            rootPath = path;
        }
        onFileLoaded(new FileItem2(new File(path)), new TypeValueMap());
    }

    /** Called once the entries of a folder are shown: orders them and reports the folder. */
    protected void onFileLoaded(FileItem2 folder, TypeValueMap options) {
        sortItems();
        if (dirChangedListener != null) {
            dirChangedListener.onDirEntered(currentPath, dirChanged);
        }
    }

    private void sortItems() {
        List<FileItem2> items = getItemsList();
        if (pageConfig != null && items != null) {
            Collections.sort(items, pageConfig.getOrder());
            notifyDataChanged();
        }
    }

    /** True while the page shows the first path it opened (or nothing yet). */
    public boolean isRootDir() {
        return currentPath == null || currentPath.equals(rootPath);
    }

    /** Whether Back has a folder to go to inside the page. */
    public boolean canGoBack() {
        return !isRootDir();
    }

    /** An embedded page (shown inside a dialog) has no fast scroller. */
    public void setEmbedded(boolean embedded) {
        if (this.embedded == embedded) {
            return;
        }
        this.embedded = embedded;
        if (scroller != null) {
            if (embedded) {
                recyclerView.removeOnScrollListener(scroller.getOnScrollListener());
                scroller.setVisibility(View.GONE);
            } else {
                recyclerView.addOnScrollListener(scroller.getOnScrollListener());
                scroller.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setDirChangedListener(DirChangedListener listener) {
        dirChangedListener = listener;
    }

    /** The colour of the entries' names and sizes. */
    public void setTextColor(int color) {
        hasTextColor = true;
        textColor = color;
        notifyDataChanged();
    }

    /** Orders the entries shown now, and those of later folders, by the config. */
    public void setPageConfig(PageConfig config) {
        pageConfig = config;
        sortItems();
    }

    class FilePageItemDelegate extends FileItemDelegate {
        @Override
        public void bindViewHolder(BaseViewHolder vh, int i) {
            super.bindViewHolder(vh, i);
            if (hasTextColor) {
                FileViewHolder holder = (FileViewHolder) vh;
                holder.nameView.setTextColor(textColor);
                holder.sizeView.setTextColor(textColor);
            }
        }
    }
}
