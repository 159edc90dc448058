package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.BackgroundExecutor;
import ace.FileItem2;
import ace.FileItem3;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.cleaner.ui.adapter.DetailFileListAdapter;
import com.vallenix.fileexplorer.utils.IconProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the detail screens a card of the analysis opens: a list of the card's files with an
 * action button under it. The card's listing is loaded off the UI thread (loadData), then shown
 * (updateList). Arguments: "card_key", "card_path", "view_mode" (rows of DetailFileListAdapter:
 * 1 folder tree, 2 duplicates, else 0).
 * The members the screens use under several names are one value each: path = context = scanPath
 * = categoryKey (the analysed path), option = loadOptions = scanExtra = filterKey (no filter).
 */
public abstract class AbsAnalysisResultDetailFrament extends Fragment {
    /** A row: a file, and whether it is checked. */
    public static class ResultItem {
        public boolean selected;
        public FileItem2 file;

        public ResultItem() {
        }
    }

    /** The strip above the list; grid mode (0) or list mode (1). */
    public static class HeaderView extends FrameLayout {
        private int mode = 1;

        public HeaderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setColor(int color) {
            setBackgroundColor(color);
        }

        public void setMode(int mode) {
            this.mode = mode;
        }
    }

    /** Whether a tap on a row checks it (rather than opening it). */
    public static class SelectionHelper {
        public boolean checkMode;

        public void setCheckMode(boolean checkMode) {
            this.checkMode = checkMode;
        }
    }

    protected RecyclerView recyclerView;
    protected TextView statusView;
    protected TextView actionButton;
    protected View loadingView;
    protected LinearLayoutManager layoutManager;
    protected RecyclerView.LayoutManager listLayoutManager;
    protected HeaderView headerView;
    protected final SelectionHelper selectionHelper = new SelectionHelper();
    protected int files;
    protected String path;
    protected String context;
    protected String scanPath;
    protected String categoryKey;
    protected String option;
    protected String loadOptions;
    protected String scanExtra;
    protected String filterKey;
    protected int resultType = -1;
    protected final AtomicLong totalSize = new AtomicLong();
    protected float lastScrollY;
    protected float anchorY;
    private int titleRes;
    private final List<FileItem3> actionMenuItems = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            resultType = args.getInt("card_key", -1);
            path = context = scanPath = categoryKey = args.getString("card_path");
            files = args.getInt("view_mode");
        }
        setupViews(view);
        initNavigation();
    }

    protected int getLayoutRes() {
        return R.layout.analysis_result_detail;
    }

    protected int getLayoutId() {
        return getLayoutRes();
    }

    protected void setupViews(View root) {
        recyclerView = root.findViewById(R.id.analysis_detail_list);
        statusView = root.findViewById(R.id.analysis_detail_status);
        actionButton = root.findViewById(R.id.analysis_detail_action);
        loadingView = root.findViewById(R.id.analysis_detail_loading);
        headerView = root.findViewById(R.id.analysis_detail_header);
        layoutManager = new LinearLayoutManager(requireContext());
        listLayoutManager = layoutManager;
        recyclerView.setLayoutManager(layoutManager);
        addItemDecorations();
        addMenuItems(actionMenuItems);
        setupAdapter();
        actionButton.setOnClickListener(v -> onConfirmAction());
        if (getTitleResId() != 0) setTitleRes(getTitleResId());
    }

    protected void addItemDecorations() {
    }

    protected abstract void setupAdapter();

    /** Loads the rows; runs off the UI thread. */
    protected abstract void loadData();

    /** Shows the rows loaded; runs on the UI thread. */
    protected abstract void updateList();

    protected abstract void onConfirmAction();

    protected int getTitleResId() {
        return 0;
    }

    protected void initNavigation() {
        refreshNavigation();
    }

    /** Loads the rows in the background, then shows them. */
    public void refreshNavigation() {
        prepareRefresh();
        BackgroundExecutor.execute(() -> {
            loadData();
            BackgroundExecutor.runOnUiThread(() -> {
                if (isAdded()) {
                    updateList();
                    finishRefresh();
                }
            });
        });
    }

    protected void refreshData() {
        refreshNavigation();
    }

    protected void reloadData() {
        refreshNavigation();
    }

    /** Back pressed: true when the screen handled it (e.g. cleared its selection). */
    public boolean handleBack() {
        return false;
    }

    /** Adds the screen's entries of the action bar menu to the list. */
    public void addMenuItems(List<FileItem3> list) {
    }

    public List<FileItem3> getMenuItems() {
        return actionMenuItems;
    }

    protected void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
        updateTitle();
    }

    protected void updateTitle() {
        if (titleRes != 0 && getActivity() != null) requireActivity().setTitle(titleRes);
    }

    /** The card found nothing: the note says so. */
    protected void showPlaceholder() {
        statusView.setText(R.string.analysis_detail_empty);
        statusView.setVisibility(View.VISIBLE);
    }

    protected void showEmptyView() {
        BackgroundExecutor.runOnUiThread(this::showPlaceholder);
    }

    protected void setEmptyVisible(boolean hasItems) {
        if (hasItems) {
            statusView.setVisibility(View.GONE);
        } else {
            showPlaceholder();
        }
    }

    protected void setHasItems(boolean hasItems) {
        setEmptyVisible(hasItems);
    }

    /** The files now shown: the folders among them get their owning app's icon. */
    protected void onItemsLoaded(List<FileItem2> list) {
        if (list != null) IconProvider.getInstance().cacheItems(path, list);
    }

    protected void addScannedFiles(List<FileItem2> list) {
        onItemsLoaded(list);
    }

    protected void pushHistory(String key, List<FileItem2> list) {
        if (list != null) IconProvider.getInstance().cacheItems(key, list);
    }

    protected void toggleItem(ResultItem item, boolean longClick) {
        DetailFileListAdapter adapter = (DetailFileListAdapter) recyclerView.getAdapter();
        adapter.toggleItem(item, adapter.indexOfItem(item));
    }

    /** Moves the bar above the list with the list's scroll, up to its own height. */
    protected void updateHeaderOffset(View bar, int dy) {
        float y = dy == 0 ? 0 : Math.max(-bar.getHeight(), Math.min(0, bar.getTranslationY() - dy));
        bar.setTranslationY(y);
        lastScrollY = anchorY = y;
    }

    protected void applyScrollOffset(View bar, int dy) {
        updateHeaderOffset(bar, dy);
    }

    protected void prepareDelete() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void prepareRefresh() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void finishRefresh() {
        loadingView.setVisibility(View.GONE);
    }

    protected String getStringById(int resId) {
        return getString(resId);
    }

    protected Resources resources() {
        return getResources();
    }

    protected Resources getAppResources() {
        return getResources();
    }

    protected Resources getHostContext() {
        return getResources();
    }
}
