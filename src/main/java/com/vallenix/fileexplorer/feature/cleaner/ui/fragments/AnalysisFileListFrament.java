/*
 * Lists the analysis results of one result card, chosen by the card_key argument, and lets the
 * user select rows and delete them. loadData wraps each scanned file in an unselected ResultItem,
 * and updateList hands the rows to a DetailFileListAdapter. Changes in selection size then drive
 * the action button's label and two menu items. On confirm, collectAndDelete gathers the selection
 * off the UI thread, then opens a delete dialog on the UI thread. Its FileCleanListener calls
 * TrashManager and finally onItemsDeleted, which drops the rows. Several methods branch on cardKey
 * to vary titles, check mode and labels.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.BackgroundExecutor;
import com.vallenix.fileexplorer.base.BaseActivity;
import ace.DeleteDialogs;
import ace.FileItem2;
import ace.FileItem3;
import ace.FileListing;
import ace.FileSizeFormatter;
import ace.ListingLoader;
import ace.TrashManager;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.feature.activity.AceAnalyzeResultActivity;
import com.vallenix.fileexplorer.feature.cleaner.ui.adapter.DetailFileListAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import np.NPFog;

public class AnalysisFileListFrament extends AbsAnalysisResultDetailFrament implements DetailFileListAdapter.OnItemClickListener {

    protected DetailFileListAdapter adapter;
    /**
     * Rows for the current listing. loadData replaces them and updateList pushes them into the
     * adapter.
     */
    protected List<ResultItem> items;
    protected FileListing scanResult;
    protected FileItem3 primaryMenuItem;
    protected FileItem3 secondaryMenuItem;
    /**
     * Stays -1 until setupViews reads card_key. That value matches none of the card values tested
     * in this class.
     */
    protected int cardKey = -1;
    /**
     * An anonymous callback that overrides nothing. FileCleanListener passes it to
     * TrashManager.deleteAll.
     */
    private TrashManager.Callback cleanCallback = new TrashManager.Callback() {
    };

    // 供删除确认监听器获取清理回调
    static TrashManager.Callback getCleanCallback(AnalysisFileListFrament fragment) {
        return fragment.cleanCallback;
    }

    private String getAppString(int resId) {
        return App.getInstance().getString(resId);
    }

    private boolean isSpecialCard() {
        // True for six card keys. For these cards only, updateList shows a placeholder when the
        // list is empty.
        return cardKey == 1 ||
                cardKey == 2 ||
                cardKey == 19 ||
                cardKey == 3 ||
                cardKey == 20 ||
                cardKey == 25;
    }

    @Override
    public void addMenuItems(List<FileItem3> list) {
        // Both entries start hidden. The first calls selectAll and the second calls
        // clearSelection. Returning false leaves the click unconsumed for the menu system.
        this.primaryMenuItem = new FileItem3(loadDrawable(R.drawable.a8z), getAppString(R.string.be)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AnalysisFileListFrament.this.selectAll();
                return false;
            }
        }).setVisible(false);
        this.secondaryMenuItem = new FileItem3(loadDrawable(R.drawable.a8y), getAppString(R.string.bf)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                AnalysisFileListFrament.this.clearSelection();
                return false;
            }
        }).setVisible(false);
        list.add(this.primaryMenuItem);
        list.add(this.secondaryMenuItem);
    }

    @Override
    protected void setupViews(View rootView) {
        if (this.getArguments() != null) {
            // Read before the parent's setupViews so cardKey is already set for whatever that call
            // triggers. The cast unboxes, so arguments without card_key throw.
            this.cardKey = (int) this.getArguments().get("card_key");
        }
        super.setupViews(rootView);
        // Each scroll is forwarded to onListScrolled, an empty hook that subclasses may override.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AnalysisFileListFrament.this.onListScrolled(dx, dy);
            }
        });
    }

    protected void onListScrolled(int dx, int dy) {
    }

    @Override
    public boolean handleBack() {
        if (this.adapter.getSelectedCount() > 0) {
            this.adapter.deselectAll();
            return true;
        } else {
            return super.handleBack();
        }
    }

    public boolean isSelectMode() {
        // The flat list is always in select mode. AnalysisDirPreviewListFragment overrides this
        // with its own flag.
        return true;
    }


    protected void updateEmptyState() {
        // Both menu items are hidden when there is no adapter, no rows, or selection is off.
        // statusView is invalidated in every case.
        if (this.adapter == null || this.adapter.getItemCount() == 0 || !this.adapter.isSelectable()) {
            if (this.isSelectMode()) {
                this.hideMenuItems();
            }
        }
        this.statusView.invalidate();
    }

    /**
     * In select mode, exactly one item is visible: the first when all is true, the second
     * otherwise. The options menu is invalidated so the activity redraws it.
     */
    public void updateMenuVisibility(boolean all) {
        if (!this.isSelectMode()) {
            this.primaryMenuItem.setVisible(false);
            this.secondaryMenuItem.setVisible(false);
        } else {
            this.primaryMenuItem.setVisible(all);
            this.secondaryMenuItem.setVisible(!all);
        }
        if (this.getResultActivity() != null) {
            this.getResultActivity().invalidateOptionsMenu();
        }
    }

    public void selectAll() {
        if (this.isSelectMode()) {
            this.adapter.selectAll();
        }
    }

    public void clearSelection() {
        if (this.isSelectMode()) {
            this.adapter.deselectAll();
        }
    }

    protected void updateActionButton(long total) {
        // Does nothing once the activity is gone or finishing. With nothing selected, the button
        // is disabled and shows the plain label.
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            if (this.adapter == null || this.adapter.getSelectedCount() == 0) {
                this.actionButton.setEnabled(false);
                this.actionButton.setClickable(false);
                this.actionButton.setText(this.getString(R.string.ak));
            } else {
                this.actionButton.setEnabled(true);
                this.actionButton.setTextColor(this.resources().getColor(NPFog.d(2101332979)));
                this.actionButton.setClickable(true);
                // Cards 3, 19 and 25 show the number of selected rows, for example 4 when four
                // rows are checked. Every other card shows total formatted as a size in
                // parentheses.
                if (this.cardKey != 3 && this.cardKey != 19 && this.cardKey != 25) {
                    this.actionButton.setText(this.getString(R.string.ak)
                            + "(" + FileSizeFormatter.formatSize(total) + ")");
                } else {
                    this.actionButton.setText(this.getString(R.string.ak) + " " + this.getString(NPFog.d(2099955950), new Object[]{this.adapter.getSelectedCount()}));
                }
            }

            this.updateEmptyState();
            if (this.isSelectMode()) {
                if (this.adapter == null || this.adapter.getItemCount() == 0 || !this.adapter.isSelectable()) {
                    this.hideMenuItems();
                    return;
                }

                boolean allSelected;
                // Card 20 compares the selection against adapter.countFiles() instead of the row
                // count. Example: 10 rows with all 10 selected gives allSelected true.
                // updateMenuVisibility(false) then shows the second item, which clears the
                // selection.
                if (this.cardKey == 20) {
                    allSelected = this.adapter.countFiles() == this.adapter.getSelectedCount();
                } else {
                    allSelected = this.adapter.getItemCount() == this.adapter.getSelectedCount();
                }

                this.updateMenuVisibility(!allSelected);
            } else {
                this.hideMenuItems();
            }
        }
    }

    @Override
    protected int getTitleResId() {
        // Only card 25 has its own title; every other card uses the parent's.
        return this.cardKey == 25 ? R.string.u8 : super.getTitleResId();
    }

    @Override
    protected void initNavigation() {
        // The flat list keeps no level stack, so it only refreshes.
        this.refreshNavigation();
    }

    @Override
    protected void setupAdapter() {
        // Built from the parent's files and cardKey. Cards 1, 2, 19 and 3 switch selectionHelper
        // to check mode with their own titles. Card 20 only sets a title, and other cards keep the
        // defaults.
        this.adapter = new DetailFileListAdapter(this.getActivity(), this.files, this.cardKey);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener(this);
        this.adapter.notifyDataSetChanged();
        if (this.cardKey == 1) {
            this.selectionHelper.setCheckMode(true);
            this.setTitleRes(R.string.cc);
        } else if (this.cardKey == 2) {
            this.selectionHelper.setCheckMode(true);
            this.setTitleRes(R.string.cd);
        } else if (this.cardKey == 19) {
            this.selectionHelper.setCheckMode(true);
            this.setTitleRes(R.string.aod);
        } else if (this.cardKey == 3) {
            this.selectionHelper.setCheckMode(true);
            this.setTitleRes(R.string.anu);
        } else if (this.cardKey == 20) {
            this.setTitleRes(R.string.ng);
        }

    }

    @Override
    protected void loadData() {
        this.scanResult = ListingLoader.load(this.context, this.cardKey, this.option);

        // A null scan result leaves items empty and skips onItemsLoaded. A result whose file list
        // is null still calls onItemsLoaded with null.
        if (this.scanResult == null) {
            this.items = new ArrayList();
        } else {
            List<FileItem2> fileItem2List = this.scanResult.getFiles();
            ArrayList<ResultItem> list = new ArrayList();
            if (fileItem2List != null) {
                for (FileItem2 fileItem2 : fileItem2List) {
                    ResultItem item = new ResultItem();
                    item.selected = false;
                    item.file = fileItem2;
                    list.add(item);
                }
                this.items = list;
            } else {
                this.items = new ArrayList();
            }

            this.onItemsLoaded(fileItem2List);
        }
    }

    @Override
    protected void updateList() {
        // The placeholder appears only for special cards with no rows. The adapter is refilled
        // either way, and the button is reset with a total of 0.
        if ((this.items == null || this.items.isEmpty()) && this.isSpecialCard()) {
            this.showPlaceholder();
        }

        this.adapter.replaceItems(this.items);
        this.adapter.notifyDataSetChanged();
        this.updateActionButton(0L);
        this.setEmptyVisible(this.adapter.getItemCount() != 0);
    }

    @Override
    public void onSelectionSizeChanged(long totalSize) {
        this.updateActionButton(totalSize);
    }

    public void onItemsDeleted(Collection<ResultItem> selected) {
        for (ResultItem resItem : selected) {
            // removeItem returns -1 for rows it cannot find, and those are not notified. Removing
            // and notifying one row at a time keeps each index valid after earlier removals.
            int index = this.adapter.removeItem(resItem);
            if (index != -1) {
                this.adapter.notifyItemRemoved(index);
            }
        }

        // After the rows are gone, the selection is cleared and the empty state, empty view and
        // title are refreshed.
        this.adapter.clearSelection();
        this.updateEmptyState();
        this.setEmptyVisible(this.adapter.getItemCount() != 0);
        this.updateTitle();
    }

    @Override
    public void onItemClick(ResultItem item) {
        // A plain click toggles the row's selection.
        this.toggleItem(item, false);
    }


    @Override
    protected void onConfirmAction() {
        this.collectAndDelete();
    }

    @Override
    public void refreshNavigation() {
        super.refreshNavigation();
    }

    protected void collectAndDelete() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The selection and its size are read on a background thread, and that size is
                // added to the shared atomic totalSize. The dialog is then shown on the UI thread.
                final Collection<ResultItem> selected = AnalysisFileListFrament.this.adapter.getSelectedItems();
                long totalSize = AnalysisFileListFrament.this.adapter.getSelectedSize();
                final ArrayList files = new ArrayList();

                for (ResultItem resItem : selected) {
                    files.add(resItem.file);
                }

                AnalysisFileListFrament.this.totalSize.addAndGet(totalSize);
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AnalysisFileListFrament.this.deleteItems(selected, files);
                    }
                });
            }
        });
    }

    protected void deleteItems(Collection<ResultItem> selected, List<FileItem2> files) {
        // Flat-list deletion passes the files unchanged to both the dialog and FileCleanListener.
        // The directory preview overrides this step.
        FileCleanListener fileCleanListener = new FileCleanListener(this, files, selected);
        DeleteDialogs.showConfirm((BaseActivity) this.getActivity(), files, fileCleanListener);
    }

    protected AceAnalyzeResultActivity getResultActivity() {
        // Returns null while the fragment is detached. The host must be an
        // AceAnalyzeResultActivity, or the cast throws.
        return (AceAnalyzeResultActivity) this.getActivity();
    }

    public Drawable loadDrawable(int res) {
        // Uses the application's resources, so it does not need an attached activity.
        return App.getInstance().getResources().getDrawable(res);
    }

    public void hideMenuItems() {
        // Needs addMenuItems to have run first; otherwise both fields are still null.
        this.primaryMenuItem.setVisible(false);
        this.secondaryMenuItem.setVisible(false);
        if (this.getResultActivity() != null) {
            this.getResultActivity().invalidateOptionsMenu();
        }
    }

}
