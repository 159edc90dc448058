package com.vallenix.fileexplorer.page;

import ace.FileItem2;
import ace.FileListCache;
import ace.FileLoadTask;
import ace.FileSizeFormatter;
import ace.PageConfig;
import ace.PathFileItem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.utils.entity.TypeValueMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedList;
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
 * Chosen for the media pages (Image, Video, Music, Usb); the other names they used are mended in
 * place to these:
 * - constructor:            FileGridViewPage(Context, PageConfig, PageListener)
 * - host:                   context (FileGridViewPageBase)     activity, getActivity()
 * - list a folder:          loadFolder(FileItem2, TypeValueMap) browserTo
 * - load options:           loadParams                         settings
 * - loaded items:           itemList (LinkedList), getItemsList() items, fileList, getAllItems()
 * - folder shown:           currentPath, getCurrentPath()      getDisplayPath(), currentPath(), cacheKey
 * - path being loaded:      getRequestPath()                   getTaskPath(), requestedPath()
 * - load finished:          onFilesLoaded(FileLoadTask, List)  onDataLoaded(LoadRequest, ..), FileListTask
 * - forced reload flag:     forceRefresh                       refreshing, pendingReset
 * - hide loading:           hideLoadingView()                  finishRefresh(), resetState()
 * - add results:            addItems(List)                     appendItems(), setFileList()
 * - show the list:          submitItems(List)                  updateItems(), sortFileList()
 * - empty hint:             showEmptyView() (SortGridViewPage)  showNoFilesHint(), showEmptyState()
 * - empty view flag:        emptyViewEnabled, hideEmptyView()  reloadOnEmpty/reloadCurrent()/updateEmptyView(),
 *                                                              finishWhenEmpty/onItemsEmpty()/onItemsChanged()
 * - after a load:           onLoadFinished(), updateStatus(), refreshItems()
 *                           (onLoadCompleted/updateLoadingState; updateFooter/refreshHeader;
 *                            updatePageIndex/updateStatus(Music))
 * - reload the folder:      refresh(boolean)                   refreshList(), resetItems(), clearItems()
 * - first page of a load:   isFirstPageLoad()                  isAutoLoadDisabled()
 * - ordinary folder path:   isNotSpecialPath(String)           isNotVideoCategory(), acceptPath()
 * - folder to go up to:     getUpFolder()                      getDefaultFolder(), resolveRootFile()
 * - navigation:             currentFolder, history, goBack(), pushFolder(FileItem2)
 *                           (homeFolder/folderHistory/getLastFolder; currentFile/backStack/
 *                            peekBackStack/pushBackStack)
 * - span count:             getSpanCount(); grid on:  setUseGridLayout(boolean)  enableFooter()
 * - zoom level:             gridMode, getGridMode() (SortGridViewPage)  zoomLevel, displayMode, getViewMode()
 * - selection:              selectionMode, isSelectionMode(), isSelected(int), updateSelection(int)
 *                           (selecting, isInSelection, isCheckMode, isItemSelected, isChecked,
 *                            toggleSelection, onItemCheckedChanged, onItemCheckChanged)
 * - click listener:         getItemClickListener()             getOnItemClickListener()
 * - attach a delegate:      adapter.setDelegate(ItemDelegate)  adapter.setItemDelegate()
 * - view holder fields:     gridItem, iconView, nameView, clickable
 *                           (contentView/container/rootView, thumbView/icon, titleText/title, recyclable)
 * - item view:              ItemDelegate.createItemView        createView, inflateItemView
 * - default delegate:       FileItemDelegate                   DefaultItemDelegate
 * - layout:                 getLayoutId()                      getLayoutRes()
 * - subclass view setup:    onInit() (SortGridViewPage)         initViews()
 * - scroll listener:        bindScrollListeners(), ScrollListener
 * - shared:                 handler, inflater, isDestroyed(), text(int)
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

    protected final LayoutInflater inflater;
    private String rootPath;
    protected String currentPath;

    /** Posts to the main thread, e.g. to debounce refreshes. */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /** The items loaded for the folder shown; the adapter shows this list. */
    protected LinkedList<FileItem2> itemList = new LinkedList<>();
    /** Options of the next listing (per_page, page, max_id, load_next_page). */
    protected TypeValueMap loadParams = new TypeValueMap();
    /** The folder shown, and folders remembered to go back to. */
    protected FileItem2 currentFolder;
    protected Deque<FileItem2> history = new ArrayDeque<>();
    /** Set by refresh(true): the next listing skips the cached one. */
    protected boolean forceRefresh = false;
    /** Set once a listing arrived: from then on an empty list shows the empty view. */
    protected boolean emptyViewEnabled = false;
    private final Comparator<? super FileItem2> order;
    private final PageListener pageListener;
    private String requestPath;
    private boolean destroyed;

    public FileGridViewPage(Context context) {
        this(context, null, null);
    }

    /**
     * A page whose entries are ordered by the config (folders first by name when null) and whose
     * listings are reported to the listener (may be null).
     */
    public FileGridViewPage(Context context, PageConfig config, PageListener listener) {
        super(context);
        inflater = LayoutInflater.from(context);
        order = config != null ? config.getOrder() : ORDER;
        pageListener = listener;
        setItemDelegate(new FileItemDelegate());
        setGridMode(defaultMode);
        bindScrollListeners();
    }

    /**
     * Lists the folder at the given path. The first path opened is the page's root, above which
     * goUp does not go. A path that is missing or cannot be read shows the empty view.
     */
    public void openPath(String path) {
        forceRefresh = true;
        loadFolder(new PathFileItem(path), null);
    }

    /**
     * Lists the folder with the given options (null keeps the current ones): from the cache while
     * it is valid for an ordinary folder, else through a FileLoadTask; onFilesLoaded gets the result.
     */
    protected void loadFolder(FileItem2 folder, TypeValueMap options) {
        if (options != null) {
            loadParams = options;
        }
        currentFolder = folder;
        currentPath = folder.getPath();
        if (rootPath == null) {
            rootPath = currentPath;
        }
        requestPath = currentPath;
        if (isFirstPageLoad()) {
            itemList.clear();
        }
        FileLoadTask task = new FileLoadTask(folder, loadParams, order);
        Object cached = FileListCache.getInstance().get(currentPath);
        if (!forceRefresh && isNotSpecialPath(currentPath) && cached != null
                && FileListCache.getInstance().isValid(currentPath)) {
            itemList.clear();
            onFilesLoaded(task, new ArrayList<>((List<FileItem2>) cached));
        } else {
            List<FileItem2> files;
            try {
                files = task.load();
            } catch (IOException e) {
                files = new ArrayList<>();
            }
            onFilesLoaded(task, files);
        }
        forceRefresh = false;
        if (isNotSpecialPath(currentPath)) {
            FileListCache.getInstance().put(currentPath, new ArrayList<>(itemList));
        }
    }

    /** Shows the files a task listed, when it is the one asked for last; then the after-load steps. */
    protected void onFilesLoaded(FileLoadTask task, List<FileItem2> files) {
        if (task.path.equals(getRequestPath())) {
            hideLoadingView();
            addItems(files);
            submitItems(itemList);
            if (files.isEmpty()) {
                showEmptyView();
            }
        }
        onLoadFinished();
        updateStatus();
        refreshItems();
    }

    /** Lists the current folder again; force skips the cached listing. */
    public void refresh(boolean force) {
        if (force) {
            forceRefresh = true;
        }
        if (currentFolder != null) {
            loadFolder(currentFolder, loadParams);
        }
    }

    public String getRequestPath() {
        return requestPath;
    }

    /** Whether the listing asked for replaces the items (true) or adds a next page to them. */
    protected boolean isFirstPageLoad() {
        return true;
    }

    /** An ordinary folder, whose listing is cached; special (category) paths are listed afresh. */
    protected boolean isNotSpecialPath(String path) {
        return true;
    }

    protected void hideLoadingView() {
        progressView.setVisibility(View.GONE);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected void addItems(List<FileItem2> files) {
        itemList.addAll(files);
    }

    protected void submitItems(List<FileItem2> list) {
        adapter.setItems(list);
    }

    /** The folder's content is shown: the empty view may show from now on; the listener is told. */
    protected void onLoadFinished() {
        onContentLoaded();
        emptyViewEnabled = true;
        if (pageListener != null) {
            pageListener.onFolderLoaded(currentPath, itemList.size());
        }
    }

    /** Columns for the folder shown; a first page starts at the top. */
    public void updateStatus() {
        layoutManager.setSpanCount(getSpanCount());
        if (isFirstPageLoad()) {
            recyclerView.scrollToPosition(0);
        }
    }

    /** Rebinds every item shown. */
    public void refreshItems() {
        adapter.notifyDataSetChanged();
    }

    public int getSpanCount() {
        return computeSpanCount();
    }

    /** Grid of the first size (mode 0) rather than the single-column list. */
    public void setUseGridLayout(boolean grid) {
        setGridMode(grid ? 0 : defaultMode);
    }

    /** Puts the page's scroll listener on the list. */
    protected void bindScrollListeners() {
        recyclerView.addOnScrollListener(new ScrollListener());
    }

    public FileItem2 goBack() {
        return history.pop();
    }

    public void pushFolder(FileItem2 folder) {
        history.push(folder);
    }

    /**
     * The folder Back goes to: the parent of the current folder inside the root; the current
     * folder itself at the root or outside it.
     */
    public FileItem2 getUpFolder() {
        String prefix = rootPath.endsWith("/") ? rootPath : rootPath + "/";
        if (!currentPath.startsWith(prefix)) {
            return currentFolder;
        }
        String parent = new File(currentPath).getParent();
        return parent != null ? new PathFileItem(parent) : currentFolder;
    }

    /** The page's root view: a layout. */
    @Override
    public ViewGroup getContentView() {
        return (ViewGroup) super.getContentView();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void release() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.release();
    }

    protected CharSequence text(int resId) {
        return context.getText(resId);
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
        FileItem2 up = getUpFolder();
        if (up == null || up.getPath().equals(currentPath)) {
            return false;
        }
        loadFolder(up, null);
        return true;
    }

    /** Lists the current folder again. */
    @Override
    public void prepareContent() {
        if (currentPath != null) {
            openPath(currentPath);
        }
    }

    /** Told when the page has listed a folder. */
    public interface PageListener {
        void onFolderLoaded(String path, int count);
    }

    /** The page's own scroll listener; pages that load more on scrolling extend it. */
    class ScrollListener extends RecyclerView.OnScrollListener {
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
