/*
 * Drives the quick (non-deep) trash-cleaning screen. It builds seven fixed top-level groups, maps
 * each trash type to a group kind, and sends taps and long-presses on list children to a dialog
 * chosen by kind. The parallel list selectedIndexes holds the kind number for each group position,
 * and onChildClick and onItemLongClick branch on it, so groups and selectedIndexes must stay
 * aligned. Dialog confirm buttons remove the child from its group, remove groups that become
 * empty, drop entries from the scanner's cache, then refresh the adapter and the size totals.
 * Download and recycle-bin children open a separate activity with request codes 7 and 10; the
 * chosen child waits in selectedGroup until handleDeleteResult subtracts the deleted sizes.
 */
package com.github.lorvono.space;

import ace.ApkThumbnailRequest;
import ace.DetailDialog;
import ace.FileSizeFormatter;
import ace.ImageLoader;
import ace.ItemActionListener;
import ace.Logger;
import ace.TitleBar;
import ace.TrashCache;
import ace.TrashCheckListener;
import ace.TrashDetailDialog;
import ace.TrashDialog;
import ace.TrashEntry;
import ace.TrashScanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.github.lorvono.common.ui.view.AceAnimatedExpandableListView;
import com.github.lorvono.trash.AppTrashItem;
import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import np.NPFog;

/**
 * The fragment passes itself to the adapter and to its dialogs as several listener types at once,
 * so child clicks, check changes, item actions and title-bar taps all return to this class.
 */
public class TrashCleanQuickFragment extends TrashCleanFragment implements View.OnClickListener, TrashGroupAdapter.TrashChangeListener, ItemActionListener, ExpandableListView.OnChildClickListener, TrashCheckListener {
    /**
     * Created on first use in showApkDialog and then reused, so each call overwrites every row
     * before showing it.
     */
    private TrashSummaryDialog summaryDialog;

    public TrashCleanQuickFragment() {
        // The inherited isDeep flag is set to false for this quick variant before the base class
        // does any work with it.
        isDeep = false;
    }

    /**
     * A TrashDialog with four extra text rows added below the body in a fixed order: first, date,
     * size, count. The setters only set text; showApkDialog decides what each row shows.
     */
    private static class TrashSummaryDialog extends TrashDialog {
        private TextView firstTextView;
        private TextView dateTextView;
        private TextView sizeTextView;
        private TextView countTextView;

        public TrashSummaryDialog(Context context) {
            super(context);
            setTitle(R.string.atf);
            firstTextView = TrashDetailDialog.createTextView(context);
            addContent(firstTextView);
            dateTextView = TrashDetailDialog.createTextView(context);
            addContent(dateTextView);
            sizeTextView = TrashDetailDialog.createTextView(context);
            addContent(sizeTextView);
            countTextView = TrashDetailDialog.createTextView(context);
            addContent(countTextView);
        }

        /**
         * Forwards to the inherited body text rather than to one of the four added rows.
         */
        void setMessageText(CharSequence msg) {
            setBody(msg);
        }

        void setSizeText(CharSequence sizeText) {
            sizeTextView.setText(sizeText);
        }

        void setCountText(CharSequence countText) {
            countTextView.setText(countText);
        }

        void setFirstText(CharSequence firstText) {
            firstTextView.setText(firstText);
        }

        void setDateText(CharSequence dateText) {
            dateTextView.setText(dateText);
        }
    }

    @Override
    public TrashGroupAdapter createAdapter(List<TrashGroup> trashGroups) {
        // The adapter gets the shared selectedIndexes list and the scanner's cache, and this
        // fragment fills four of its listener slots, so state changed in the adapter is seen here.
        return new TrashGroupAdapterImpl(activity, trashGroups, this, this,
                selectedIndexes, this, trashScanner.getCache(), this);
    }

    @Override
    public void setupExpandedGroups(ExpandableListView expandableListView, List<Integer> selectedIndexes) {
        // The cast requires the list view to be an AceAnimatedExpandableListView; any other
        // ExpandableListView throws ClassCastException.
        final AceAnimatedExpandableListView animatedExpandableListView = (AceAnimatedExpandableListView) expandableListView;
        for (int i = 0; i < selectedIndexes.size(); i++) {
            final int trashType = selectedIndexes.get(i);
            // Only positions whose kind is 0 are expanded with animation, and every other position
            // is collapsed. Example: after fillTrashList, selectedIndexes is [0,1,2,3,4,5,6], so
            // position 0 expands and positions 1 to 6 collapse.
            if (trashType == 0) {
                animatedExpandableListView.expandGroupAnimated(i);
            } else {
                animatedExpandableListView.collapseGroup(i);
            }
        }
    }

    @Override
    public void initTitleBar(TitleBar titleBar) {
        // The listener is this fragment, so a tap on the settings view reaches onClick.
        titleBar.setTitleRes(R.string.ang).setListener(this);
    }

    @Override
    public void fillTrashList(List<TrashGroup> trashGroups, List<Integer> selectedIndexes) {
        // Group 1: App trash
        TrashGroup previewGroup = new CleanCallback();
        // Only the first group is pinned; all seven groups are set non-expandable.
        previewGroup.pinned = true;
        previewGroup.expandable = false;
        // Groups are inserted at explicit positions 0 to 6, which assumes trashGroups starts
        // empty. Each insert is paired with appending the same number to selectedIndexes, so
        // position i holds kind i until a group is removed.
        trashGroups.add(0, previewGroup);
        selectedIndexes.add(0);

        // Group 2: Uninstalled app residue
        TrashGroup appTrashGroup = new TypeTrashGroup();
        appTrashGroup.expandable = false;
        trashGroups.add(1, appTrashGroup);
        selectedIndexes.add(1);

        // Group 3: System Trash
        TrashGroup sysTrashGroup = new SysTrashGroup();
        sysTrashGroup.expandable = false;
        trashGroups.add(2, sysTrashGroup);
        selectedIndexes.add(2);

        // Group 4: Ad Trash
        TrashGroup ad = new FolderTrashGroup();
        ad.expandable = false;
        trashGroups.add(3, ad);
        selectedIndexes.add(3);

        // Group 5: Apk files
        TrashGroup apk = new ApkTrashGroup();
        apk.expandable = false;
        trashGroups.add(4, apk);
        selectedIndexes.add(4);

        // Group 6: Recycle bin
        TrashGroup fileCleanGroup = new FileTrashGroup();
        fileCleanGroup.expandable = false;
        trashGroups.add(5, fileCleanGroup);
        selectedIndexes.add(5);

        // Group 7: Downloads
        TrashGroup downloadScanGroup = new DownloadTrashGroup();
        downloadScanGroup.expandable = false;
        trashGroups.add(6, downloadScanGroup);
        selectedIndexes.add(6);
    }

    @Override
    public void initTypeIndex(Map<TrashType, Integer> trashIndexes) {
        // Each trash type maps to one of the kind numbers used in fillTrashList. Temporary files,
        // logs, empty folders and thumbnails all go to kind 2, the system trash group, so one
        // group gathers four types.
        trashIndexes.put(TrashType.AD_TRASH_FILE, 3);
        trashIndexes.put(TrashType.APP_TRASH_FILE, 0);
        trashIndexes.put(TrashType.UNINSTALLED_APP, 1);
        trashIndexes.put(TrashType.TEMP_FILE, 2);
        trashIndexes.put(TrashType.LOG_FILE, 2);
        trashIndexes.put(TrashType.EMPTY_FOLDER,2);
        trashIndexes.put(TrashType.APK_FILE,4);
        trashIndexes.put(TrashType.DOWNLOAD_FILE, 6);
        trashIndexes.put(TrashType.THUMBNAIL, 2);
        trashIndexes.put(TrashType.RECYCLE_BIN,5);
    }

    @Override
    public void onTrashItemChecked(final TrashEntry trashChild, final CheckBox checkBox) {
        // A null entry is ignored and no dialog is shown.
        if (trashChild == null) {
            return;
        }

        // The cast requires every entry checked here to be a SysTrashItem; any other TrashEntry
        // throws ClassCastException.
        final SysTrashGroup.SysTrashItem sysItem = (SysTrashGroup.SysTrashItem) trashChild;

        // One TrashDetailDialog is created on first use and shared by this method,
        // showTrashTypeDialog, showCleanConfirmDialog, showAppTrashDialog and showFolderDialog, so
        // each one sets its own fields before showing.
        if (pageHelper == null) {
            pageHelper = new TrashDetailDialog(activity, this);
        }
        // Title, intro and tip use the same resources as the THUMBNAIL branch of
        // showTrashTypeDialog.
        pageHelper.setTitle(R.string.au2);
        pageHelper.setIntro(R.string.au0);
        pageHelper.setTip(Html.fromHtml(activity.getString(NPFog.d(2099954544))));
        pageHelper.setSizeInfo(Html.fromHtml(activity.getString(NPFog.d(2099954537), pageHelper.highlight(FileSizeFormatter.formatSize(sysItem.size)))));

        // The dialog button sets the checkbox back to checked, undoing the uncheck that opened
        // this dialog.
        View.OnClickListener onCancel = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBox.setChecked(true);
            }
        };

        // Tapping the count row opens a TypeClickListener for the item's own trash type.
        pageHelper.setCountInfo(Html.fromHtml(activity.getString(NPFog.d(2099954531),
                sysItem.getItemCount())), new TypeClickListener(sysItem, pageHelper, sysItem.trashType, false));
        pageHelper.setButton(R.string.atr, onCancel, 1);
        pageHelper.show();
        markDialogShown(pageHelper);
    }

    /**
     * Confirm action for an app trash item inside a nested group. It cleans the files, removes the
     * item from the cache, then removes levels upward: the entry from its CleanCallbackGroup, that
     * group from its outer group if it is now empty, and the outer group from the adapter if that
     * is also empty.
     */
    class TrashItemClickListener implements View.OnClickListener {
        final private TrashEntry trashChild;
        final private TrashGroup parentGroup;
        final private TrashItem trashItem;

        TrashItemClickListener(TrashItem trashItem, TrashEntry trashChild, TrashGroup parentGroup) {
            this.trashItem = trashItem;
            this.parentGroup = parentGroup;
            this.trashChild = trashChild;
        }

        @Override
        public void onClick(View v) {
            // Files are cleaned before the cache entry and list child are removed, so the list
            // still shows the item while clean runs.
            trashItem.clean(false);
            trashScanner.getCache().remove(trashItem);
            // parentGroup must be a CleanCallback.CleanCallbackGroup; any other group throws
            // ClassCastException here.
            CleanCallback.CleanCallbackGroup callbackGroup = (CleanCallback.CleanCallbackGroup) parentGroup;
            callbackGroup.removeChild(trashChild);
            TrashGroup group = callbackGroup.getGroup();
            if (callbackGroup.getChildren().size() == 0) {
                group.removeChild(callbackGroup);
                if (group.getChildren().size() == 0) {
                    List<TrashGroup> groups = trashAdapter.getGroups();
                    // The position is read before the removal, because indexOf returns -1 once the
                    // group is gone; onGroupRemoved drops the kind at that position.
                    int pos = groups.indexOf(group);
                    groups.remove(group);
                    onGroupRemoved(pos);
                }
            } else if (callbackGroup.isAllSelected()) {
                //highlight parent
                callbackGroup.refreshSelection();
            }
            // The adapter is notified only after all structural changes, so the list redraws once
            // with the final tree, and the totals are then recomputed.
            trashAdapter.notifyDataSetChanged();
            onTrashSizeChanged(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 7 and 10 match the download and recycle-bin launches in onChildClick. A result
        // without data, or one arriving before the adapter exists, is ignored.
        if ((requestCode == 7 || requestCode ==10) && trashAdapter != null && data != null) {
            handleDeleteResult(data);
        }
    }

    private void handleDeleteResult(Intent intent) {
        // selectedGroup is set in onChildClick just before launching. It is cleared before any
        // early return, so a result without deleted files still drops the pending selection.
        if (selectedGroup != null) {
            TrashGroup group = selectedGroup;
            //reset selectedGroup
            selectedGroup = null;

            // deleted files and their sizes
            String[] files = intent.getStringArrayExtra("download_delete");
            if (files == null || files.length == 0) {
                return;
            }

            // Sizes are paired with files by index, so the size array must be at least as long as
            // the file array.
            long[] delFileSizes = intent.getLongArrayExtra("download_delete_size");
            if (delFileSizes == null || delFileSizes.length == 0) {
                return;
            }

            TrashItem trashItem;
            ArrayList<TrashChildItem> removedItems = new ArrayList<TrashChildItem>();
            for (TrashChildItem child : group.getChildItems()) {
                trashItem = child.trashItem;
                for (int i = 0; i < files.length; i++) {
                    // A deleted path matches an item when it equals the item's path or lies under
                    // it as a folder. The separator is appended so that prefixes do not collide.
                    // Example: item path /sdcard/Download/a matches /sdcard/Download/a/x.apk but
                    // not /sdcard/Download/ab.
                    if (files[i].equals(trashItem.filePath) || files[i].startsWith(trashItem.filePath.endsWith(File.separator) ? trashItem.filePath : trashItem.filePath + File.separator)) {
                        // Each matching deletion subtracts from both the item and the group total.
                        // Example: item of 500 bytes, two matching files of 200 and 300, leaves 0,
                        // so the child is queued for removal.
                        trashItem.size -= delFileSizes[i];
                        //update size of the current group
                        subtractSize(group, delFileSizes[i]);
                        if (trashItem.size <= 0) {
                            //remove
                            removedItems.add(child);
                        }
                    }
                }
            }

            TrashCache trashCache = trashScanner.getCache();
            // Children are removed after the iteration ends, because removing them inside the loop
            // over getChildItems would change the list being iterated.
            for (TrashChildItem child : removedItems) {
                group.removeChild(child);
                trashCache.remove(child.trashItem);
            }

            // An emptied group is removed from its parent. If that parent also becomes empty, it
            // is removed from the top-level list using its position read before removal.
            if (group.getChildren().size() == 0) {
                TrashGroup sysGroup = group.getParent();
                sysGroup.removeChild(group);
                if (sysGroup.getChildren().size() == 0) {
                    //remove parent group
                    List<TrashGroup> groups = trashAdapter.getGroups();
                    int pos = groups.indexOf(sysGroup);
                    groups.remove(sysGroup);
                    onGroupRemoved(pos);
                }
            }

            // Unlike the dialog confirm paths, which pass false, this path passes true to
            // onTrashSizeChanged.
            onTrashSizeChanged(true);
            trashAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Only delegates to the base class.
        super.onAttach(activity);
    }

    /**
     * Long-press detail dialog for kinds 4 (APK files) and 1 (uninstalled app residue). It reuses
     * the DetailDialog held in trashCache, creating it on first use. The action button removes the
     * child from its group and removes emptied groups; it neither cleans files nor touches the
     * scanner cache.
     */
    private void showItemDetailDialog(final TrashGroup parentGroup, final TrashEntry trashChild, int type) {
        if (trashCache == null) {
            trashCache = new DetailDialog(activity, this);
        }
        // For an APK, the icon is loaded from the APK file itself, with a resource drawable passed
        // to the loader as the default.
        if (type == 4) {
            if (trashChild instanceof ApkTrashGroup.ApkTrashItem) {
                ApkTrashGroup.ApkTrashItem item = (ApkTrashGroup.ApkTrashItem) trashChild;
                trashCache.setHeader(Html.fromHtml(getString(R.string.au6, new Object[]{item.getTitle()})));
                ImageLoader.getInstance().load(trashCache.getIconView(), App.getAppContext().getResources().getDrawable(NPFog.d(2100415021)), new ApkThumbnailRequest(new File(item.apkItem.filePath)));
                Logger.i("TrashCleanQuickFragment", item.getTrashItem().pkgName + "---" + item.getTrashItem().filePath);
            }
        } else if (type == 1) {
            // For app residue, the icon drawable comes from the group itself rather than through
            // ImageLoader.
            if (trashChild instanceof TypeTrashGroup.AppTrashGroup) {
                TypeTrashGroup.AppTrashGroup item = (TypeTrashGroup.AppTrashGroup)trashChild;
                trashCache.setHeader(Html.fromHtml(getString(R.string.au6, new Object[]{item.getTitle()})));
                trashCache.getIconView().setTag(ImageLoader.TAG_KEY,false);
                trashCache.setIconDrawable(item.getIcon());
                Logger.i("TrashCleanQuickFragment", item.appTrashItem.pkgName + "---" + item.appTrashItem.filePath+"--"+item.appTrashItem.appName);
            }
        }
        trashCache.setContent(getResources().getString(NPFog.d(2099954552)));
        trashCache.setActionButton(R.string.au7, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentGroup.removeChild(trashChild);
                if (parentGroup.getChildren().size() == 0) {
                    List<TrashGroup> groups = trashAdapter.getGroups();
                    // The position is read before removal because indexOf returns -1 once the
                    // group is gone.
                    int pos = groups.indexOf(parentGroup);
                    groups.remove(parentGroup);
                    onGroupRemoved(pos);
                }
                onTrashSizeChanged(false);
                trashAdapter.notifyDataSetChanged();
            }
        });
        trashCache.show();
    }

    private void showApkDialog(final ApkTrashGroup.ApkTrashItem item, final TrashEntry trashChild, final TrashGroup parentGroup) {
        if (summaryDialog == null) {
            summaryDialog = new TrashSummaryDialog(activity);
            summaryDialog.setOnDismissListener(this);
        }
        // Row contents differ from the setter names: the first row shows size, the date row the
        // package name, the size row the creation date, and the count row the file path.
        summaryDialog.setMessageText(Html.fromHtml(activity.getString(NPFog.d(2099954528), summaryDialog.highlight(item.getTitle()))));
        summaryDialog.setFirstText(Html.fromHtml(activity.getString(NPFog.d(2099954537), summaryDialog.highlight(FileSizeFormatter.formatSize(item.trashItem.size)))));
        summaryDialog.setDateText(Html.fromHtml(activity.getString(NPFog.d(2099954463), summaryDialog.highlight(item.getPackageName()))));
        //fileCreateTime
        SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");
        String nowString = sfd.format(new Date(item.apkItem.apkCreateTime));
        summaryDialog.setSizeText(Html.fromHtml(activity.getString(NPFog.d(2099954451), summaryDialog.highlight(nowString))));
        //fileLocation
        summaryDialog.setCountText(Html.fromHtml(activity.getString(NPFog.d(2099954449), summaryDialog.highlight(item.apkItem.filePath))));
        // The confirm button runs a CleanClickListener built from the item's trash item, the list
        // entry and its group.
        View.OnClickListener onCancel = new CleanClickListener(item.trashItem, trashChild, parentGroup);
        summaryDialog.setButton(R.string.atd, onCancel, 1);
        summaryDialog.show();
        markDialogShown(summaryDialog);
    }

    /**
     * Detail dialog for one system trash type. Title, intro and tip are chosen by type, and only
     * THUMBNAIL, TEMP_FILE, EMPTY_FOLDER and LOG_FILE are accepted. The confirm button goes
     * through TrashCleanQuickFragmentClickListener, which asks again before removing the item.
     */
    private void showTrashTypeDialog(final SysTrashGroup.SysTrashItem sysTrashItem, final TrashGroup sysGroup) {
        if (pageHelper == null) {
            pageHelper = new TrashDetailDialog(activity, this);
        }

        if (sysTrashItem.trashType == TrashType.THUMBNAIL) {
            pageHelper.setTitle(R.string.au2);
            pageHelper.setIntro(R.string.au0);
            pageHelper.setTip(Html.fromHtml(activity.getString(NPFog.d(2099954544))));
        } else if (sysTrashItem.trashType == TrashType.TEMP_FILE) {
            pageHelper.setTitle(R.string.arx);
            pageHelper.setIntro(R.string.atz);
            pageHelper.setTip(Html.fromHtml(activity.getString(R.string.ata)));
        } else if (sysTrashItem.trashType == TrashType.EMPTY_FOLDER) {
            pageHelper.setTitle(R.string.arv);
            pageHelper.setIntro(R.string.atw);
            pageHelper.setTip(Html.fromHtml(activity.getString(R.string.ata)));
        } else if (sysTrashItem.trashType == TrashType.LOG_FILE) {
            pageHelper.setTitle(R.string.arw);
            pageHelper.setIntro(R.string.atx);
            pageHelper.setTip(Html.fromHtml(activity.getString(R.string.ata)));
        } else {
            // Any other type, including the other types mapped to kind 2, aborts with
            // IllegalArgumentException rather than showing a dialog with stale text.
            throw new IllegalArgumentException("onTrashSysClick:Wrong trash type:" + sysTrashItem.trashType);
        }

        pageHelper.setSizeInfo(Html.fromHtml(activity.getString(NPFog.d(2099954537), pageHelper.highlight(FileSizeFormatter.formatSize(sysTrashItem.size)))));
        View.OnClickListener onCancel = new TrashCleanQuickFragmentClickListener(this, sysTrashItem, sysGroup);
        // Empty folders use a different count string and get no listener on the count row, so
        // their file list cannot be opened.
        if (sysTrashItem.trashType == TrashType.EMPTY_FOLDER) {
            pageHelper.setCountInfo(Html.fromHtml(activity.getString(NPFog.d(2099954530),
                    sysTrashItem.getItemCount())), null);
        } else {
            pageHelper.setCountInfo(Html.fromHtml(activity.getString(NPFog.d(2099954531),
                    sysTrashItem.getItemCount())), new TypeClickListener(sysTrashItem, pageHelper, sysTrashItem.trashType, false));
        }
        pageHelper.setButton(R.string.atd, onCancel, 1);
        pageHelper.show();
        markDialogShown(pageHelper);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The child is looked up through the adapter of the list that was clicked, which may be
        // the main list or a nested one.
        TrashGroupAdapter adapter = (TrashGroupAdapter)parent.getExpandableListAdapter();
        List<TrashGroup> groups = adapter.getGroups();
        TrashGroup group = groups.get(groupPosition);
        List<?> children = group.getChildren();
        TrashEntry child = (TrashEntry) children.get(childPosition);
        if (parent == expandableList) {
            // The branch is chosen by the kind stored in selectedIndexes, not by groupPosition, so
            // it still works after earlier groups have been removed.
            if (selectedIndexes.get(groupPosition) == 2) {
                if (child instanceof SysTrashGroup.SysTrashItem) {
                    SysTrashGroup.SysTrashItem sysItem = (SysTrashGroup.SysTrashItem) child;
                    showTrashTypeDialog(sysItem, group);
                    return true;
                }
            } else if (selectedIndexes.get(groupPosition) == 4) {
                if (child instanceof ApkTrashGroup.ApkTrashItem) {
                    ApkTrashGroup.ApkTrashItem sysItem = (ApkTrashGroup.ApkTrashItem) child;
                    showApkDialog(sysItem, child, group);
                    return true;
                }
            } else if (selectedIndexes.get(groupPosition) == 1) {
                if (child instanceof TypeTrashGroup.AppTrashGroup) {
                    showCleanConfirmDialog(group, (TypeTrashGroup.AppTrashGroup) child);
                    return true;
                }
            } else if (selectedIndexes.get(groupPosition) == 6) {
                if (child instanceof DownloadTrashGroup.DownloadTrashItem) {
                    final DownloadTrashGroup.DownloadTrashItem childGroup = (DownloadTrashGroup.DownloadTrashItem)child;
                    if (childGroup.getType() == TrashType.DOWNLOAD_FILE) {
                        // Every trash item's path is passed to the result activity. Nothing
                        // launches when the list is null or empty, but the click is still reported
                        // as handled.
                        ArrayList<String> allAPkPaths = new ArrayList<String>();
                        List<TrashItem> trashItems = childGroup.getTrashItems();
                        if (trashItems != null && !trashItems.isEmpty()) {
                            for (TrashItem item : trashItems) {
                                allAPkPaths.add(item.filePath);

                            }
                            //store selected item
                            selectedGroup = childGroup;

                            Intent intent = new Intent(activity, AceTrashResultByTypeActivity.class);
                            intent.putStringArrayListExtra("down_list", allAPkPaths);
                            intent.putExtra("down_load", true);

                            intent.putExtra("tr_app", getString(NPFog.d(2099954533)));

                            startActivityWithAnim(intent, 7);
                        }
                        return true;
                    }
                }
            }else if (selectedIndexes.get(groupPosition) == 5) {
                if (child instanceof FileTrashGroup.FileTrashItem) {
                    final FileTrashGroup.FileTrashItem childGroup = (FileTrashGroup.FileTrashItem)child;
                   // Only a child flagged as the recycle folder opens the result activity; its
                   // result returns with code 10.
                   if ( childGroup.isRecycleFolder()){
                       selectedGroup = childGroup;
                       Intent intent = new Intent(activity, AceTrashResultByTypeActivity.class);
                       intent.putExtra("recycle_folder",childGroup.getTrashItems());
                       intent.putExtra("is_recycle", true);
                       intent.putExtra("tr_app", getString(NPFog.d(2099956808)));
                       startActivityWithAnim(intent, 10);
                    }
                }
            }else if (selectedIndexes.get(groupPosition) == 3) {
                if (child instanceof FolderTrashGroup.FolderTrashItem) {
                    showFolderDialog(group, (FolderTrashGroup.FolderTrashItem) child);
                    return true;
                }
            }
        } else {
            // In nested lists, only an APP_TRASH_FILE item that is an AppTrashItem gets a dialog.
            // Any other implementation is logged and the click falls through.
            if (child instanceof TrashChildItem) {
                TrashChildItem trashChildItem = (TrashChildItem) child;
                TrashItem trashItem = trashChildItem.trashItem;
                if (trashItem.trashType == TrashType.APP_TRASH_FILE) {
                    //check app type
                    if (trashItem instanceof AppTrashItem) {
                        AppTrashItem appTrash = (AppTrashItem) trashItem;
                        showAppTrashDialog(appTrash, child, group);
                        return true;
                    } else {
                        Logger.w("TrashClean", "Unknow AppTrashItem type:" + trashItem.getClass());
                    }
                }
            }
        }
        // Returning false leaves the click to the list's default handling.
        return false;
    }

    /**
     * Confirm dialog for an uninstalled app's residue (kind 1). Confirming deselects the child and
     * removes it from its group, removing the group from the list if it becomes empty or
     * refreshing the parent's selection if every remaining child is selected. It also drops the
     * residue from the scanner cache.
     */
    private void showCleanConfirmDialog(final TrashGroup parentGroup, final TypeTrashGroup.AppTrashGroup trashChild) {
        if (pageHelper == null) {
            pageHelper = new TrashDetailDialog(activity, this);
        }
        pageHelper.setTitle(R.string.atf);
        pageHelper.setBody(Html.fromHtml(activity.getString(NPFog.d(2099954460), trashChild.getTitle())));
        pageHelper.setTip(Html.fromHtml(activity.getString(NPFog.d(2099954459))));
        pageHelper.setSizeInfo(Html.fromHtml(activity.getString(NPFog.d(2099954537),
                pageHelper.highlight(FileSizeFormatter.formatSize(trashChild.size)))));
        pageHelper.setCountInfo(Html.fromHtml(activity.getString(NPFog.d(2099954531),
                trashChild.appTrashItem.fileCount)), new GroupClickListener(trashChild, trashChild.appTrashItem, false, pageHelper, true));
        View.OnClickListener onCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trashChild.setSelected(false);
                parentGroup.removeChild(trashChild);
                if (parentGroup.getChildren().size() == 0) {
                    List<TrashGroup> groups = trashAdapter.getGroups();
                    int pos = groups.indexOf(parentGroup);
                    groups.remove(parentGroup);
                    onGroupRemoved(pos);
                } else if (parentGroup.isAllSelected()) {
                    //highlight parent
                    parentGroup.refreshSelection();
                }
                // The cache step is skipped when no scanner exists, but the list changes above
                // still apply.
                TrashScanner manager = trashScanner;
                if (manager != null) {
                    TrashCache trashCache = manager.getCache();
                    trashCache.remove(trashChild.appTrashItem);
                }
                trashAdapter.notifyDataSetChanged();

                //update summary
                onTrashSizeChanged(false);
            }
        };
        pageHelper.setButton(R.string.atd, onCancel, 1);
        pageHelper.show();
        markDialogShown(pageHelper);
    }

    /**
     * Detail dialog for one app's trash item. Its confirm button is a TrashItemClickListener, so
     * confirming cleans the files and removes the item through the nested groups.
     */
    private void showAppTrashDialog(final AppTrashItem appTrash, final TrashEntry trashChild, final TrashGroup parentGroup) {
        TrashItemClickListener onCancel = new TrashItemClickListener(appTrash, trashChild, parentGroup);
        if (pageHelper == null) {
            pageHelper = new TrashDetailDialog(activity, this);
        }
        pageHelper.setHeading(appTrash.itemName);
        pageHelper.setBody(Html.fromHtml(activity.getString(NPFog.d(2099954462),
                appTrash.itemName, appTrash.appName)));
        // TextUtils.isEmpty treats null and an empty string the same, so both show the generic
        // tip; otherwise the alert text is put into a second string.
        if (TextUtils.isEmpty(appTrash.alertInfo)) {
            pageHelper.setTip(Html.fromHtml(activity.getString(NPFog.d(2099954535))));
        } else {
            pageHelper.setTip(Html.fromHtml(activity.getString(NPFog.d(2099954461), appTrash.alertInfo)));
        }
        pageHelper.setSizeInfo(Html.fromHtml(activity.getString(NPFog.d(2099954537), pageHelper.highlight(FileSizeFormatter.formatSize(appTrash.size)))));
        pageHelper.setCountInfo(Html.fromHtml(activity.getString(NPFog.d(2099954531), appTrash.fileCount)), new GroupClickListener(parentGroup, appTrash, false, pageHelper, true));
        pageHelper.setButton(R.string.atd, onCancel, 1);
        pageHelper.show();
        markDialogShown(pageHelper);
    }

    /**
     * Dialog for an ad-trash folder (kind 3). Confirming cleans the folder's files, then removes
     * it from the list and the cache in the same way as showCleanConfirmDialog.
     */
    private void showFolderDialog(final TrashGroup parentGroup, final FolderTrashGroup.FolderTrashItem adItem) {
        if (pageHelper == null) {
            pageHelper = new TrashDetailDialog(activity, this);
        }
        final TrashItem trashItem = adItem.getTrashItem();
        pageHelper.setHeading(adItem.getTitle());
        // The body is cleared because pageHelper is shared and would otherwise keep text set by an
        // earlier dialog.
        pageHelper.setBody("");
        pageHelper.setTip(Html.fromHtml(activity.getString(NPFog.d(2099954459))));
        pageHelper.setSizeInfo(Html.fromHtml(activity.getString(NPFog.d(2099954537), pageHelper.highlight(FileSizeFormatter.formatSize(trashItem.size)))));
        // The count row opens an ItemClickListener over the folder's single trash item.
        pageHelper.setCountInfo(Html.fromHtml(activity.getString(NPFog.d(2099954531), trashItem.fileCount)), new ItemClickListener(trashItem, pageHelper));
        View.OnClickListener onCancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Files are cleaned before the list and cache are updated.
                trashItem.clean(false);

                parentGroup.removeChild(adItem);
                if (parentGroup.getChildren().size() == 0) {
                    List<TrashGroup> groups = trashAdapter.getGroups();
                    int pos = groups.indexOf(parentGroup);
                    groups.remove(parentGroup);
                    onGroupRemoved(pos);
                } else if (parentGroup.isAllSelected()) {
                    //highlight parent
                    parentGroup.refreshSelection();
                }
                TrashScanner manager = trashScanner;
                if (manager != null) {
                    TrashCache trashCache = manager.getCache();
                    trashCache.remove(trashItem);
                }
                trashAdapter.notifyDataSetChanged();

                //update summary
                onTrashSizeChanged(false);
            }
        };
        pageHelper.setButton(R.string.atd, onCancel, 1);
        pageHelper.show();
        markDialogShown(pageHelper);
    }

    @Override
    public void onClick(View v) {
        // Only the settings view is handled here; it switches the clean activity to page 1, and
        // every other view goes to the base class.
        if (v.getId() == R.id.settings) {
            cleanActivity.switchPage(1);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts the flat list position into a packed group/child position, so only long presses
        // on children are acted on.
        ExpandableListView expandableListView = (ExpandableListView) parent;
        long packedPosition = expandableListView.getExpandableListPosition(position);
        if (ExpandableListView.getPackedPositionType(packedPosition) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            int groupPos = ExpandableListView.getPackedPositionGroup(packedPosition);
            int childPos = ExpandableListView.getPackedPositionChild(packedPosition);
            TrashGroupAdapter adapter = (TrashGroupAdapter) (expandableListView).getExpandableListAdapter();
            List<TrashGroup> groups = adapter.getGroups();
            TrashGroup group = groups.get(groupPos);
            List<?> children = group.getChildren();
            TrashEntry child = (TrashEntry) children.get(childPos);
            int selectedIndex = selectedIndexes.get(groupPos);
            // Only APK (4) and app residue (1) children open the detail dialog.
            if (selectedIndex == 4 || selectedIndex == 1) {
                showItemDetailDialog(group, child, selectedIndex);
            }
        }
        // Always returns true, so long presses on groups and on other kinds are consumed too, even
        // though they do nothing.
        return true;
    }
}
