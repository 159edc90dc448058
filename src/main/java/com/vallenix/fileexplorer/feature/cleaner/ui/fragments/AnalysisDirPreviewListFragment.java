/*
 * Shows analysis results as a browsable hierarchy. A stack of levels records what is being listed.
 * The bottom level has a null file and lists the scan result. Deeper levels list the children of
 * an AppFile group, or a directory read from disk. After each push or pop, refreshNavigation is
 * called, and loadData reads the stack's top level to decide what to list. A long press turns on
 * selection. Deleting groups expands them into their child nodes before the confirm dialog, and
 * TrashCleanListener later returns to onItemsDeleted.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.AppFile;
import ace.DeleteDialogs;
import ace.FileFilter;
import ace.FileItem2;
import ace.FileUtils;
import ace.ListingLoader;
import ace.TrashItemNode;
import ace.TrashManager;
import com.vallenix.fileexplorer.base.BaseActivity;

import android.view.View;

import com.vallenix.fileexplorer.feature.cleaner.ui.adapter.DetailFileListAdapter;
import com.vallenix.fileprovider.error.FileProviderException;
import com.github.lorvono.trash.AppTrashItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Stack;

/**
 * 分析结果详情：按目录逐级浏览的预览列表，长按进入多选后可删除。
 */
public class AnalysisDirPreviewListFragment extends AnalysisFileListFrament
        implements DetailFileListAdapter.OnItemLongClickListener {

    /**
     * Built in initNavigation with a single root level. handleBack pops only while more than one
     * level remains, so the root level always stays at the bottom for loadData's peek.
     */
    private Stack<PreviewLevel> navStack = null;
    private String rootPath = "/";
    /**
     * Returned by isSelectMode. It becomes true on the first long press and is reset to false
     * whenever the adapter is set up or data is reloaded.
     */
    protected boolean selectMode = false;
    /**
     * 首层加载的项。
     */
    private List<FileItem2> currentItems;

    /**
     * One navigation level. file is the group or directory listed at this level, or null for the
     * root scan result. Every level created here starts with scrollPosition 0.
     */
    private class PreviewLevel {
        FileItem2 file;
        int scrollPosition;
    }

    /**
     * Wraps each file in an unselected ResultItem and refills the existing items list in place,
     * creating it only if it is null. A null files argument leaves items empty.
     */
    private void setDisplayItems(List<FileItem2> files) {
        List<ResultItem> resultItems = new ArrayList<>();
        if (files != null) {
            for (FileItem2 file : files) {
                ResultItem resultItem = new ResultItem();
                resultItem.selected = false;
                resultItem.file = file;
                resultItems.add(resultItem);
            }
        }
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        items.addAll(resultItems);
    }

    /**
     * Copies the nodes into a List<FileItem2> so they can go through setDisplayItems. This
     * compiles because each TrashItemNode is a FileItem2.
     */
    private void setTrashGroupItems(List<TrashItemNode> filesList) {
        List<FileItem2> filesListTemp = new ArrayList<>(filesList);
        setDisplayItems(filesListTemp);
    }

    @Override
    protected void setupViews(View rootView) {
        super.setupViews(rootView);
    }

    @Override
    public boolean handleBack() {
        // Back is consumed in a fixed order: first an active selection is cleared, then one level
        // is left. Only at the root with nothing selected does the parent handle it.
        if (adapter.getSelectedCount() > 0) {
            adapter.deselectAll();
            return true;
        }
        if (navStack.size() > 1) {
            navStack.pop();
            refreshNavigation();
            return true;
        }
        return super.handleBack();
    }

    @Override
    protected void initNavigation() {
        // Replaces the parent's version with a fresh stack holding the root level, so loadData
        // always has a top level to peek at.
        navStack = new Stack<>();
        PreviewLevel top = new PreviewLevel();
        top.file = null; // 首页
        top.scrollPosition = 0;
        navStack.push(top);
        refreshNavigation();
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        // Check boxes are shown, but selection stays off until onItemLongClick turns it on.
        selectMode = false;
        adapter.setShowCheckBox(true);
        adapter.setSelectable(false);
        adapter.setOnItemLongClickListener(this);
    }

    @Override
    protected void loadData() {
        // Every reload leaves selection mode, so moving between levels drops the selectable state.
        selectMode = false;
        adapter.setSelectable(false);
        // 根据导航栈顶 file 决定加载内容
        PreviewLevel top = navStack.peek();
        FileItem2 dirFile = top.file;

        if (dirFile == null) {
            // 首层：加载扫描结果
            scanResult = ListingLoader.load(context, cardKey, option);
            // A null scan result shows an empty root. currentItems keeps the root rows.
            List<FileItem2> dirs = scanResult != null ? scanResult.getFiles() : new ArrayList<>();
            currentItems = dirs;
            setDisplayItems(dirs);
        } else if (dirFile instanceof AppFile) {
            // 垃圾分组
            setTrashGroupItems(((AppFile)dirFile).getChildren());
        } else {
            // 普通目录
            List<FileItem2> children = new ArrayList<>();
            // If listing fails, the exception is swallowed and children keeps the empty list
            // created above, so the level appears empty.
            try {
                children = FileUtils.listFiles(dirFile.getAbsolutePath(), FileFilter.DEFAULT);
            } catch (FileProviderException e) {
                // 加载失败时保持空列表
            }
            setDisplayItems(children);
        }
    }

    @Override
    public void onItemLongClick(int position, ResultItem item) {
        // Only the first long press starts selection; later ones are ignored while the adapter is
        // selectable. Rows are redrawn for the new mode before the pressed row is toggled as the
        // first selection.
        if (adapter.isSelectable()) return; // 已在多选状态
        selectMode = true;
        adapter.setSelectable(true);
        adapter.notifyDataSetChanged();
        adapter.toggleItem(item, position);
    }

    @Override
    protected void deleteItems(Collection<ResultItem> selected, List<FileItem2> files) {
        List<FileItem2> filesListTemp = new ArrayList<>();
        // When the first file is an AppFile, the selection is treated as groups and flattened into
        // their child nodes. For example, two groups with 3 and 2 children give a 5-item list.
        // That list goes to both the confirm dialog and TrashCleanListener.
        if (files.get(0) instanceof AppFile) {
            for (FileItem2 fileItem2 : files) {
                filesListTemp.addAll(((AppFile) fileItem2).getChildren());
            }
            files = filesListTemp;
        }
        TrashCleanListener trashCleanListener = new TrashCleanListener(this, filesListTemp, selected);
        DeleteDialogs.showConfirm((BaseActivity) getActivity(), files, trashCleanListener);
    }


    @Override
    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public void onItemsDeleted(Collection<ResultItem> selected) {
        // 额外调用 TrashManager 删除实际垃圾文件
        for (ResultItem resItem : selected) {
            // Runs on the UI thread after the confirm. Each child node of a selected group, and
            // each selected single node, has its trash item passed to TrashManager.delete before
            // the parent removes the rows. Any other file type gets no trash call here.
            FileItem2 f = resItem.file;
            if (f instanceof AppFile) {
                for (TrashItemNode node : ((AppFile)f).getChildren()) {
                    AppTrashItem trashItem = (AppTrashItem)node.getTrashItem();
                    TrashManager.getInstance().delete(trashItem);
                }
            } else if (f instanceof TrashItemNode) {
                AppTrashItem trashItem = (AppTrashItem)((TrashItemNode) f).getTrashItem();
                TrashManager.getInstance().delete(trashItem);
            }
        }
        super.onItemsDeleted(selected);
    }


    @Override
    public void onItemClick(ResultItem item) {
        FileItem2 file = item.file;
        // Only special directories and AppFile groups open a new level. Any other row falls
        // through to the parent's click, which toggles its selection.
        if (FileUtils.isSpecialDir(file.getAbsolutePath()) || file instanceof AppFile) {
            // 进入下一层级
            PreviewLevel level = new PreviewLevel();
            level.file = file;
            level.scrollPosition = 0;
            navStack.push(level);
            refreshNavigation();
        } else {
            super.onItemClick(item);
        }
    }


}
