/*
 * Runs a trash scan-and-clean screen that builds an expandable list of trash groups and fills it
 * from a TrashScanner through the TrashScanListener callbacks. It moves through four page states
 * (scanning, scan finished, size fade-in, clean finished), and the state decides what the action
 * button, the back key and the circle view do. onAttach creates the dialogs, handler, animator and
 * type-to-group index before onCreateView binds the views. onAppear and onDisappear, driven by
 * onHiddenChanged or by onStart/onStop when resumeOnStart is set, decide whether to reuse cached
 * scan data or start a fresh scan. A clean starts from the button; the circle's fade-in end runs a
 * clean animation, and then cleanWithAd waits for an interstitial load result before showing the
 * finish panel.
 */
package com.github.lorvono.space;

import ace.Analytics;
import ace.AnimatorHelper;
import ace.ApkPathStore;
import ace.CleanItem;
import ace.DetailDialog;
import ace.EdgeToEdgeUtils;
import ace.FileSizeFormatter;
import ace.FileTypeUtils;
import ace.InterstitialAd;
import ace.InterstitialCallback;
import ace.ListViewUtils;
import ace.Logger;
import ace.PrefHelper;
import ace.ProgressMessages;
import ace.SimpleAnimationListener;
import ace.ThemeUtils;
import ace.ThreadUtils;
import ace.TitleBar;
import ace.TrashActionListener;
import ace.TrashData;
import ace.TrashDataCache;
import ace.TrashDetailDialog;
import ace.TrashDialog;
import ace.TrashScanListener;
import ace.TrashScanner;
import ace.TrashScannerFactory;
import ace.TrashTypeCache;
import ace.TypeScanResult;
import ace.ViewAnimUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.MainActivity;
import com.github.ads.AdUnits;
import com.github.ads.LoadStatus;
import com.github.lorvono.base.CleanerFragment;
import com.github.lorvono.common.ui.CleanerCommonProgressBarBlueLight;
import com.github.lorvono.common.ui.view.AceAnimatedExpandableListView;
import com.github.lorvono.common.ui.view.FunctionRecommendPullToZoomLayout;
import com.github.lorvono.trash.AppTrashItem;
import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import np.NPFog;

/**
 * Abstract screen base implementing every list, dialog, adapter and scan callback itself, so the
 * fragment is handed as the listener wherever one is needed. Subclasses supply the group list and
 * initial selection, the type-to-group index, the title bar setup and the initial expansion.
 */
public abstract class TrashCleanFragment extends CleanerFragment
        implements View.OnClickListener, TrashGroupAdapter.TrashChangeListener, TrashActionListener,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener, TrashScanListener,
        DialogInterface.OnDismissListener, AdapterView.OnItemLongClickListener, ExpandableListView.OnGroupExpandListener,
        TrashGroupAdapter.RecycleBinListener {

    /**
     * Values held in pageState; onPageActionClick, handleBackPressed, onAppear and onClick branch
     * on them, and unknown values fall through without action.
     */
    private static final int STATE_SCANNING = 11;
    private static final int STATE_SCAN_FINISHED = 12;
    private static final int STATE_SIZE_FADEIN = 13;
    private static final int STATE_CLEAN_FINISH = 14;

    /**
     * Order in which prepareEmptyListView walks the types to build each group's pending-type mask;
     * types missing from typeGroupIndex are skipped there.
     */
    static final TrashType[] trashTypeOrder = {
            TrashType.EMPTY_FOLDER,
            TrashType.LOG_FILE,
            TrashType.TEMP_FILE,
            TrashType.APK_FILE,
            TrashType.LARGE_FILE,
            TrashType.THUMBNAIL,
            TrashType.VIDEO_FILE,
            TrashType.UNINSTALLED_APP,
            TrashType.APP_TRASH_FILE,
            TrashType.IMAGE_FILE,
            TrashType.DOWNLOAD_FILE,
            TrashType.SPECIAL_CLEAN
    };

    /**
     * Host activity, cast in onAttach, so hosting this fragment in any other activity type fails
     * there with a ClassCastException.
     */
    protected AceTrashCleanActivity cleanActivity;
    /**
     * Replaced by prepareEmptyListView on every new list and again by onTrashScanFinish whenever
     * invalid groups are dropped, so holders of an older adapter see stale groups.
     */
    protected TrashGroupAdapter trashAdapter;
    protected TrashDetailDialog pageHelper;
    protected DetailDialog trashCache;
    /**
     * Picks the deep or quick side of every scanner and data call; scan callbacks reporting the
     * other mode are ignored.
     */
    protected boolean isDeep;
    /**
     * Captured in onDisappear; onAppear uses it to force the scan-finished path when the screen
     * returns within an hour.
     */
    private boolean wasScanningWhenHidden;
    /**
     * Set when a detail activity returns with request code 0 or 1, so the next onAppear skips its
     * reload once and clears it.
     */
    private boolean returnedFromResult;
    /**
     * True between markDialogShown and onDismiss; onAppear does nothing while it holds.
     */
    private boolean dialogShowing;
    /**
     * Selected size captured in startClean; it is the number shown by the clean animation and the
     * finish panel.
     */
    private long sizeCleaned;
    /**
     * When true, onStart and onStop also drive onAppear and onDisappear, in addition to
     * onHiddenChanged.
     */
    protected boolean resumeOnStart;
    /**
     * Shared layout-param objects that ShrinkAnimator rewrites on every frame to slide the lists
     * against the header.
     */
    private RelativeLayout.LayoutParams listLayoutParams;
    private RelativeLayout.LayoutParams cleanListLayoutParams;
    /**
     * Loaded in onCreateView; when it ends the expandable list is hidden.
     */
    private Animation listFadeOut;
    /**
     * Starting top margin to which both animators add their per-frame offset.
     */
    private int headerMarginTop;
    private int scannedProgress;
    /**
     * Per-mode guards that let onTrashScanFinish run its body only once per scan; startFullScan
     * resets both.
     */
    private boolean deepScanFinished;
    private boolean quickScanFinished;
    /**
     * Remembered when a by-type detail screen is opened, so processTypeResultIntent knows which
     * group and which item the returned deletions apply to; a null item means the whole group was
     * opened.
     */
    protected TrashGroup selectedGroup;
    private TrashItem selectedTrashItem;
    protected TitleBar titleBar;
    /**
     * Set in onDetach and checked by the posted end-of-clean runnable, which may run after the
     * fragment is gone.
     */
    private boolean detached;

    private TextView scanSizeText;
    LinearLayout topContent;
    LinearLayoutCompat cleaningContentView;
    TextView sizeTv;
    TextView unitTv;

    private TrashCleanLayout trashLayout;
    /**
     * Zero until the first onDisappear; onAppear treats a positive value as the screen coming back
     * and measures the hidden time from it.
     */
    private long hiddenAtTime;
    /**
     * Time the displayed scan progress last changed; progressCallback uses it to throttle steps
     * and to nudge a stalled bar.
     */
    private long progressTime;
    protected AceAnimatedExpandableListView expandableList;
    private ListView cleanListView;
    /**
     * Filled in startClean from every group's clean items; backs cleanAdapter, and its size sets
     * the number of steps in the clean animation.
     */
    private List<CleanItem> cleanItems;
    private CleanListAdapter cleanAdapter;
    private CleanerCommonProgressBarBlueLight progressBar;
    private TextView cleanButton;
    private TrashCleanView trashCircleView;
    private ProgressHandler progressHandler;
    private TrashDialog backDialog;
    private TrashDialog scanDialog;
    private TrashDialog cleanDialog;
    private ShrinkAnimator animController;
    /**
     * Maps each trash type to the index of the group it feeds; the subclass fills it once in
     * onAttach.
     */
    private Map<TrashType, Integer> typeGroupIndex;
    protected TrashScanner trashScanner;
    boolean firstShow = false;
    protected int pageState = STATE_SCANNING;
    /**
     * Set by showNoTrashResult and cleared when a scan ends with trash; while set in the
     * scan-finished state, onAppear leaves the screen alone.
     */
    private boolean scanFinishedNoTrash = false;
    /**
     * Keyed by group index; each entry holds the bits of the group's types that are still scanning
     * and the size they have reported so far.
     */
    private SparseArray<TypeProgress> typeStates = new SparseArray<>();

    private FunctionRecommendPullToZoomLayout pullZoomLayout = null;
    protected boolean deepFirst = false;
    protected List<Integer> selectedIndexes = new ArrayList<>();
    private boolean scanCancelled = false;
    /**
     * Starts as a timeout result and is overwritten when the load listener reports; cleanWithAd
     * may also rewrite it before deciding whether to show the ad.
     */
    private LoadStatus adStatus = LoadStatus.FAILED_TIME_OUT;
    private boolean adLoaded = false;
    /**
     * Set when cleaning starts from the action button; cleanWithAd measures the ad wait from it.
     */
    private long scanStartTime = 0;
    /**
     * Base of the progress interpolation in ProgressHandler message 1 and the counter advanced by
     * message 2.
     */
    private int cleanProgress = 0;
    /**
     * Stored total size read from PrefHelper at clean start and passed on to displayCleanEnd.
     */
    private long totalSizeSnapshot = 0;
    /**
     * Smoothing state for progressCallback: the value shown, the value last pushed to the bar, and
     * the target it moves toward.
     */
    private int displayedProgress = 0;
    private int animatedProgress = 0;
    /**
     * Starts at 0 because scannedProgress still holds its default when this field initializer
     * runs; onScanProgress only ever raises it, and progressCallback nudges it upward.
     */
    private int maxProgress = scannedProgress;

    /**
     * Flips the checked flag and tells the item to refresh; a null item is ignored. Used as the
     * confirm button of the recycle-bin dialog.
     */
    public static void toggleSelection(TrashGroupAdapter.CheckableItem item, View view) {
        if (item != null) {
            item.checked = !item.checked;
            item.notifyChanged();
        }
    }

    /**
     * Passed as the recycle-bin dialog's left button so that buildCleanDialog's default dismiss
     * handler is replaced by a no-op.
     */
    public static void onEmptyClick(View view) {
    }

    /**
     * Shows the finish panel with the cleaned size; it returns at once when the fragment has no
     * context or the activity is finishing.
     */
    private void displayCleanEnd(long cleanedSize, long lastTotalSize) {
        if (getContext() == null || getActivity().isFinishing()) return;
        hideCleanPanel();
        Logger.d("TrashCleanFragment", "cleanEndDisplay cleanedSize=" + cleanedSize
                + ",lastTotalSize=" + lastTotalSize);
        // Image and video lists are stored in TrashTypeCache only while the deep scan is not
        // running, so a half-filled list is never saved.
        if (trashScanner != null && !trashScanner.isScanning(true)) {
            TrashTypeCache.store(TrashType.IMAGE_FILE, trashScanner.getData().getTypeMap()
                    .get(TrashType.IMAGE_FILE));
            TrashTypeCache.store(TrashType.VIDEO_FILE, trashScanner.getData().getTypeMap()
                    .get(TrashType.VIDEO_FILE));
        }
        pageState = STATE_CLEAN_FINISH;
        expandableList.setVisibility(View.INVISIBLE);
        cleanListView.setVisibility(View.INVISIBLE);
        if (scanDialog != null) scanDialog.dismiss();
        if (cleanDialog != null) cleanDialog.dismiss();
        trashLayout.setIsCleaning(false);
        cleanButton.setVisibility(View.GONE);
        pullZoomLayout.setVisibility(View.VISIBLE);
        // Expects the formatter to put a space between number and unit, since the two halves fill
        // separate fields of the panel.
        String[] content = FileSizeFormatter.formatSize(cleanedSize).split(" ");
        pullZoomLayout.setScanText(getString(NPFog.d(2099954597)), content[0], content[1]);
        trashLayout.resetState();
        pullZoomLayout.setTopProgress(0);
        // Runs 200 ms later and checks that the scanner, the recycle flag and the activity are all
        // still valid, because any of them can change during the delay.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (trashScanner != null && TrashScanner.recycleEnabled && isActivityAlive()) {
                    final TrashDialog dialog = new TrashDialog(cleanActivity);
                    dialog.setLeftButton(R.string.k6, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    }, 0);
                    dialog.setRightButton(R.string.asq, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            Context context = getContext();
                            if (context != null) {
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("action", "open_tab_recycle");
                                // Finishes the host before opening the main screen on its recycle
                                // tab; the context was taken beforehand, so it is still usable for
                                // startActivity.
                                if (activity != null) activity.finish();
                                context.startActivity(intent);
                            }
                        }
                    }, 1);
                    dialog.setTitle(R.string.a40);
                    dialog.setMessage(R.string.aua);
                    dialog.show();
                }
            }
        }, 200L);
    }

    /**
     * Stop-scan dialog with the default left button.
     */
    private TrashDialog createScanDialog(int titleRes, int msgRes) {
        return buildScanDialog(titleRes, msgRes, null);
    }

    /**
     * Reconfigures the single shared scanDialog instead of creating a new one, so only one such
     * dialog exists at a time; it returns null after releaseViews has cleared it. The default left
     * button cancels a running scan, or otherwise finishes the activity unless a clean is in
     * progress.
     */
    private TrashDialog buildScanDialog(int titleRes, int msgRes, View.OnClickListener leftBtnOverride) {
        if (scanDialog == null) return null;
        scanDialog.setLeftButton(R.string.bm, leftBtnOverride == null ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trashScanner.isScanning(isDeep)) {
                    cancelScan(true);
                } else if (!trashScanner.isCleaning()) {
                    finishActivity();
                }
            }
        } : leftBtnOverride, 0);
        scanDialog.setRightButton(R.string.jx, null, 1);
        scanDialog.setTitle(titleRes);
        scanDialog.setMessage(msgRes);
        return scanDialog;
    }

    /**
     * Same reuse pattern for cleanDialog: the default left button only dismisses, and the right
     * button gets whatever listener the caller supplies.
     */
    private TrashDialog buildCleanDialog(int titleRes, String message, View.OnClickListener leftBtnOverride, View.OnClickListener rightBtnOverride) {
        if (cleanDialog == null) return null;
        cleanDialog.setLeftButton(R.string.kd, leftBtnOverride == null ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cleanDialog.dismiss();
            }
        } : leftBtnOverride, 0);
        cleanDialog.setRightButton(R.string.aoi, rightBtnOverride, 1);
        cleanDialog.setTitle(titleRes);
        cleanDialog.setMessage(message);
        return cleanDialog;
    }

    /**
     * Throws away any current scanner and prepares a new one from the factory with the deepFirst
     * preference. It resets the finish guards, the progress views and the list to empty groups, so
     * the next scan callbacks fill a clean slate.
     */
    private void startFullScan(boolean deep) {
        Logger.d("TrashCleanFragment", "doRealScan mCurrentPageState=" + pageState);
        // If a finished result is on screen, the header is slid back out before the view returns
        // to scanning.
        if (pageState == STATE_SCAN_FINISHED) {
            animController.animateShrinkOut();
        }
        if (trashScanner != null) {
            trashScanner.stop();
        }
        trashScanner = TrashScannerFactory.from(cleanActivity).create(cleanActivity, false, deepFirst, -1);
        cleanActivity.setCurrentScanner(trashScanner);
        deepScanFinished = false;
        quickScanFinished = false;
        pageState = STATE_SCANNING;
        trashLayout.setIsScanFinished(false);
        trashLayout.setIsCleaning(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        scanSizeText.setVisibility(View.VISIBLE);
        trashLayout.getSelectedSize().setVisibility(View.GONE);
        cleanButton.setText(R.string.bm);
        prepareEmptyListView();
        // 3600000 ms is one hour, the same window onAppear uses to decide whether cached results
        // are too old.
        cleanActivity.scanExpireTime = System.currentTimeMillis() + 3600000L;
        PrefHelper.setScanFlagA(App.getAppContext(), false);
        PrefHelper.setScanFlagB(App.getAppContext(), false);
        PrefHelper.setScanFlagC(App.getAppContext(), false);
        PrefHelper.setScanFlagD(App.getAppContext(), false);
    }

    /**
     * Divides by 1024 at most four times while the value exceeds 900, then picks precision by
     * magnitude: below 10 two decimals, below 100 one, else none. Example: 1,500,000 becomes
     * 1464.8 and then 1.43, giving "1.43". Exactly zero gives "0". The decimal separator follows
     * the default locale.
     */
    public static String formatSize(float size) {
        if (size > 900) {
            size = size / 1024;
        }
        if (size > 900) {
            size = size / 1024;
        }
        if (size > 900) {
            size = size / 1024;
        }
        if (size > 900) {
            size = size / 1024;
        }
        if (size < 10) {
            if (Float.compare(size, 0) == 0) {
                return "0";
            }
            return String.format("%.2f", size);
        }
        if (size < 100) {
            return String.format("%.1f", size);
        }
        return String.format("%.0f", size);
    }

    /**
     * Same scaling as formatSize, with the unit of the last division appended and no space
     * between. Example: 950 bytes exceeds 900 once, so it becomes 0.9277 and gives "0.93KB".
     */
    public static String formatSizeWithUnit(float size) {
        String unit = "B";
        if (size > 900) {
            size = size / 1024;
            unit = "KB";
        }
        if (size > 900) {
            size = size / 1024;
            unit = "MB";
        }
        if (size > 900) {
            size = size / 1024;
            unit = "GB";
        }
        if (size > 900) {
            size = size / 1024;
            unit = "TB";
        }
        String sizeStr;
        if (size < 10) {
            if (Float.compare(size, 0) == 0) {
                sizeStr = "0";
            } else {
                sizeStr = String.format("%.2f", size);
            }
        } else if (size < 100) {
            sizeStr = String.format("%.1f", size);
        } else {
            sizeStr = String.format("%.0f", size);
        }
        return sizeStr + unit;
    }

    /**
     * Uses the same thresholds but returns only the unit suffix. Example: 2,000,000 divides twice,
     * to 1.91, so it returns "MB".
     */
    public static String formatSizeUnit(float size) {
        String unit = "B";
        if (size > 900) {
            size = size / 1024;
            unit = "KB";
        }
        if (size > 900) {
            size = size / 1024;
            unit = "MB";
        }
        if (size > 900) {
            size = size / 1024;
            unit = "GB";
        }
        if (size > 900) {
            size = size / 1024;
            unit = "TB";
        }
        String sizeStr;
        if (size < 10) {
            if (Float.compare(size, 0) == 0) {
                sizeStr = "0";
            } else {
                sizeStr = String.format("%.2f", size);
            }
        } else if (size < 100) {
            sizeStr = String.format("%.1f", size);
        } else {
            sizeStr = String.format("%.0f", size);
        }
        return unit;
    }

    /**
     * Opens the detail screen for one app trash item. The constructor rejects a null group or
     * item. The listener's own isDeep picks the target: the by-type screen with request code 0,
     * which also records the selection, or the plain result screen with request code 1.
     */
    class GroupClickListener implements View.OnClickListener {
        final TrashGroup group;
        final AppTrashItem item;
        final boolean isDeep;
        final TrashDialog dialog;
        final boolean showResult;

        GroupClickListener(TrashGroup trashGroup, AppTrashItem App, boolean isDeep, TrashDialog dialog, boolean Show) {
            if (trashGroup == null || App == null) {
                throw new IllegalArgumentException("Null group is not acceptable.");
            }
            this.group = trashGroup;
            this.item = App;
            this.isDeep = isDeep;
            this.dialog = dialog;
            this.showResult = Show;
        }

        @Override
        public void onClick(View view) {
            if (isDeep) {
                Logger.i("TrashClean", "itemName:" + item.itemName + item.filePath);
                Intent intent = new Intent(cleanActivity, AceTrashResultByTypeActivity.class);

                // Items marked regular also carry their explicit file list and size, so the detail
                // screen can list exactly those files.
                if (item.isRegular) {
                    intent.putExtra("tr_is_file_list", true);
                    intent.putExtra("tr_files", item.regularPaths);
                    intent.putExtra("extra_size", item.size);
                }

                intent.putExtra("tr_fp", item.filePath);
                intent.putExtra("tr_ft", item.itemName);
                intent.putExtra("tr_app", item.appName);
                // This extra carries the fragment's mode, not the listener's own isDeep field that
                // chose this branch.
                intent.putExtra("extra_is_deep", TrashCleanFragment.this.isDeep);
                intent.putExtra("extra_trash_type", item.trashType);
                intent.putExtra("tr_is_show", showResult);
                intent.putExtra("id", item.fileId);
                // Recording the group and item lets the request-code-0 result subtract the deleted
                // size from exactly this item and its group chain.
                selectedGroup = group;
                setSelectedItem(TrashCleanFragment.this, item);
                startActivityWithAnim(intent, 0);
            } else {
                Logger.i("TrashClean", "itemName:" + item.itemName + item.filePath + "itemSize-" + group.size);
                Intent intent = new Intent(cleanActivity, AceTrashResultActivity.class);

                if (item.isRegular) {
                    intent.putExtra("tr_is_file_list", true);
                    intent.putExtra("tr_files", item.regularPaths);
                    intent.putExtra("extra_size", item.size);
                }
                intent.putExtra("tr_fp", item.filePath);
                intent.putExtra("tr_ft", item.appName);
                intent.putExtra("tr_pro", "tr_pro_oth");
                startActivityWithAnim(intent, 1);
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    // --- Detail dialog click handlers ---

    class TypeClickListener implements View.OnClickListener {
        /**
         * TypeClickListener opens the by-type detail screen for a whole group with request code 0;
         * the constructor rejects a null group.
         */
        final TrashGroup group;
        final TrashDialog dialog;
        final TrashType type;
        final boolean showResult;

        TypeClickListener(TrashGroup group, TrashDialog dialog, TrashType type, boolean show) {
            if (group == null) {
                throw new IllegalArgumentException("Null group is not acceptable.");
            }
            this.group = group;
            this.dialog = dialog;
            this.type = type;
            this.showResult = show;
        }

        @Override
        public void onClick(View view) {
            // The screen receives every item path of the group plus its title and total size. App
            // groups also pass their app path; other groups pass an empty path.
            Intent intent = new Intent(cleanActivity, AceTrashResultByTypeActivity.class);
            intent.putExtra("tr_app", group.getTitle());
            intent.putExtra("tr_is_file_list", true);
            intent.putExtra("extra_size", group.getTotalSize());
            intent.putExtra("extra_is_deep", isDeep);
            intent.putExtra("extra_trash_type", type);
            intent.putExtra("tr_is_show", showResult);
            intent.putExtra("tr_fp",
                    (group instanceof TypeTrashGroup.AppTrashGroup) ?
                            ((TypeTrashGroup.AppTrashGroup) group).appItem.filePath : "");
            ArrayList<String> files = new ArrayList<>();
            for (TrashItem item : group.getAllItems()) {
                files.add(item.filePath);
            }
            intent.putStringArrayListExtra("tr_files", files);

            selectedGroup = group;
            // Clearing the item makes processTypeResultIntent take its per-file branch, matching
            // each returned path and size against the group's children.
            setSelectedItem(TrashCleanFragment.this, null);
            startActivityWithAnim(intent, 0);

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Opens the plain result screen for one item with request code 1, which only sets
     * returnedFromResult when it comes back.
     */
    class ItemClickListener implements View.OnClickListener {
        final TrashItem item;
        final TrashDialog dialog;

        public ItemClickListener(TrashItem item, TrashDialog dialog) {
            this.item = item;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(cleanActivity, AceTrashResultActivity.class);
            intent.putExtra("tr_fp", item.filePath);
            intent.putExtra("tr_ft", item.appName);
            intent.putExtra("tr_pro", "tr_pro_oth");
            startActivityWithAnim(intent, 1);

            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Cleans a single child immediately, without going through the scanner's clean pass.
     */
    class CleanClickListener implements View.OnClickListener {
        private final TrashItem item;
        private final TrashGroup group;
        private final CleanItem typeItem;

        CleanClickListener(TrashItem item, CleanItem typeItem, TrashGroup group) {
            this.item = item;
            this.group = group;
            this.typeItem = typeItem;
        }

        @Override
        public void onClick(View view) {
            // The item is cleaned first, then taken out of the scanner data and the group, so
            // sizes computed afterwards no longer count it.
            item.clean(false);
            trashScanner.getData().removeItem(item);
            group.removeChild(typeItem);
            // An emptied group is dropped from the adapter and its index reported to
            // onGroupRemoved so selectedIndexes stays aligned; otherwise the size is refreshed
            // only when some children are still checked.
            if (group.getChildren().size() == 0) {
                List<TrashGroup> groups = trashAdapter.getGroups();
                int index = groups.indexOf(group);
                groups.remove(group);
                onGroupRemoved(index);
            } else {
                if (group.hasCheckedChildren()) {
                    group.refreshSize();
                }
            }
            trashAdapter.notifyDataSetChanged();
            onTrashSizeChanged(false);
        }
    }

    /**
     * pendingTypeMask has one bit per TrashType ordinal still scanning for the group; foundSize
     * sums the sizes reported so far.
     */
    private static class TypeProgress {
        int pendingTypeMask;
        long foundSize;
    }

    /**
     * Static accessors and setters through which the inner classes and the progress callback reach
     * private state via the fragment reference.
     */
    static ShrinkAnimator getAnimController(TrashCleanFragment fragment) {
        return fragment.animController;
    }

    static TextView getCleanButton(TrashCleanFragment fragment) {
        return fragment.cleanButton;
    }

    static RelativeLayout.LayoutParams getListLayoutParams(TrashCleanFragment fragment) {
        return fragment.listLayoutParams;
    }

    static ProgressHandler getProgressHandler(TrashCleanFragment fragment) {
        return fragment.progressHandler;
    }

    static boolean isDetached(TrashCleanFragment fragment) {
        return fragment.detached;
    }

    static boolean isScanCancelled(TrashCleanFragment fragment) {
        return fragment.scanCancelled;
    }

    static long getTotalSizeSnapshot(TrashCleanFragment fragment) {
        return fragment.totalSizeSnapshot;
    }

    static long getProgressTime(TrashCleanFragment fragment) {
        return fragment.progressTime;
    }

    /**
     * Builds a language tag in which Chinese always gets its country and Portuguese only gets it
     * for Brazil: zh_TW gives "zh-TW" and pt_PT gives "pt". On the first call it stores the tag
     * and returns null. Later it returns the new tag only when it differs from the stored one; the
     * caller saves it after starting a rescan.
     */
    private String checkLanguageChange() {
        Locale locale = cleanActivity.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        if ("zh".equals(language)) {
            language = language + "-" + locale.getCountry();
        } else if ("pt".equals(language)) {
            String country = locale.getCountry();
            if ("BR".equals(country)) {
                language = language + "-" + country;
            }
        }

        String lastLanguage = getSavedLanguage();
        if (lastLanguage == null) {
            saveLanguage(language);
            return null;
        } else if (!lastLanguage.equals(language)) {
            return language;
        }
        return null;
    }

    private String getSavedLanguage() {
        Context context = cleanActivity.getApplicationContext();
        return PrefHelper.getLanguage(context);
    }

    static Animation getListFadeOut(TrashCleanFragment fragment) {
        return fragment.listFadeOut;
    }

    static int getHeaderMarginTop(TrashCleanFragment fragment) {
        return fragment.headerMarginTop;
    }

    /**
     * Action-button dispatcher keyed on pageState.
     */
    private void onPageActionClick() {
        switch (pageState) {
            case STATE_SCANNING:
                // While scanning, a stop dialog is shown. Its left button first cancels a running
                // shrink animation; otherwise it cancels the scan and swaps the progress views
                // back to the selected-size label.
                TrashDialog dialog = buildScanDialog(R.string.atq, R.string.atp, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (animController.isAnimationActive()) {
                            animController.cancelAnimation();
                        } else {
                            cancelScan(true);
                            progressBar.setVisibility(View.GONE);
                            scanSizeText.setVisibility(View.GONE);
                            trashLayout.getSelectedSize().setVisibility(View.VISIBLE);
                        }
                    }
                });
                if (dialog != null) {
                    dialog.setPadding(0, 10, 0, 20);
                    dialog.setGravity(Gravity.CENTER);
                    dialog.setBackgroundColor(Color.parseColor("#FF1F6AFF"));
                    dialog.show();
                }
                break;
            case STATE_SCAN_FINISHED:
                // Nothing found means the button just closes the screen; otherwise an interstitial
                // starts loading in parallel with the clean, and its result is recorded for
                // cleanWithAd.
                if (trashScanner.getData().getScannedSize(isDeep) == 0) {
                    finishActivity();
                } else {
                    cleanActivity.prepareAd();
                    cleanActivity.getAdManager().setLoadListener(new InterstitialAd.LoadListener() {
                        @Override
                        public void on(LoadStatus loadStatus) {
                            adLoaded = true;
                            adStatus = loadStatus;
                        }
                    });
                    // The clean start time is what cleanWithAd measures the ad wait against.
                    scanStartTime = System.currentTimeMillis();

                    startClean(true);
                }
                break;
            case STATE_SIZE_FADEIN:
                // The stored total is read when the button is pressed and handed to the end flow
                // if the user confirms in the dialog.
                final long lastTotalSize = PrefHelper.getTotalSize();
                Dialog d = buildScanDialog(R.string.atv, R.string.atu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (trashCircleView == null) return;
                        trashCircleView.setCleanSize(sizeCleaned);
                        callCleanWithAd(sizeCleaned, lastTotalSize);
                    }
                });
                if (d != null) {
                    d.show();
                }
                break;
            case STATE_CLEAN_FINISH:
                finishActivity();
                break;
        }
    }

    static int getCleanProgress(TrashCleanFragment fragment) {
        return fragment.cleanProgress;
    }

    static TextView getScanSizeText(TrashCleanFragment fragment) {
        return fragment.scanSizeText;
    }

    static int getDisplayedProgress(TrashCleanFragment fragment) {
        return fragment.displayedProgress;
    }

    /**
     * Sums the group sizes; a null or empty list also counts as zero, so the circle click then
     * closes the screen.
     */
    private boolean isAllZeroSize(List<TrashGroup> list) {
        if (list == null || list.size() == 0) return true;
        long totalSize = 0L;
        for (TrashGroup group : list) {
            totalSize += group.size;
        }
        return totalSize == 0L;
    }

    static CleanerCommonProgressBarBlueLight getProgressBar(TrashCleanFragment fragment) {
        return fragment.progressBar;
    }

    static List<CleanItem> getCleanItems(TrashCleanFragment fragment) {
        return fragment.cleanItems;
    }

    static RelativeLayout.LayoutParams getCleanListLayoutParams(TrashCleanFragment fragment) {
        return fragment.cleanListLayoutParams;
    }

    static ListView getCleanListView(TrashCleanFragment fragment) {
        return fragment.cleanListView;
    }

    /**
     * Records when the screen was hidden and whether its scan was running, both read by the next
     * onAppear.
     */
    private void onDisappear() {
        Logger.d("TrashClean", "[TrashCleanFragment] Fragment onDisappeared deep:" + isDeep);
        hiddenAtTime = System.currentTimeMillis();
        wasScanningWhenHidden = trashScanner != null && trashScanner.isScanning(isDeep);
    }

    static int getAnimatedProgress(TrashCleanFragment fragment) {
        return fragment.animatedProgress;
    }

    static long getSizeCleaned(TrashCleanFragment fragment) {
        return fragment.sizeCleaned;
    }

    static TrashDialog getScanDialog(TrashCleanFragment fragment) {
        return fragment.scanDialog;
    }

    static int getMaxProgress(TrashCleanFragment fragment) {
        return fragment.maxProgress;
    }

    static TrashCleanLayout getTrashLayout(TrashCleanFragment fragment) {
        return fragment.trashLayout;
    }

    static TrashCleanView getTrashCircleView(TrashCleanFragment fragment) {
        return fragment.trashCircleView;
    }

    static TrashDialog getCleanDialog(TrashCleanFragment fragment) {
        return fragment.cleanDialog;
    }

    /**
     * Asks the subclass for fresh groups and initial selection, then rebuilds each group's pending
     * mask from typeGroupIndex. Example: if LOG_FILE and TEMP_FILE both map to group 2, that group
     * waits for both bits to clear before its size is set. Each type needs an ordinal below 32 to
     * get its own bit in the int mask.
     */
    private void prepareEmptyListView() {
        Logger.d("TrashCleanFragment", "prepareEmptyListView");

        List<TrashGroup> groups = new ArrayList<>();
        selectedIndexes.clear();
        fillTrashList(groups, selectedIndexes);
        trashAdapter = createAdapter(groups);
        expandableList.setAdapter(trashAdapter);

        typeStates.clear();
        for (TrashType type : trashTypeOrder) {
            Integer index = typeGroupIndex.get(type);
            if (index != null) {
                TypeProgress progress = typeStates.get(index);
                if (progress == null) {
                    progress = new TypeProgress();
                }
                progress.pendingTypeMask |= 1 << (type.ordinal());
                typeStates.put(index, progress);
            }
        }
    }

    static void setAdStatus(TrashCleanFragment fragment, LoadStatus status) {
        fragment.adStatus = status;
    }

    /**
     * Used when the screen appears while a scan is already running. It replays the scanner's
     * current progress and every type result the activity has queued, so the new list catches up
     * with what was missed.
     */
    private void prepareListFromProgress() {
        Logger.d("TrashCleanFragment", "prepareListViewFromCurProgress");

        prepareEmptyListView();

        scannedProgress = trashScanner.getProgress(isDeep);
        onScanProgress(isDeep, null, scannedProgress, trashScanner.getData().getScannedSize(isDeep));

        for (TypeScanResult result : cleanActivity.getPendingTypes()) {
            onTypeScanFinish(isDeep, result.getType(), result.getSize());
        }
    }

    /**
     * Carrier for ProgressHandler message 1: currentStep advances toward totalSteps, totalSize is
     * spread across the steps, and onComplete runs at the end.
     */
    private static class ScanProgressState {
        long totalSize;
        int currentStep;
        int totalSteps;
        Runnable onComplete;
    }

    static void setSelectedItem(TrashCleanFragment fragment, TrashItem item) {
        fragment.selectedTrashItem = item;
    }

    /**
     * Final step of the stepped progress: it cancels queued step messages, shows the full size at
     * 100 percent, clears animationActive, runs the completion hook and refreshes the list.
     */
    private void applyProgressState(ScanProgressState state) {
        if (progressHandler != null) {
            progressHandler.removeMessages(1);
        }
        if (trashCircleView != null) {
            trashCircleView.setTrashSize(state.totalSize);
            trashCircleView.setProgress(100);
            progressBar.setProgress(100);
            animController.animationActive = false;
            if (state.onComplete != null) {
                state.onComplete.run();
            }
            if (trashAdapter != null) {
                trashAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Main-thread handler. Message 1 advances the stepped clean progress and message 2 creeps the
     * cancel progress.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            String processInfo;

            switch (msg.what) {
                case 1:
                    ScanProgressState state = (ScanProgressState) msg.obj;

                    // A cancelled animation jumps straight to the final state instead of finishing
                    // its steps.
                    if (animController.animationCancelled) {
                        callApplyProgress(state);
                    } else if (state.currentStep == state.totalSteps) {
                        callApplyProgress(state);
                    } else {
                        state.currentStep += 1;
                        // Interpolates from cleanProgress to 100. Example: with cleanProgress 20
                        // and 10 steps, step 5 gives 20 + 80 * 5 / 10 = 60 and shows half the
                        // total size.
                        int progress = getCleanProgress(TrashCleanFragment.this) +
                                (100 - getCleanProgress(TrashCleanFragment.this)) * state.currentStep / state.totalSteps;
                        if (progress > 100) {
                            progress = 100;
                        }

                        long cleanedSize = state.currentStep * state.totalSize / state.totalSteps;
                        if (cleanedSize > state.totalSize) {
                            cleanedSize = state.totalSize;
                        }

                        processInfo = ProgressMessages.getMessage();
                        callUpdateProgress(progress, cleanedSize, processInfo);
                        if (progress == 100) {
                            progressBar.setVisibility(View.GONE);
                            scanSizeText.setVisibility(View.GONE);
                            trashLayout.getSelectedSize().setVisibility(View.VISIBLE);
                        }

                        // The message being handled is recycled after dispatch, so a copy is
                        // queued; the next step runs 20 ms later.
                        Message curStateMsg = Message.obtain(msg);
                        progressHandler.sendMessageDelayed(curStateMsg, 20);
                    }
                    break;
                case 2:
                    // While the scan is flagged cancelled, progress creeps up by one every 200 ms
                    // and stops at 40.
                    if (isScanCancelled(TrashCleanFragment.this) && getCleanProgress(TrashCleanFragment.this) < 40) {
                        cleanProgress++;

                        if (trashCircleView != null) {
                            trashCircleView.setProgress(getCleanProgress(TrashCleanFragment.this));
                        }
                        progressBar.setProgress(getCleanProgress(TrashCleanFragment.this));
                        progressHandler.sendEmptyMessageDelayed(2, 200);
                    }
                    break;
            }
        }
    }

    /**
     * Pushes the selected size to the button and label, and the total to the tips line and the
     * circle.
     */
    protected void updateSizeDisplay(long selectedSize, long totalSize) {
        if (trashCircleView == null) return;
        updateSelectedSizeText(selectedSize);
        trashLayout.setTipsSize(totalSize);
        trashCircleView.setTrashSize(totalSize);
    }

    private void saveLanguage(String language) {
        Context context = cleanActivity.getApplicationContext();
        PrefHelper.setLanguage(context, language);
    }

    static void setSizeCleaned(TrashCleanFragment fragment, long size) {
        fragment.sizeCleaned = size;
    }

    static void setMaxProgress(TrashCleanFragment fragment, int max) {
        fragment.maxProgress = max;
    }

    /**
     * Runs once per install: after a completed report it returns at once. Empty APK results or no
     * excluded paths return without marking done, so the next APK_FILE finish tries again.
     */
    private void reportApkFilePaths() {
        if (ApkPathStore.isApkReportDone()) {
            return;
        }
        List<TrashItem> apkFilePaths = trashScanner.getData().getTypeItems(TrashType.APK_FILE, false);
        if (apkFilePaths == null || apkFilePaths.size() == 0) {
            return;
        }
        String[] excludedPaths = trashScanner.getExcludedPaths();
        if (excludedPaths == null || excludedPaths.length == 0) {
            return;
        }

        // Collects the parent directory of every quick-scan APK and strips each excluded path
        // wherever it appears in it, so duplicates collapse in the set. Example: with an excluded
        // path "/storage/emulated/0", "/storage/emulated/0/Download/a.apk" yields "/Download".
        Set<String> paths = new HashSet<>();
        for (TrashItem item : apkFilePaths) {
            File file = new File(item.filePath);
            String absolutellApkPath = file.getParentFile().getAbsolutePath();

            for (String removePath : excludedPaths) {
                absolutellApkPath = absolutellApkPath.replace(removePath, "");
            }
            paths.add(absolutellApkPath);
        }

        ApkPathStore.saveReportedPaths(paths);

        if (paths.size() == 0) {
            Logger.v(TrashCleanFragment.class.getSimpleName(), "reportApkFilePath:APkPath already reported");
            return;
        }
        // Each path is followed by "||", including the last one.
        String apkPathTxt = "";
        for (String path : paths) {
            apkPathTxt += path + "||";

            Logger.v(TrashCleanFragment.class.getSimpleName(), "reportApkFilePath:ApkFilePath=" + path);
        }
        ApkPathStore.saveApkPaths(apkPathTxt);

        ApkPathStore.markApkReportDone();
    }

    static void setDisplayedProgress(TrashCleanFragment fragment, int progress) {
        fragment.displayedProgress = progress;
    }

    // --- Size/progress helpers ---

    private void updateSelectedSizeText(long totalSize) {
        // At zero or below, the button is disabled with the off background and the label shows 0B.
        // Otherwise the groups decide two things. Full selection needs every group checked.
        // Highlighting needs at least one group checked or holding checked children.
        int drawOffcolor = R.drawable.h7;
        if (totalSize <= 0) {
            cleanButton.setText(getString(NPFog.d(2099954498)));
            cleanButton.setEnabled(false);
            cleanButton.setBackground(getResources().getDrawable(drawOffcolor));
            trashLayout.getSelectedSize().setText(getString(R.string.iv, "0B"));
        } else {
            boolean isShouldHighlight = false;
            boolean isAllItemSelected = true;
            for (TrashGroup group : trashAdapter.getGroups()) {
                if (isAllItemSelected && !group.isChecked()) {
                    isAllItemSelected = false;
                }
                if (!isShouldHighlight) {
                    if (group.isChecked() || group.hasCheckedChildren()) {
                        isShouldHighlight = true;
                    } else {
                        continue;
                    }
                }
            }
            String sizeString;
            // A full selection is formatted with formatSizeWithUnit, a partial one with
            // FileSizeFormatter.
            if (isAllItemSelected) {
                sizeString = formatSizeWithUnit(totalSize);
            } else {
                sizeString = FileSizeFormatter.formatSize(totalSize);
            }
            cleanButton.setText(Html.fromHtml(getString(NPFog.d(2099954541), isShouldHighlight ? sizeString : "")));
            // With nothing highlighted the button text gets an empty size and is disabled; the
            // background swaps only on the quick screen.
            cleanButton.setEnabled(isShouldHighlight);
            if (!this.isDeep) {
                cleanButton.setBackground(getResources().getDrawable(isShouldHighlight ? NPFog.d(2100415319) : drawOffcolor));
            }
            trashLayout.getSelectedSize().setText(getString(R.string.iv, sizeString));
        }
    }

    static void setAnimatedProgress(TrashCleanFragment fragment, int progress) {
        fragment.animatedProgress = progress;
    }

    static void setProgressTime(TrashCleanFragment fragment, long time) {
        fragment.progressTime = time;
    }

    static void setHeaderMarginTop(TrashCleanFragment fragment, int margin) {
        fragment.headerMarginTop = margin;
    }

    static void setCleanProgress(TrashCleanFragment fragment, int progress) {
        fragment.cleanProgress = progress;
    }

    /**
     * Slides the list header in and out. animationCancelled is read by ProgressHandler to skip to
     * the final progress state.
     */
    private class ShrinkAnimator {
        private boolean animationActive;
        private boolean animationCancelled = false;

        void cancelAnimation() {
            animationCancelled = true;
        }

        boolean isAnimationActive() {
            return animationActive;
        }

        void animateShrinkOut() {
            runAnimation(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    trashLayout.setIsShrink(false);
                }
            });
        }

        /**
         * Collapses and resets the layout, then starts the header one circle-height above its rest
         * position plus a bottom dimension. Each frame adds fraction times height. Example: height
         * 600 and dimension 40 start the margin at -560 and end it at 40. The clean list needs
         * setLayoutParams each frame; the expandable list's params object is changed in place.
         */
        private void runAnimation(AnimatorListenerAdapter onEnd) {
            trashLayout.collapse(null, true);
            trashLayout.resetView();
            final int height = trashCircleView.getHeight();
            int bottomMargin = (int) getResources().getDimension(R.dimen.ep);
            setHeaderMarginTop(TrashCleanFragment.this, -height + bottomMargin);
            final float startFraction = 0f;
            final float endFraction = 1.0f;
            AnimatorSet animatorSet = AnimatorHelper.create(cleanActivity, trashCircleView, 0, null, 0, startFraction, endFraction,
                    new AnimatorHelper.UpdateListener() {
                        @Override
                        public void onUpdate(float animpercent) {
                            int childDelta = (int) ((animpercent - startFraction) * height);
                            if (expandableList.getVisibility() == View.VISIBLE) {
                                getListLayoutParams(TrashCleanFragment.this).topMargin = getHeaderMarginTop(TrashCleanFragment.this) + childDelta;
                            } else {
                                getCleanListLayoutParams(TrashCleanFragment.this).topMargin = getHeaderMarginTop(TrashCleanFragment.this) + childDelta;
                                cleanListView.setLayoutParams(getCleanListLayoutParams(TrashCleanFragment.this));
                            }
                        }
                    });
            animatorSet.addListener(onEnd);
            animatorSet.start();
        }

        /**
         * Continues from the list's current top margin instead of a computed start. A full 0-to-1
         * slide takes 900 ms and a partial one 450 ms.
         */
        public void animateToFraction(final float startFraction, final float endFraction, final long deltaSize) {
            if (trashCircleView == null) return;
            final int height = trashCircleView.getHeight();
            if (expandableList.getVisibility() == View.VISIBLE) {
                setHeaderMarginTop(TrashCleanFragment.this, getListLayoutParams(TrashCleanFragment.this).topMargin);
            } else {
                setHeaderMarginTop(TrashCleanFragment.this, getCleanListLayoutParams(TrashCleanFragment.this).topMargin);
            }
            long duration;
            if (startFraction == 0.0f && endFraction == 1.0f) {
                duration = 900;
            } else {
                duration = 450;
            }
            AnimatorSet animatorSet = AnimatorHelper.create(cleanActivity, trashCircleView, duration, null, 0, startFraction, endFraction,
                    new AnimatorHelper.UpdateListener() {
                        @Override
                        public void onUpdate(float animpercent) {
                            int childDelta = (int) ((animpercent - startFraction) * height);
                            if (expandableList.getVisibility() == View.VISIBLE) {
                                getListLayoutParams(TrashCleanFragment.this).topMargin = getHeaderMarginTop(TrashCleanFragment.this) + childDelta;
                            } else {
                                getCleanListLayoutParams(TrashCleanFragment.this).topMargin = getHeaderMarginTop(TrashCleanFragment.this) + childDelta;
                                cleanListView.setLayoutParams(getCleanListLayoutParams(TrashCleanFragment.this));
                            }
                        }
                    });
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The end callback can fire after the fragment is gone, so it checks the view
                    // and isAdded first. A non-zero delta is removed from the circle and fades the
                    // list out; zero shows the no-trash result.
                    if (trashCircleView != null && isAdded()) {
                        trashLayout.setIsShrink(false);
                        if (deltaSize != 0) {
                            trashCircleView.removeSize(deltaSize);
                            expandableList.startAnimation(getListFadeOut(TrashCleanFragment.this));
                        } else {
                            callShowNoTrashResult();
                        }
                    }
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Cancels only a scan of this fragment's mode that is still running; otherwise it does
     * nothing.
     */
    public void cancelScan(boolean notifyListener) {
        if (trashScanner != null && trashScanner.isScanning(isDeep)) {
            Logger.v("TrashCleanFragment", "isScanning, cancel Scan, " + getClass().getSimpleName());
            trashScanner.cancelScan(isDeep, notifyListener);
        }
    }

    /**
     * Subtracts the same amount from the group and every ancestor, clamping each at zero. Example:
     * removing 300 from a group of 200 under a parent of 1000 leaves 0 and 700.
     */
    void subtractSize(TrashGroup target, long childSize) {
        target.size -= childSize;
        if (target.size < 0) {
            target.size = 0;
        }
        if (target.parent != null) {
            subtractSize(target.parent, childSize);
        }
    }

    @Override
    public void onScanTypeStart(TrashType type) {
        Logger.i("TrashClean", "[TrashCleanFragment] onScanTypeStart deep:" + isDeep
                + "\ttype:" + type);
    }

    /**
     * A normal finish clears the progress message first; a stop goes to the same finish handling
     * without clearing it.
     */
    @Override
    public void onScanFinish(boolean deepScan) {
        ProgressMessages.reset();
        onTrashScanFinish(deepScan);
    }

    @Override
    public void onScanStop(boolean deepScan) {
        Logger.i("TrashClean", "[TrashCleanFragment] onScanStop isDeep:"
                + deepScan + ",mIsDeep=" + isDeep);
        onTrashScanFinish(deepScan);
    }

    /**
     * Counts the first file group's temp and log files larger than 5 KB (5120 bytes). A path
     * matching both checks counts only as temp. One of three strings is picked; when both counts
     * are zero, the two-count string is used with zeros.
     */
    public String buildRecycleBinMessage() {
        List<TrashGroup> groups = trashAdapter.getGroups();
        TrashGroup fileGroup = null;
        for (TrashGroup group : groups) {
            if (group instanceof FileTrashGroup) {
                fileGroup = group;
                break;
            }
        }

        int bigTempCount = 0;
        int bigLogCount = 0;
        if (fileGroup != null) {
            for (TrashItem item : fileGroup.getFileItems()) {
                String filePath = item.filePath;
                int threshold = 5 * 1024;
                if (FileTypeUtils.isTempFile(filePath)) {
                    if (item.size > threshold) {
                        bigTempCount++;
                    }
                    continue;
                }
                if (FileTypeUtils.isLogFile(filePath) && item.size > threshold) {
                    bigLogCount++;
                }
            }
        }
        String message;
        if (bigTempCount > 0 && bigLogCount > 0) {
            message = getResources().getString(R.string.auc, bigTempCount, bigLogCount);
        } else if (bigTempCount > 0 && bigLogCount == 0) {
            message = getResources().getString(NPFog.d(2099954501), bigTempCount);
        } else if (bigLogCount > 0 && bigTempCount == 0) {
            message = getResources().getString(NPFog.d(2099954499), bigLogCount);
        } else {
            message = getResources().getString(R.string.auc, bigTempCount, bigLogCount);
        }
        return message;
    }

    protected void startClean(boolean deep) {
        if (titleBar != null) {
            titleBar.reset();
        }

        // The selected size and stored total are captured before cleaning starts, so the finish
        // panel shows what was selected.
        sizeCleaned = trashScanner.getData().getSelectedSize(isDeep);
        totalSizeSnapshot = PrefHelper.getTotalSize();
        PrefHelper.saveScanInfo(sizeCleaned, isDeep);
        if (isDeep) {
            pullZoomLayout.bindActivity(activity);
        } else {
            pullZoomLayout.bindActivity(activity);
        }
        trashScanner.startClean(isDeep, new CleanListener(this), deep);

        // Each group's clean items are appended to cleanItems, the list behind the clean-list
        // adapter and the animation step count.
        for (TrashGroup group : trashAdapter.getGroups()) {
            cleanItems.addAll(group.getCleanItems());
        }

        trashLayout.collapse(null, true);

        trashLayout.setIsCleaning(true);
    }

    public void hideCleanPanel() {
        cleaningContentView.setVisibility(View.GONE);
        findChildView(R.id.fl_clean).setVisibility(View.GONE);
    }

    /**
     * Progress for the other mode is ignored. appName may be null, as when prepareListFromProgress
     * replays the current state.
     */
    @Override
    public void onScanProgress(boolean deep, String appName, int progress, long size) {
        if (deep != isDeep) {
            return;
        }
        if (trashCircleView != null && progressBar != null) {
            trashCircleView.setTrashSizeAnimation(size);
            trashCircleView.setProgress(progress);
        }
        scannedProgress = progress;
        // maxProgress only rises here; progressCallback animates the bar toward it.
        maxProgress = progress > maxProgress ? progress : maxProgress;
        ProgressMessages.setMessage(appName);
    }

    public boolean isActivityAlive() {
        Activity activity = getActivity();
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void onBackRequested() {
        if (cleanActivity != null) {
            cleanActivity.onBackPressed();
        }
    }

    /**
     * True when the first file group holds a temp or log file larger than 512 KB (524288 bytes).
     * The recycle-bin dialog appears only then, while its message counts files with the 5 KB
     * threshold of buildRecycleBinMessage.
     */
    protected boolean hasLargeRecycleItem() {
        List<TrashGroup> groups = trashAdapter.getGroups();
        TrashGroup fileGroup = null;
        for (TrashGroup group : groups) {
            if (group instanceof FileTrashGroup) {
                fileGroup = group;
                break;
            }
        }

        if (fileGroup != null) {
            for (TrashItem item : fileGroup.getFileItems()) {
                String filePath = item.filePath;
                int threshold = 512 * 1024;
                if ((FileTypeUtils.isTempFile(filePath) || FileTypeUtils.isLogFile(filePath)) && item.size > threshold) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onTypeScanFinish(boolean isDeep, TrashType type, long size) {
        // The parameter shadows the field, so the comparison uses this.isDeep to drop results for
        // the other mode.
        if (isDeep != this.isDeep) {
            return;
        }
        Logger.i("TrashClean", "onTrashTypeFinish type:" + type + " size:" + size);

        if (typeGroupIndex == null || trashAdapter == null || trashAdapter.getGroups() == null) {
            return;
        }
        Integer index = typeGroupIndex.get(type);
        // The index must still exist in the adapter, since groups can be removed while a scan is
        // running.
        if (index != null && trashAdapter.getGroups().size() > index) {
            TypeProgress progress = typeStates.get(index);
            if (progress != null) {
                // Each type's bit is cleared and its size added only once; a repeated finish is
                // logged but not counted twice. The group's size is written only when its last
                // pending type reports.
                if ((progress.pendingTypeMask & (1 << type.ordinal())) != 0) {
                    progress.pendingTypeMask &= ~(1 << type.ordinal());
                    progress.foundSize += size;
                    if (progress.pendingTypeMask == 0) {
                        trashAdapter.getGroups().get(index).setSize(progress.foundSize);
                    }
                } else {
                    Logger.i("TrashClean", "This TrashType already be marked finished.");
                }
            }

        }

        // APK results also trigger the one-time path report.
        if (type == TrashType.APK_FILE) {
            reportApkFilePaths();
        }
    }

    /**
     * Decides on each appearance whether to keep the UI, reuse cached data or rescan.
     */
    protected void onAppear() {
        Logger.d("TrashClean", "[TrashCleanFragment] Fragment onAppeared deep:" + isDeep + ",mIsDeepFirst=" + deepFirst);
        // Screens that are mid-clean or finished, or finished with no trash, keep their current
        // UI.
        if (pageState == STATE_SIZE_FADEIN || pageState == STATE_CLEAN_FINISH) {
            Logger.v("TrashClean", "cur page state:" + pageState + ", just display UI.");
            return;
        }

        if (pageState == STATE_SCAN_FINISHED && scanFinishedNoTrash) {
            Logger.v("TrashClean", "cur page state is STATE_SCAN_FINISHED, but scan finished with No trash, just display UI");
            return;
        }

        // Coming back from a detail screen skips everything once, so the edited list is not
        // reloaded.
        if (returnedFromResult) {
            Logger.i("TrashClean", "UI returned from TrashResultActivity or TrashResultByTypeActivity, do nothing");
            returnedFromResult = false;
            return;
        }

        if (dialogShowing) {
            Logger.i("TrashClean", "Dialog displayed, do nothing");
            return;
        }

        // In back-scan mode, cached data is attached to the factory's cached scanner only when no
        // scanner exists yet.
        if (cleanActivity.isBackScan()) {
            if (trashScanner == null) {
                Logger.v("TrashClean", "onAppeared: 0 isBackScan");
                TrashData cachedData = TrashDataCache.instance().getData();

                if (cachedData != null) {
                    Logger.v("TrashClean", "onAppeared: 0.1 isBackScan and the cache is valid");
                    trashScanner = TrashScannerFactory.from(App.getAppContext()).cached();
                    if (trashScanner != null) {
                        trashScanner.setData(cachedData);
                        cleanActivity.scanExpireTime = System.currentTimeMillis() + 3600000L;
                        cleanActivity.setCurrentScanner(trashScanner);
                    }
                } else {
                    Logger.v("TrashClean", "onAppeared: 0.2 isBackScan ,but the cache is invalid!");
                }
            }
        } else {
            // Otherwise a changed language forces a fresh scan and stores the new tag; with no
            // scanner, cached data is wrapped in a scanner that expires in an hour.
            String needReScan = checkLanguageChange();
            if (needReScan != null) {
                Logger.v("TrashClean", "onAppeared: 0 lang is change need doRealScan");
                startFullScan(isDeep);
                saveLanguage(needReScan);
                return;
            }

            if (trashScanner == null) {
                TrashData cachedData = TrashDataCache.instance().getData();
                if (cachedData != null) {
                    Logger.v("TrashClean", "onAppeared: 0 load cache from TrashesDataCache");
                    trashScanner = TrashScannerFactory.fromCache(cachedData);
                    cleanActivity.scanExpireTime = System.currentTimeMillis() + 3600000L;
                    cleanActivity.setCurrentScanner(trashScanner);
                }

            }
        }

        // With a valid cache, a return after more than an hour, or with a negative interval from a
        // clock change, rescans. A return within the hour reruns the finish step only if a scan
        // was running or still pending. A first appearance rescans anyway.
        if (trashScanner != null && trashScanner.getData().isCacheValid()) {
            Logger.v("TrashClean", "onAppeared: 2 cache hit");
            if (hiddenAtTime > 0) {
                Logger.v("TrashClean", "onAppeared: 2.1 UI returned.");
                long timeInterval = System.currentTimeMillis() - hiddenAtTime;
                if (timeInterval > 3600000L || timeInterval < 0) {
                    Logger.v("TrashClean", "onAppeared: 2.1.1 disappeared time > 1h, doRealScan");

                    startFullScan(isDeep);
                } else {
                    Logger.v("TrashClean", "onAppeared: 2.1.2 disappeared time < 1h");
                    if (wasScanningWhenHidden || (pageState == STATE_SCANNING && trashScanner.hasPendingScan(isDeep))) {
                        Logger.v("TrashClean", "onAppeared: 2.1.2.1 UI is scanning when disappeared. mIsScanningWhenDisappeared=" + wasScanningWhenHidden);
                        onScanFinish(isDeep);
                    } else {
                        Logger.v("TrashClean", "onAppeared: 2.1.2.2 just display current UI.");
                    }
                }
            } else {
                startFullScan(isDeep);
            }
        } else {
            Logger.v("TrashClean", "onAppeared: 1 cache not hit.");

            // Without a valid cache, a running scan, or a deep screen that was never hidden, gets
            // its list rebuilt from current progress. The check reads as isScanning || (isDeep &&
            // never hidden).
            if (trashScanner != null && (trashScanner.isScanning(isDeep) || isDeep && hiddenAtTime <= 0)) {
                Logger.v("TrashClean", "onAppeared: 1.1 trash is scanning,， prepare new ListView for current progress");
                prepareListFromProgress();
            } else {
                Logger.v("TrashClean", "onAppeared: 1.2 trash is not scanning");
                if (hiddenAtTime > 0) {
                    Logger.v("TrashClean", "onAppeared 1.2.1: enter again, UI returned!");
                } else {
                    Logger.v("TrashClean", "onAppeared: 1.2.2 UI onCreate， doRealScan without cache hit");
                    // On a first appearance without cache, the quick screen scans only when
                    // deepFirst is false, and the deep screen scans only when deepFirst is true.
                    if (isDeep || deepFirst) {
                        if (isDeep && deepFirst) {
                            startFullScan(true);
                        }
                    } else
                        startFullScan(false);
                }
            }
        }
    }

    /**
     * Returns true when the back press is consumed. Scanning and the size fade-in show
     * confirmation dialogs; the finished state closes the activity unless preventFinish asks the
     * caller to handle back itself.
     */
    public boolean handleBackPressed() {
        Logger.d("TrashCleanFragment", "TrashCleanFragment onBackPressed isScanning()=" + isScanning() + ",mCurrentPageState=" + pageState);
        if (isScanning()) {
            backDialog = createScanDialog(R.string.atq, R.string.atp);
            if (backDialog != null) {
                backDialog.show();
            }
            return true;
        }
        if (pageState == STATE_SIZE_FADEIN) {
            Dialog d = createScanDialog(R.string.atv, R.string.atu);
            if (d != null) {
                d.show();
            }
            return true;
        }
        if (pageState == STATE_CLEAN_FINISH) {
            if (cleanActivity != null) {
                if (cleanActivity.preventFinish) {
                    return false;
                }
                cleanActivity.finish();
            }
            return true;
        }
        return false;
    }

    /**
     * Requires trashScanner to be set, since the adapter is given the scanner's data.
     */
    protected TrashGroupAdapter createAdapter(List<TrashGroup> groups) {
        return new TrashGroupAdapter(cleanActivity, groups, this, this, trashScanner.getData(), this);
    }

    @Override
    public void onScanIdle() {
    }

    @Override
    public void onScanStateChanged(boolean isScanning) {
    }

    public void markDialogShown(DialogInterface dialog) {
        dialogShowing = true;
    }

    /**
     * A running shrink animation counts as scanning, which blocks group clicks and routes back
     * presses to the stop dialog.
     */
    @Override
    public boolean isScanning() {
        if (animController != null && animController.isAnimationActive()) return true;
        return trashScanner != null && trashScanner.isScanning(isDeep);
    }

    protected void setResumeOnStart(boolean resume) {
        resumeOnStart = resume;
    }

    /**
     * Applies deletions reported by the by-type screen. Nothing happens when no paths come back or
     * no group was recorded.
     */
    protected void processTypeResultIntent(Intent data) {
        if (data == null) return;
        long extraSize = data.getLongExtra("extra_size_deleted", 0L);
        List<String> deletions = data.getStringArrayListExtra("extra_file_path_deleted");
        if (deletions == null || deletions.isEmpty()) return;

        if (selectedGroup == null) {
            Logger.w("TrashClean", "Can not find group or trashItem been clicked in onTrashResultByTypeIntentProcess.");
            return;
        }

        List<TrashChildItem> removeList = new ArrayList<>();
        // With a recorded item, the total deleted size comes off the item and the group chain. For
        // callback groups, every child left at zero or below is removed.
        if (selectedTrashItem != null) {
            selectedTrashItem.size -= extraSize;
            selectedTrashItem.fileCount -= deletions.size();
            subtractSize(selectedGroup, extraSize);

            selectedTrashItem = null;

            // Children with no size left are removed
            if (selectedGroup instanceof CleanCallback.CleanCallbackGroup) {
                for (TrashChildItem child : selectedGroup.getChildItems()) {
                    if (child.getTotalSize() <= 0) {
                        removeList.add(child);
                    }
                }
            }
        } else {
            // Without an item, one size per deleted path is required; a count mismatch abandons
            // the update.
            long[] extraFileSizes = data.getLongArrayExtra("extra_file_size_deleted");
            if (extraFileSizes == null || extraFileSizes.length != deletions.size()) {
                Logger.e("TrashClean", "Sizes of EXTRA_FILEPATH_DELETED and EXTRA_FILESIZE_DELETED are not consistent.");
                return;
            }
            List<Long> extraFileSizeList = new ArrayList<>();
            for (long s : extraFileSizes) {
                extraFileSizeList.add(s);
            }

            for (TrashChildItem child : selectedGroup.getChildItems()) {
                for (int i = 0; i < deletions.size(); i++) {
                    String path = deletions.get(i);
                    long fileSize = extraFileSizeList.get(i);
                    // A deleted path belongs to a child when it is the child's path or lies under
                    // it, ignoring case. A directory child with more than one file loses one file and
                    // that file's size. A single-file directory or a plain file child is removed.
                    if (path.equalsIgnoreCase(child.item.filePath) || path.toLowerCase().startsWith((child.item.filePath.endsWith(File.separator) ? child.item.filePath : child.item.filePath + File.separator).toLowerCase())) {
                        // Example: a child at "/a/b" matches a deleted "/A/B/c.log". A directory
                        // child holding 3 files drops to 2 and loses that file's size; with 1 file
                        // left it is removed.
                        if (child.item.isDir) {
                            if (child.item.fileCount > 1) {
                                child.item.fileCount -= 1;
                                child.item.size -= fileSize;
                                subtractSize(selectedGroup, fileSize);
                            } else {
                                removeList.add(child);
                            }
                        } else {
                            removeList.add(child);
                        }
                    }
                }
            }
        }

        // Removed children leave both the group and the scanner data, so later size queries stop
        // counting them.
        TrashData data2 = trashScanner.getData();
        for (TrashChildItem child : removeList) {
            selectedGroup.removeChild(child);
            data2.removeItem(child.item);
        }

        // An emptied group is detached from its parent; if the parent is then empty, it is dropped
        // from the adapter and its index reported.
        if (selectedGroup.getChildren().size() == 0) {
            TrashGroup parentGroup = selectedGroup.getParentGroup();
            parentGroup.removeChild(selectedGroup);
            if (parentGroup.getChildren().size() == 0) {
                List<TrashGroup> groups = trashAdapter.getGroups();
                int index = groups.indexOf(parentGroup);
                groups.remove(parentGroup);
                onGroupRemoved(index);
            }
        } else {
            if (selectedGroup.hasCheckedChildren()) {
                selectedGroup.refreshSize();
            }
        }
        selectedGroup = null;
        onTrashSizeChanged(true);
        trashAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTrashSizeChanged(boolean isSelectionChanged) {
        if (trashScanner == null) return;
        long selectedSize = trashScanner.getData().getSelectedSize(isDeep);
        long scannedSize = trashScanner.getData().getDisplaySize(isDeep, isSelectionChanged);
        Logger.e("TrashCleanFragment", "onTrashSizeChanged selectedSize=" + selectedSize + ",scannedSize=" + scannedSize);

        // Negative sizes are clamped to zero. A zero display size runs the reset animation, which
        // ends in the no-trash result.
        if (selectedSize < 0) selectedSize = 0;
        if (scannedSize < 0) scannedSize = 0;
        if (scannedSize == 0) {
            resetScanAnimation();
        }

        updateSizeDisplay(selectedSize, scannedSize);
    }

    private void resetScanAnimation() {
        trashLayout.animateShrink(false);
        animController.animateToFraction(0f, 1.0f, 0L);
    }

    @Override
    public void onGroupRemoved(int groupIndex) {
        // Removes by position to keep selectedIndexes in step with the group list; out-of-range
        // values such as -1 from indexOf are ignored.
        if (groupIndex >= 0 && groupIndex < selectedIndexes.size()) {
            selectedIndexes.remove(groupIndex);
        }
    }

    protected void finishActivity() {
        cleanActivity.finish();
    }

    /**
     * Stops the circle and queued step messages, detaches the layout and clears the dialogs, so
     * the dialog builders return null afterwards.
     */
    public void releaseViews() {
        if (trashCircleView != null) trashCircleView.release();
        if (progressHandler != null) progressHandler.removeMessages(1);
        ViewGroup mainLayout = (ViewGroup) findChildView(R.id.whole_layout);
        if (mainLayout != null) mainLayout.removeView(trashLayout);
        backDialog = null;
        scanDialog = null;
        cleanDialog = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("TrashClean", "onActivityResult reqCode:" + requestCode
                + " resultCode:" + resultCode + " curPageState:" + pageState);
        // Request code 0 is the by-type screen. Its deletions are skipped while a scan is running,
        // because the list is about to be rebuilt.
        if (requestCode == 0) {
            returnedFromResult = true;

            if (resultCode == Activity.RESULT_OK) {
                if (pageState == STATE_SCANNING) {
                    Logger.w("TrashClean", "Trash is scanning when onActivityResult from TrashResultByTypeActivity, do nothing for deleted size.");
                    return;
                }

                processTypeResultIntent(data);
            }
        } else if (requestCode == 1) {
            returnedFromResult = true;
        } else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK && data != null && trashScanner != null) {
                String value = data.getStringExtra("trash_type");
                List<TrashItem> removeList = null;
                List<TrashItem> newList = null;
                if (TrashType.VIDEO_FILE.name().equals(value)) {
                    newList = TrashTypeCache.load(TrashType.VIDEO_FILE, 0);
                    if (newList != null && newList.size() > 0) {
                        removeList = trashScanner.getData().getTypeMap().get(TrashType.VIDEO_FILE);
                    }
                } else if (TrashType.IMAGE_FILE.name().equals(value)) {
                    newList = TrashTypeCache.load(TrashType.IMAGE_FILE, 1);
                    if (newList != null && newList.size() > 0) {
                        removeList = trashScanner.getData().getTypeMap().get(TrashType.IMAGE_FILE);
                    }
                }
                // Every item also present in the cached list is removed from the scanner's list,
                // relying on TrashItem equality.
                if (newList != null && removeList != null) {
                    removeList.removeAll(newList);
                }
            }
        }
    }

    /**
     * Creates the non-view objects before onCreateView. typeGroupIndex in particular must exist
     * before the first prepareEmptyListView.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        cleanActivity = (AceTrashCleanActivity) activity;
        scanDialog = new TrashDialog(cleanActivity);
        cleanDialog = new TrashDialog(cleanActivity);
        typeGroupIndex = new HashMap<>();
        initTypeIndex(typeGroupIndex);
        progressHandler = new ProgressHandler();
        animController = new ShrinkAnimator();
    }

    /**
     * The circle reacts only when it allows clicks, and then closes the screen only when finished
     * or when the finished scan found nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == cleanButton) {
            onPageActionClick();
        } else if (v == trashCircleView && trashCircleView != null && trashCircleView.canClick()) {
            if (pageState == STATE_CLEAN_FINISH) {
                finishActivity();
            } else if (pageState == STATE_SCAN_FINISHED && isAllZeroSize(trashAdapter.getGroups())) {
                finishActivity();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        try {
            // An inflation failure is unwrapped to its innermost cause and rethrown with that
            // cause's stack trace as the message.
            rootView = inflater.inflate(NPFog.d(2100611876), group, false);
        } catch (Throwable e) {
            for (Throwable e1 = e; ; ) {
                if (e1.getCause() == null) {
                    String stackString = Log.getStackTraceString(e1);
                    throw new RuntimeException(stackString);
                } else {
                    e1 = e1.getCause();
                }
            }
        }
        titleBar = TitleBar.find(rootView, R.id.titlebar);
        initTitleBar(titleBar);

        // Window insets are applied on API 35 and later.
        if (Build.VERSION.SDK_INT >= 35) {
            EdgeToEdgeUtils.applyInsets(rootView);
        }

        trashLayout = (TrashCleanLayout) findChildView(R.id.trash_clean_layout);
        trashLayout.setTitleBar(titleBar.getTitleView());
        trashLayout.setBgView(findChildView(R.id.bg_view));
        sizeTv = (TextView) findChildView(R.id.size_tv);
        unitTv = (TextView) findChildView(R.id.unit_tv);
        cleaningContentView = (LinearLayoutCompat) findChildView(R.id.cleaning_content_view);

        cleanListView = (ListView) findChildView(R.id.list_to_be_cleaned);
        cleanItems = new ArrayList<>();
        cleanAdapter = new CleanListAdapter(cleanActivity, cleanItems);
        cleanListView.setAdapter(cleanAdapter);
        ListViewUtils.configure(cleanListView, null);
        cleanListLayoutParams = (RelativeLayout.LayoutParams) cleanListView.getLayoutParams();

        expandableList = (AceAnimatedExpandableListView) rootView.findViewById(android.R.id.list);
        View headView = inflater.inflate(R.layout.cf, null);
        expandableList.addHeaderView(headView);
        expandableList.setBgView(findChildView(R.id.bg_view));
        int selectedSizeId = NPFog.d(2100544511);
        trashLayout.setSelectedSize((TextView) headView.findViewById(selectedSizeId));
        trashLayout.setSelectedSize((TextView) headView.findViewById(selectedSizeId));
        int scanTextId = NPFog.d(2100544198);
        trashLayout.setPath((TextView) headView.findViewById(scanTextId));
        topContent = (LinearLayout) findChildView(R.id.top_content);
        trashLayout.setAnimateView((LinearLayout) headView.findViewById(R.id.top_content));

        if (!isDeep) {
            expandableList.setOnItemLongClickListener(this);
        }

        topContent = (LinearLayout) findChildView(R.id.top_content);
        pullZoomLayout = (FunctionRecommendPullToZoomLayout) findChildView(R.id.all_view);
        pullZoomLayout.setAMEndListener(new FunctionRecommendPullToZoomLayout.AnimationEndListener() {
            @Override
            public void onEnd() {
                titleBar.onBackClick();
            }
        });
        pullZoomLayout.setTopView(topContent);
        expandableList.setClickable(false);

        expandableList.setOnChildClickListener(this);
        expandableList.setOnGroupClickListener(this);
        expandableList.setOnGroupExpandListener(this);

        listLayoutParams = (RelativeLayout.LayoutParams) expandableList.getLayoutParams();

        progressBar = (CleanerCommonProgressBarBlueLight) rootView.findViewById(NPFog.d(2100546760));
        progressBar.setAnimationCallback(progressCallback);
        scanSizeText = (TextView) rootView.findViewById(scanTextId);

        if (ThemeUtils.isDarkTheme()) {
            headView.findViewById(selectedSizeId).setBackgroundColor(Color.parseColor("#910A23"));
        } else {
            headView.findViewById(selectedSizeId).setBackgroundColor(Color.parseColor("#FFE5002B"));
        }
        trashLayout.initViews();

        // If views are rebuilt while a scan is still running, the progress bar and text are shown
        // instead of the selected size.
        if (isScanning()) {
            progressBar.setVisibility(View.VISIBLE);
            scanSizeText.setVisibility(View.VISIBLE);
            trashLayout.getSelectedSize().setVisibility(View.GONE);
        }

        cleanButton = (TextView) rootView.findViewById(NPFog.d(2100546196));
        cleanButton.setText(R.string.bm);
        cleanButton.setOnClickListener(this);
        trashCircleView = (TrashCleanView) rootView.findViewById(NPFog.d(2100544251));
        trashCircleView.setOnClickListener(this);
        // When the size fade-in ends, the circle switches to clean mode and animates once per
        // clean item.
        trashCircleView.setSizeFadeinListener(new TrashCleanView.SizeFadeinListener() {
            @Override
            public void onFadeInEnd() {
                if (trashCircleView == null) return;
                trashCircleView.setTrashType(TrashCircleView.TrashCleanType.CLEAN);
                trashCircleView.startCleanAnim(cleanItems.size(), new TrashCleanView.AnimEndListener() {
                    @Override
                    public void onEnd() {
                        // The end is posted to the handler and checks detached first, since the
                        // animation can outlive the fragment; it then shows the cleaned size and
                        // enters the ad flow with the stored total.
                        progressHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isDetached(TrashCleanFragment.this)) {
                                    Logger.i("TrashClean", "The fragment has been detached[onCleanAnimationEnd]");
                                    return;
                                }
                                Logger.d("TrashCleanFragment", "onCleanAnimationEnd, mSizeCleaned=" + sizeCleaned);
                                if (trashCircleView != null) {
                                    trashCircleView.setCleanSize(sizeCleaned);
                                }
                                callCleanWithAd(sizeCleaned, totalSizeSnapshot);
                            }
                        });
                    }
                });
                ViewAnimUtils.animateScroll(cleanListView, 350, true);
            }
        });
        listFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.b4);
        listFadeOut.setAnimationListener(new SimpleAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                expandableList.setVisibility(View.INVISIBLE);
                switch (pageState) {
                    case STATE_SCAN_FINISHED:
                        break;
                    case STATE_SCANNING:
                        break;
                    case STATE_SIZE_FADEIN:
                        break;
                    case STATE_CLEAN_FINISH:
                        break;
                }
            }
        });

        return rootView;
    }

    private void cleanWithAd(final long cleanedSize, final long totalSize) {
        // Polls every 100 ms until a load result arrives or the unit's wait time has passed since
        // the clean started.
        boolean adTimeout = (System.currentTimeMillis() - scanStartTime) >= AdUnits.UNIT_INTERS_CLEANER_AFTER.getLoadWaitTime();
        if (!adTimeout && !adLoaded) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callCleanWithAd(cleanedSize, totalSize);
                }
            }, 100L);
            return;
        }

        // A timeout without a result counts as a timeout. An ad the manager already holds upgrades
        // any non-success status to a parallel success.
        if (adTimeout && !adLoaded) {
            adStatus = LoadStatus.FAILED_TIME_OUT;
        }
        if (adStatus != LoadStatus.SUCCESS && cleanActivity.getAdManager().isLoaded()) {
            adStatus = LoadStatus.PARALLEL_SUCCESS;
        }

        // Either success shows the interstitial, and its finish, failure or close leads to the
        // finish panel; any other status shows the panel at once. The status is logged on both
        // paths.
        if (adStatus == LoadStatus.SUCCESS || adStatus == LoadStatus.PARALLEL_SUCCESS) {
            cleanActivity.getAdManager().show(new InterstitialCallback() {
                @Override
                public void onAdFinished() {
                    runCleanEnd(cleanedSize, totalSize);
                }

                @Override
                public void onAdFailed() {
                    runCleanEnd(cleanedSize, totalSize);
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onClose() {
                    runCleanEnd(cleanedSize, totalSize);
                }
            });
        } else {
            displayCleanEnd(cleanedSize, totalSize);
        }

        Analytics.logAdStatus(AdUnits.UNIT_INTERS_CLEANER_AFTER, adStatus);
    }

    /**
     * Runs on every progress-bar tick. It shows the latest message, then moves displayedProgress
     * toward maxProgress.
     */
    private CleanerCommonProgressBarBlueLight.AnimationCallback progressCallback = new CleanerCommonProgressBarBlueLight.AnimationCallback() {
        @Override
        public void onAnimationTick() {
            long interval = System.currentTimeMillis() - getProgressTime(TrashCleanFragment.this);
            String info = ProgressMessages.getMessage();
            if (!TextUtils.isEmpty(info)) {
                getScanSizeText(TrashCleanFragment.this).setText(info);
            }

            // Below 90 and at least 100 ms after the last change, it steps a fifth of the gap, at
            // least 1, clamped to the target. Example: target 50 and shown 20 step by 6 to 26.
            if (getMaxProgress(TrashCleanFragment.this) < 90 && interval > 100) {
                int d = (getMaxProgress(TrashCleanFragment.this) - getDisplayedProgress(TrashCleanFragment.this)) / 5 == 0 ? 1
                        : (getMaxProgress(TrashCleanFragment.this) - getDisplayedProgress(TrashCleanFragment.this)) / 5;
                setDisplayedProgress(TrashCleanFragment.this, getDisplayedProgress(TrashCleanFragment.this) + d);
                if (getDisplayedProgress(TrashCleanFragment.this) > getMaxProgress(TrashCleanFragment.this)) {
                    setDisplayedProgress(TrashCleanFragment.this, getMaxProgress(TrashCleanFragment.this));
                }
                if (getDisplayedProgress(TrashCleanFragment.this) != getAnimatedProgress(TrashCleanFragment.this)) {
                    getProgressBar(TrashCleanFragment.this).setProgress(getDisplayedProgress(TrashCleanFragment.this));
                    setAnimatedProgress(TrashCleanFragment.this, getDisplayedProgress(TrashCleanFragment.this));
                    setProgressTime(TrashCleanFragment.this, System.currentTimeMillis());
                }
                // After 800 ms without a change, the target itself rises by 1 so the bar keeps
                // creeping during a silent scan.
                if (System.currentTimeMillis() - getProgressTime(TrashCleanFragment.this) > 800) {
                    setMaxProgress(TrashCleanFragment.this, getMaxProgress(TrashCleanFragment.this) + 1);
                }
            } else if (getMaxProgress(TrashCleanFragment.this) >= 90) {
                setDisplayedProgress(TrashCleanFragment.this, getMaxProgress(TrashCleanFragment.this));
                getProgressBar(TrashCleanFragment.this).setProgress(getDisplayedProgress(TrashCleanFragment.this));
                setAnimatedProgress(TrashCleanFragment.this, getDisplayedProgress(TrashCleanFragment.this));
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pullZoomLayout != null) {
            pullZoomLayout.release();
        }
        Logger.i("TrashClean", "[TrashCleanFragment] onDestroyView deep:" + isDeep);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i("TrashClean", "[TrashCleanFragment] onDetach deep:" + isDeep);
        detached = true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        dialogShowing = false;
    }

    /**
     * Clicks are ignored while scanning or before the list becomes clickable 100 ms after a scan
     * ends. Returning true stops the default toggle, so expansion happens here and is mirrored
     * into group.expanded.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        if (!isScanning() && expandableList.isClickable()) {
            TrashGroup group = trashAdapter.getGroups().get(groupPosition);
            if (expandableList.isGroupExpanded(groupPosition)) {
                expandableList.collapseGroup(groupPosition);
                group.expanded = false;
            } else {
                expandableList.expandGroup(groupPosition, true);
                group.expanded = true;
            }
            trashAdapter.updateGroups();
        }
        return true;
    }

    /**
     * Keeps the group's expanded flag in step with any expansion, including ones not started from
     * onGroupClick.
     */
    @Override
    public void onGroupExpand(int groupPosition) {
        TrashGroup group = (TrashGroup) trashAdapter.getGroup(groupPosition);
        group.setExpanded(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.i("TrashClean", "[TrashCleanFragment] onHiddenChanged hidden:" + hidden + " deep:" + isDeep);
        super.onHiddenChanged(hidden);
        if (hidden) {
            onDisappear();
        } else {
            onAppear();
        }
    }

    /**
     * The confirmation appears only when a temp or log file is over 512 KB. Its right button flips
     * the item's selection and its left button does nothing.
     */
    @Override
    public void onRecycleBinCheck(TrashGroupAdapter.CheckableItem item) {
        if (hasLargeRecycleItem()) {
            TrashDialog dialog = buildCleanDialog(R.string.au5, buildRecycleBinMessage(),
                    TrashCleanFragment::onEmptyClick, view -> toggleSelection(item, view));
            if (dialog != null) {
                dialog.setPadding(0, 10, 0, 20);
                dialog.setGravity(Gravity.CENTER);
                dialog.setBackgroundColor(Color.parseColor("#1F6AFF"));
                dialog.show();
            }
        }
    }

    /**
     * With resumeOnStart, becoming visible also counts as appearing; stopping counts as
     * disappearing.
     */
    @Override
    public void onStart() {
        Logger.i("TrashClean", "[TrashCleanFragment] onStart deep:" + isDeep);
        super.onStart();

        if (resumeOnStart) {
            onAppear();
        }
        if (pullZoomLayout != null) {
            pullZoomLayout.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i("TrashClean", "[TrashCleanFragment] onStop deep:" + isDeep);
        if (resumeOnStart) {
            onDisappear();
        }
        if (pullZoomLayout != null) {
            pullZoomLayout.pause();
        }
    }

    /**
     * Thin wrappers that route inner-class calls to the private end-of-clean and progress methods.
     */
    static void callCleanWithAd(TrashCleanFragment fragment, long cleanedSize, long totalSize) {
        fragment.callCleanWithAd(cleanedSize, totalSize);
    }

    private void callCleanWithAd(final long cleanedSize, final long totalSize) {
        cleanWithAd(cleanedSize, totalSize);
    }

    private void callApplyProgress(ScanProgressState state) {
        applyProgressState(state);
    }

    private void callUpdateProgress(int progress, long cleanedSize, String info) {
        updateScanProgress(progress, cleanedSize, info);
    }

    private void callShowNoTrashResult() {
        showNoTrashResult();
    }

    private void runCleanEnd(final long cleanedSize, final long lastTotalSize) {
        displayCleanEnd(cleanedSize, lastTotalSize);
    }

    /**
     * Puts the screen back into its progress look with the scanned progress at 0.
     */
    @Override
    public void onSelectionReset() {
        if (trashAdapter == null) return;
        scannedProgress = 0;
        trashAdapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        scanSizeText.setVisibility(View.VISIBLE);
        trashLayout.getSelectedSize().setVisibility(View.GONE);
    }

    /**
     * Marks the scan finished with no trash, so onAppear keeps this UI. The circle shows
     * completed, the recommendation panel appears, and the button and list are hidden.
     */
    private void showNoTrashResult() {
        pageState = STATE_SCAN_FINISHED;
        scanFinishedNoTrash = true;
        trashCircleView.setIsAllLight(true);
        trashCircleView.showCompleted();
        cleanButton.setVisibility(View.GONE);
        pullZoomLayout.setVisibility(View.VISIBLE);
        if (isDeep) {
            pullZoomLayout.bindActivity(cleanActivity);
        } else {
            pullZoomLayout.bindActivity(cleanActivity);
        }
        if (trashLayout != null) {
            trashLayout.resetState();
        }

        pullZoomLayout.setTopProgress(0);
        expandableList.setVisibility(View.GONE);
    }

    private void updateScanProgress(int progress, long cleanedSize, String info) {
        if (trashCircleView == null) return;
        trashCircleView.setTrashSizeAnimation(cleanedSize);
        trashCircleView.setProgress(progress);
        scanSizeText.setText(info);
        progressBar.setProgress(progress);
    }

    /**
     * Ignored when views are gone, the mode differs, the fragment is detached or no adapter
     * exists.
     */
    private void onTrashScanFinish(boolean scanDeep) {
        if (trashCircleView == null || isDeep != scanDeep) return;
        if (detached || !isAdded()) {
            Logger.i("TrashClean", "Trash Scan Finished when fragment is detached.");
            return;
        }
        if (trashAdapter == null || trashAdapter.getGroups() == null) return;

        if (backDialog != null && backDialog.isShowing()) {
            backDialog.dismiss();
        }

        trashLayout.setTipsSize(trashScanner.getData().getScannedSize(isDeep));

        // Runs once per mode per scan; the flags reset only in startFullScan.
        if (isDeep) {
            if (deepScanFinished) {
                Logger.i("TrashClean", "[onTrashScanFinish] trash deep scan is already finished");
                return;
            }
            deepScanFinished = true;
        } else {
            if (quickScanFinished) {
                Logger.i("TrashClean", "[onTrashScanFinish] trash quick scan is already finished");
                return;
            }
            quickScanFinished = true;
        }

        TrashData dataManager = trashScanner.getData();
        dataManager.markScanned(isDeep);
        long selectedSize = trashScanner.getData().getSelectedSize(isDeep);
        long scannedSize = trashScanner.getData().getScannedSize(isDeep);
        pullZoomLayout.setTotalScannedSize(scannedSize);
        Logger.v("TrashClean", "[onTrashScanFinish] been called isDeep=" + scanDeep);
        List<TrashGroup> list = trashAdapter.getGroups();
        List<Integer> removeIndexes = new ArrayList<>();
        // Each group receives the deep or the quick type map, and groups that become invalid are
        // collected for removal.
        for (int i = 0; i < list.size(); i++) {
            TrashGroup group = list.get(i);
            group.setTypeData(isDeep ? dataManager.getTypeMap() : dataManager.getQuickTypeMap());
            if (!group.isValid()) {
                removeIndexes.add(i);
            }
        }

        progressBar.setVisibility(View.GONE);
        scanSizeText.setVisibility(View.GONE);
        trashLayout.getSelectedSize().setVisibility(View.VISIBLE);
        // The circle finishes at 100 only if it is still in scan mode, so a clean animation
        // already running is left untouched.
        if (trashCircleView.getTrashType() == TrashCircleView.TrashCleanType.SCAN) {
            trashCircleView.setProgress(100);
            trashCircleView.setScanSize(scannedSize, true);
        }

        if (!removeIndexes.isEmpty()) {
            // The list is copied and indexes removed from the highest down, so earlier indexes
            // stay valid. selectedIndexes drops the same positions, and a new adapter replaces the
            // old one.
            list = new ArrayList<>(list);
            for (int k = removeIndexes.size() - 1; k >= 0; k--) {
                int removeIndex = removeIndexes.get(k);
                list.remove(removeIndex);
                selectedIndexes.remove(removeIndex);
            }
            trashAdapter = createAdapter(list);
            expandableList.setAdapter(trashAdapter);
        } else {
            trashAdapter.notifyDataSetChanged();
        }
        updateSelectedSizeText(selectedSize);

        if (scanDialog != null) {
            scanDialog.dismiss();
        }

        if (cleanDialog != null) {
            cleanDialog.dismiss();
        }

        if (scannedSize < 0) {
            scannedSize = 0;
        }
        // A zero total shows the no-trash result; otherwise the header shrinks and, 100 ms later,
        // the subclass expands its initial groups and the list starts accepting clicks.
        if (scannedSize == 0) {
            showNoTrashResult();
        } else {
            scanFinishedNoTrash = false;
            trashLayout.setTipsSize(scannedSize);
            trashLayout.setIsShrink(true);
            cleanButton.setClickable(true);
            trashLayout.setIsScanFinished(true);

            pageState = STATE_SCAN_FINISHED;
            trashLayout.animateShrink(true);
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupExpandedGroups(expandableList, selectedIndexes);
                    expandableList.setClickable(true);
                }
            }, 100);
        }
    }

    /**
     * Called 100 ms after a scan with trash ends, with the surviving initial-selection indexes.
     */
    protected abstract void setupExpandedGroups(ExpandableListView listView, List<Integer> indexes);

    protected abstract void initTitleBar(final TitleBar mTitleBar);

    /**
     * Called by prepareEmptyListView to add the groups and their initially selected indexes.
     */
    protected abstract void fillTrashList(List<TrashGroup> list, List<Integer> initSelectList);

    /**
     * Called once in onAttach to map trash types to group indexes.
     */
    protected abstract void initTypeIndex(Map<TrashType, Integer> typeGroupIndex);

    /**
     * Counterpart of hideCleanPanel; shows the cleaning content view.
     */
    public void showCleaningContent() {
        cleaningContentView.setVisibility(View.VISIBLE);
    }

}
