/*
 * Runs a storage analysis on one path and shows a loading screen with spinning images and a
 * per-category progress list, then swaps to the results container and may show an interstitial ad.
 * onCreate logs the launch source, builds the views, picks currentPath from the intent and checks
 * permissions on a background thread. If permission is granted, startAnalysisTask creates an
 * AnalysisHelper bound to recyclerView and loads the path; if it is denied, the activity finishes.
 * The shared items list backs the loading adapter: updateTitle refills it from the helper's
 * results and refreshItem marks one entry complete by key. Choosing a path in the popup, or a
 * result with request code 4144, clears the helper and reloads it.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.AnalysisHelper;
import ace.AnalysisItem;
import ace.DarkModeUtils;
import ace.ViewImageUtils;
import ace.ScreenUtils2;
import ace.DrawableUtils;
import ace.FileNameUtils;
import ace.InterstitialAd;
import ace.ListUtils;
import ace.NotificationHelper;
import ace.PathAdapter;
import ace.PermissionChecker;
import ace.Prefs;
import ace.SettingsManager;
import ace.Analytics;
import ace.BackgroundExecutor;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.ui.base.AceActionBackActivity;
import com.vallenix.fileexplorer.ui.layoutmanager.CatchLinearLayoutManager;
import com.vallenix.fileexplorer.ui.widget.DividerDecoration;
import com.vallenix.fileexplorer.ui.widget.theme.ThemeAppCompatCheckBox;
import com.bumptech.glide.Glide;
import com.github.ads.AdUnits;
import com.github.ads.LoadStatus;
import com.github.lorvono.space.TrashCleanLayout;
import com.github.lorvono.utils.PackageUtilsKT;

import java.util.ArrayList;
import java.util.List;

public class AceAnalyzeActivity extends AceActionBackActivity {

    /**
     * Request code whose OK result carries "analysis_result_card_key" and
     * "analysis_result_card_path" extras, which are passed to onCreate's sibling onCardResult.
     */
    static final int REQUEST_ANALYSIS_RESULT = 4135;
    private TextView categoryText;
    /**
     * Stays "/" unless initPath finds a path extra or exactly one analysis path; onPathSelected
     * replaces it later.
     */
    private String currentPath = "/";
    private PopupWindow popupWindow;
    /**
     * Latch that lets onLoadingFinished run its body only once; setAdShown lets other code set or
     * reset it.
     */
    private boolean adShown = false;
    private ImageView arrowIcon;
    private TextView pathText;
    private View loadingView;
    private View containerView;
    private RecyclerView loadingRecycler;
    RecyclerView recyclerView;
    /**
     * Shared by updateTitle (refills it), markItemCompleted (sets completed flags) and
     * AnalysisAdapter (reads it); onCreate creates it before the first adapter, because
     * getItemCount reads it.
     */
    private List<AnalysisItem> items;
    /**
     * Filled by recordAnalysisStart from the "key_from" extra.
     */
    public String fromSource;

    /**
     * One row of the loading list: a spinner while its category is running, a check icon once it
     * is complete.
     */
    private static class AnalysisViewHolder2 extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final ImageView completeIcon;
        private final TextView typeText;
        private final ImageView typeIcon;

        public AnalysisViewHolder2(View itemView) {
            super(itemView);

            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.analysis_item_loading_view);
            typeIcon = (ImageView) itemView.findViewById(R.id.type_icon);
            typeText = (TextView) itemView.findViewById(R.id.type_text);
            completeIcon = (ImageView) itemView.findViewById(R.id.iv_complete);
            // Background is a selector built from two theme-attribute/number pairs; showPathPopup
            // uses the same helper with 5 instead of 10.
            itemView.setBackground(DrawableUtils.createSelector(itemView.getContext(), new int[]{R.attr.dg, 10}, new int[]{R.attr.df, 10}));
        }

        public void bind(AnalysisItem info) {
            // Both views are set on every bind because holders are recycled, so exactly one of
            // spinner and check icon is visible.
            if (info.completed) {
                progressBar.setVisibility(View.GONE);
                completeIcon.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                completeIcon.setVisibility(View.GONE);
            }
            typeText.setText(info.getTitle());
            typeIcon.setImageResource(info.getIconRes());
        }
    }

    /**
     * Reads the outer items list directly, so every change to items must be followed by a notify
     * call on the adapter that is currently attached.
     */
    private class AnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            // Single view type: every row is inflated from layout b7 without attaching it to the
            // parent.
            return new AnalysisViewHolder2(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.b7, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((AnalysisViewHolder2) holder).bind(items.get(position));
        }
    }

    private AnalysisHelper analysisHelper;

    private InterstitialAd interstitialAd;

    private RecyclerView.Adapter adapter;
    private ImageView appIconView;

    /**
     * Builds an animator that moves target once around a circle of radius offset, starting at its
     * resting point, going right and down, then back. One loop lasts duration ms and repeatCount
     * adds extra loops.
     */
    public static ObjectAnimator createBounceAnimator(View target, int duration, int offset, int repeatCount) {
        // offset times sin 60°; with offset 10 this is about 8.66.
        float rootHalf = (float) (Math.sqrt(3.0) / 2.0 * offset);
        // Arithmetic shifts: offset 10 gives 5 and -5, but an odd offset rounds both down, so 5
        // gives 2 and -3.
        float half = offset >> 1;
        float negHalf = -offset >> 1;
        // x = offset·sin θ, where θ grows 30° per twelfth of the loop: 0, half, √3/2, full, and
        // back through negative values.
        Keyframe[] keyframesX = new Keyframe[]{
                Keyframe.ofFloat(0F, 0F),
                Keyframe.ofFloat(1.0F / 12, half),
                Keyframe.ofFloat(2.0F / 12, rootHalf),
                Keyframe.ofFloat(3.0F / 12, offset),
                Keyframe.ofFloat(4.0F / 12, rootHalf),
                Keyframe.ofFloat(5.0F / 12, half),
                Keyframe.ofFloat(6.0F / 12, 0F),
                Keyframe.ofFloat(7.0F / 12, negHalf),
                Keyframe.ofFloat(8.0F / 12, -rootHalf),
                Keyframe.ofFloat(9.0F / 12, -offset),
                Keyframe.ofFloat(10.0F / 12, -rootHalf),
                Keyframe.ofFloat(11.0F / 12, negHalf),
                Keyframe.ofFloat(1.0F, 0F)};

        PropertyValuesHolder valuesHolderX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, keyframesX);

        // y = offset·(1 − cos θ), so the circle's centre is offset below the start point. y peaks
        // at 2·offset halfway through; offset*3>>1 is (offset*3)>>1, so offset 10 gives 15.
        Keyframe[] keyframesY = new Keyframe[]{
                Keyframe.ofFloat(0F, 0F),
                Keyframe.ofFloat(1.0F / 12, offset - rootHalf),
                Keyframe.ofFloat(2.0F / 12, half),
                Keyframe.ofFloat(3.0F / 12, offset),
                Keyframe.ofFloat(4.0F / 12, offset * 3 >> 1),
                Keyframe.ofFloat(5.0F / 12, rootHalf + offset),
                Keyframe.ofFloat(6.0F / 12, offset * 2),
                Keyframe.ofFloat(7.0F / 12, rootHalf + offset),
                Keyframe.ofFloat(8.0F / 12, offset * 3 >> 1),
                Keyframe.ofFloat(9.0F / 12, offset),
                Keyframe.ofFloat(10.0F / 12, half),
                Keyframe.ofFloat(11.0F / 12, offset - rootHalf),
                Keyframe.ofFloat(1.0F, 0F)};

        PropertyValuesHolder valuesHolderY = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y, keyframesY);
        ObjectAnimator bounceAnim = ObjectAnimator.ofPropertyValuesHolder(
                target, valuesHolderX, valuesHolderY)
                .setDuration(duration);
        // Counts loops after the first; ValueAnimator.INFINITE makes it endless.
        bounceAnim.setRepeatCount(repeatCount);
        // Linear timing gives every 30° segment the same time, so the path is traced as an even
        // 12-sided polygon.
        bounceAnim.setInterpolator(new LinearInterpolator());
        return bounceAnim;
    }

    public void setLoading(boolean loading) {
    }

    @SuppressLint("NotifyDataSetChanged")
    private void updateTitle() {
        items.clear();
        items.addAll(analysisHelper.getResults());
        // Tests run in order and the first match wins. Document is checked before video here, but
        // after music and video in updateCategoryText, so a path matching both can get different
        // labels in the two places.
        if (!FileNameUtils.isAppPath(currentPath)) {
            if (FileNameUtils.isImagePath(currentPath)) {
                setTitle(getString(R.string.c3));
            } else if (FileNameUtils.isDocumentPath(currentPath)) {
                setTitle(getString(R.string.c0));
            } else if (FileNameUtils.isVideoPath(currentPath) || FileNameUtils.isMoviePath(currentPath)) {
                setTitle(getString(R.string.cf));
            } else if (FileNameUtils.isMusicPath(currentPath) || FileNameUtils.isAudioPath(currentPath)) {
                setTitle(getString(R.string.cb));
            } else if (FileNameUtils.isRecentPath(currentPath)) {
                setTitle(getString(R.string.bv));
            } else if (FileNameUtils.isLocalPath(currentPath)) {
                // Title is left unchanged when no storage root matches the path
                for (String p : FileNameUtils.getStorageRoots()) {
                    // A root that contains currentPath, such as currentPath "/" or the root
                    // itself, gives the storage name plus qw. If currentPath lies under a root,
                    // for example "/storage/emulated/0/Download" under "/storage/emulated/0", the
                    // title is bz. The first root meeting either test ends the loop.
                    if (p.contains(currentPath)) {
                        String title = FileNameUtils.getStorageName(p);
                        // For external roots the storage name is replaced: aqu for USB storage,
                        // aqt otherwise.
                        if (FileNameUtils.isExternalStorage(p)) {
                            if (FileNameUtils.isUsbStorage(App.getInstance(), p)) {
                                title = getString(R.string.aqu);
                            } else {
                                title = getString(R.string.aqt);
                            }
                        }
                        setTitle(title + " " + getString(R.string.qw));
                        break;
                    }
                    if (currentPath.contains(p)) {
                        setTitle(getString(R.string.bz));
                        break;
                    }
                }
            } else {
                setTitle(getString(R.string.lj));
            }
        } else {
            setTitle(getString(R.string.bx));
        }
        // Full refresh, because items was cleared and refilled rather than edited.
        adapter.notifyDataSetChanged();
        // Non-local paths show the fixed string c5 instead of the raw path.
        if (FileNameUtils.isLocalPath(currentPath)) {
            pathText.setText(currentPath);
        } else {
            pathText.setText(R.string.c5);
        }
    }

    /**
     * Swaps the loading view for the results container and decides whether to show the ad. The
     * adShown latch makes a second call return before it touches the views or the ad.
     */
    public void onLoadingFinished() {
        if(adShown) return;
        adShown = true;
        setLoading(false);
        containerView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        // If permission has not produced a helper yet, the views still switch but no ad is shown
        // or logged.
        if(analysisHelper != null) {
            LoadStatus s = analysisHelper.getLoadStatus();
            if(s != LoadStatus.SUCCESS) {
                // A failed or pending helper status is upgraded when the interstitial is already
                // loaded. Example: status not SUCCESS and ad loaded gives PARALLEL_SUCCESS, so the
                // ad shows and that status is logged.
                if(interstitialAd.isLoaded()) {
                    s = LoadStatus.PARALLEL_SUCCESS;
                }
            }
            if(s == LoadStatus.SUCCESS || s == LoadStatus.PARALLEL_SUCCESS) {
                interstitialAd.show(null);
            }
            Analytics.logAdStatus(AdUnits.UNIT_INTERS_ANALYSIS, s);
        }
    }
    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }
    /**
     * Returns to the loading screen with a new adapter over the same items list and refills it
     * through updateTitle, so analysisHelper must exist. adShown is not reset here, so
     * onLoadingFinished does nothing afterwards unless setAdShown(false) is called.
     */
    public void restartScan() {
        setLoading(true);
        loadingView.setVisibility(View.VISIBLE);
        // Replaces the adapter, so later refreshItem calls notify the one now attached.
        adapter = new AnalysisAdapter();
        loadingRecycler.setAdapter(adapter);
        updateTitle();
        containerView.setVisibility(View.GONE);
        updateCategoryText(currentPath);
    }

    /**
     * Linear search: only the first item with this key is flagged, and its index is returned, or
     * -1 when no item has the key.
     */
    private int markItemCompleted(int itemKey) {
        for (int i = 0; i < items.size(); i++) {
            AnalysisItem item = items.get(i);
            if (item.getKey() == itemKey) {
                item.completed = true;
                return i;
            }
        }
        return -1;
    }

    /**
     * An unknown key is ignored. A hit redraws only that row.
     */
    public void refreshItem(int key) {
        int index = markItemCompleted(key);
        if (index != -1) {
            if (adapter != null) adapter.notifyItemChanged(index);
        }
    }

    public void onCardResult(String path, int key, Intent data) {
        // -1 is the default used by onActivityResult when the key extra is missing, so such
        // results are dropped. They are also dropped before the helper exists.
        if (key != -1) {
            if(analysisHelper != null) {
                analysisHelper.handleResult(path, key, data);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ANALYSIS_RESULT:
                    if(data != null){
                        int key = data.getIntExtra("analysis_result_card_key", -1);
                         onCardResult(data.getStringExtra("analysis_result_card_path"), key, data);
                    }
                    break;
                // Reloads the current path from scratch; nothing happens before the helper exists.
                case 4144:
                    if (analysisHelper != null) {
                        analysisHelper.clear();
                        analysisHelper.load(currentPath);
                    }
                    break;
            }
        }
    }


    public static Intent createIntent(Context context, String from) {
        final Intent intent = new Intent(context, AceAnalyzeActivity.class);
        intent.putExtra("key_from", from);
        // NEW_TASK lets a non-activity context start this intent. Without a path extra, initPath
        // picks the path.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent createIntentWithPath(Context context,
                                              String path,
                                              String from) {
        final Intent intent = new Intent(context, AceAnalyzeActivity.class);
        // A null or empty path is left out, so initPath treats it as absent.
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("extra_analysis_path", path);
        }
        intent.putExtra("key_from", from);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private PathAdapter pathAdapter;

    /**
     * Builds the path list popup once: 250dp wide, anchored 15dp right of the anchor. Focusable
     * and touchable outside, so tapping elsewhere dismisses it. A row click goes to onPathSelected
     * and dismissal goes to onPopupDismissed.
     */
    private void showPathPopup(View anchorView) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.b8, null);
        pathAdapter = new PathAdapter(this);
        pathAdapter.setPath(currentPath);
        ListView listView = (ListView) popupView.findViewById(R.id.listview);
        listView.setDivider(null);
        listView.setAdapter(pathAdapter);

        popupWindow = new PopupWindow(popupView, ViewImageUtils.dip2px(this, 250), ViewGroup.LayoutParams.WRAP_CONTENT);

        StateListDrawable d = DrawableUtils.createSelector(this,
                new int[]{R.attr.dg, 5},
                new int[]{R.attr.df, 5}
        );
        popupWindow.setBackgroundDrawable(d);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(anchorView, ScreenUtils2.dpToPx(15F), 0);

        listView.setOnItemClickListener((parent, view, position, id) -> onPathSelected(parent, view, position, id));
        popupWindow.setOnDismissListener(() -> onPopupDismissed());
    }

    private void checkAppPath() {
        if (currentPath != null && currentPath.startsWith("app://p/")) {
            BackgroundExecutor.execute(() -> loadAppIcon());
        }
    }

    private void initPath() {
        // Priority is the intent extra, then the only analysis path, then "/" when there are
        // several. With no extra and an empty list, currentPath keeps its "/" default.
        List<String> paths = FileNameUtils.getAnalysisPaths();

        String path = getIntent().getStringExtra("extra_analysis_path");
        if (!TextUtils.isEmpty(path)) {
            currentPath = path;
        } else if (paths.size() > 0) {
            if (paths.size() == 1) {
                currentPath = paths.get(0);
            } else {
                currentPath = "/";
            }
        }
        ListUtils.recycle(paths);
    }

    private void onPathSelected(AdapterView<?> parent, View view, int position, long id) {
        // The popup is dismissed before the reload. The title and category label are not
        // recomputed here.
        PathAdapter.PathItem pathItem = (PathAdapter.PathItem) parent.getAdapter().getItem(position);
        popupWindow.dismiss();
        currentPath = pathItem.path;
        // The popup's adapter is updated only when the helper exists, so before permission is
        // granted a selection changes only currentPath.
        if (analysisHelper != null) {
            analysisHelper.clear();
            analysisHelper.load(currentPath);
            pathAdapter.setPath(currentPath);
            pathAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Undoes what togglePathPopup set: arrow rotation 180 and window alpha 0.5.
     */
    private void onPopupDismissed() {
        arrowIcon.setRotation(0F);
        setWindowAlpha(1.0F);
    }

    /**
     * Runs on the UI thread: hides iv_anim1 and shows the package's icon, loaded by Glide from its
     * ApplicationInfo.
     */
    private void showAppIcon(PackageInfo packageInfo) {
        appIconView.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_anim1).setVisibility(View.GONE);
        Glide.with(this).load(packageInfo.applicationInfo).into(appIconView);
    }

    private void loadAppIcon() {
        // Strip the "app://p/" prefix and keep the package name
        String packageName = currentPath.substring(8).split(":")[0];
        try {
            PackageInfo packageInfo = PackageUtilsKT.Companion.getPackageInfo(packageName, 0);
            runOnUiThread(() -> showAppIcon(packageInfo));
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    private void onPermissionResult(boolean result) {
        // Denied permission closes the activity; no analysis is started.
        if (result) {
            startAnalysisTask();
        } else {
            finish();
        }
    }

    /**
     * Called on a background thread from onCreate. The result is posted to the UI thread because
     * starting the analysis touches views.
     */
    private void onPermissionCheck(PermissionChecker checker) {
        boolean result = checker.isGranted();
        BackgroundExecutor.runOnUiThread(() -> onPermissionResult(result));
    }

    /**
     * Saves the deep-analysis setting on every toggle. It does not restart the scan by itself.
     */
    private static void onHiddenFilesChecked(CompoundButton buttonView, boolean isChecked) {
        SettingsManager.getInstance().putBoolean("key_enable_deep_analysis", isChecked);
    }

    /**
     * Shows a popup under menu_more with a checkbox set from the saved setting, which defaults to
     * false. Returning true consumes the menu click.
     */
    private boolean showMoreMenu(MenuItem item) {
        FrameLayout popupView = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.dy, null);
        ThemeAppCompatCheckBox showHideFile = (ThemeAppCompatCheckBox) popupView.findViewById(R.id.show_hide_file_checkbox);
        showHideFile.setChecked(SettingsManager.getInstance().getBoolean("key_enable_deep_analysis", false));
        showHideFile.setOnCheckedChangeListener((buttonView, isChecked) ->
                onHiddenFilesChecked(buttonView, isChecked)
        );
        PopupWindow window = new PopupWindow(popupView, -2, -2);
        window.setOutsideTouchable(true);
        window.showAsDropDown(findViewById(R.id.menu_more));
        return true;
    }

    /**
     * Stores the start time, cancels notification 39560000, sets NotificationHelper's last show
     * time to 0, then reads and logs the launch source.
     */
    private void recordAnalysisStart() {
        Prefs.getInstance().putLong("key_last_analysis_time", System.currentTimeMillis());
        NotificationManager manager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
        manager.cancel(39560000);
        NotificationHelper.setLastShowTime(0L);
        fromSource = getIntent().getStringExtra("key_from");
        Analytics.logEvent("lp_analysis_from", fromSource);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(0);
        }
        recordAnalysisStart();
        setContentView(R.layout.a_);
        interstitialAd = new InterstitialAd(this, AdUnits.UNIT_INTERS_ANALYSIS);
        startLoadingAnimation();
        items = new ArrayList<>();
        loadingView = findViewById(R.id.sv_loading_content);
        pathText = (TextView) findViewById(R.id.analysis_loading_popview_txt_path);
        loadingRecycler = (RecyclerView) findViewById(R.id.analysis_loading_popview_lst);
        loadingRecycler.setHasFixedSize(true);
        loadingRecycler.setLayoutManager(new CatchLinearLayoutManager(this));
        adapter = new AnalysisAdapter();
        loadingRecycler.setAdapter(adapter);
        containerView = findViewById(R.id.analysis_container);
        LinearLayout addressLinear = (LinearLayout) findViewById(R.id.ll_analysis_catgory_content);
        categoryText = (TextView) findViewById(R.id.tv_analysis_catgory);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new CatchLinearLayoutManager(this));
        recyclerView.setItemAnimator(null);
        DividerDecoration decoration = new DividerDecoration(this);
        // Colour 0 is fully transparent, so the decoration leaves only a gap of height 10 between
        // result rows.
        decoration.setDividerColor(0);
        decoration.setDividerHeight(10);
        recyclerView.addItemDecoration(decoration);
        arrowIcon = (ImageView) findViewById(R.id.iv_icon_down_arrow);
        appIconView = (ImageView) findViewById(R.id.iv_app_icon);
        initPath();
        checkAppPath();
        PermissionChecker checker = new PermissionChecker(this);
        BackgroundExecutor.execute(() -> onPermissionCheck(checker));
        // Set on creation, so a caller using startForResult gets RESULT_OK even if the user just
        // goes back.
        setResult(Activity.RESULT_OK);
        addressLinear.setOnClickListener(view -> togglePathPopup(view));
        String mainColor = "#FF1F6AFF";
        String secodaryColor = "#FF56A4EF";
        // The loading header's two-stop gradient switches to greys in dark mode.
        if (DarkModeUtils.isDarkMode()) {
            mainColor = "#FF333333";
            secodaryColor = "#FF373737";
        }
        int[] mColors = {Color.parseColor(mainColor), Color.parseColor(secodaryColor)};
        GradientDrawable mFillDrawable = new GradientDrawable();
        mFillDrawable.setShape(GradientDrawable.RECTANGLE);
        mFillDrawable.setColors(mColors);
        mFillDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        findViewById(R.id.v_loading_view).setBackground(mFillDrawable);
        // The path bar uses the same background colour string as TrashCleanLayout's scan path.
        String scanPathColor = TrashCleanLayout.getScanPathBgColor();
        pathText.setBackgroundColor(Color.parseColor(scanPathColor));
    }

    /**
     * The first click builds the popup; later clicks reuse it and only refresh the adapter's path.
     * Each click then rotates the arrow, shows the popup and dims the window; onPopupDismissed
     * undoes both.
     */
    private void togglePathPopup(View anchorView) {
        if (popupWindow == null) {
            showPathPopup(anchorView);
        } else {
            if (pathAdapter != null) {
                pathAdapter.setPath(currentPath);
            }
        }
        arrowIcon.setRotation(180.0F);
        popupWindow.showAsDropDown(anchorView, ScreenUtils2.dpToPx(15F), 0);
        setWindowAlpha(0.5F);
    }

    /**
     * The alpha applies to the whole activity window, not only the popup.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    public void setAdShown(boolean show) {
        this.adShown = show;
    }

    /**
     * Sets the category label from the same tests as updateTitle. The title starts empty, so a
     * local path that matches no root shows an empty label. The loop does not stop on the
     * path-under-root case, so a later root can overwrite bz. qw is appended without a space.
     */
    private void updateCategoryText(String path) {
        if (!FileNameUtils.isAppPath(path)) {
            if (FileNameUtils.isImagePath(path)) {
                categoryText.setText(getString(R.string.c3));
            } else if (FileNameUtils.isMusicPath(path) || FileNameUtils.isAudioPath(path)) {
                categoryText.setText(getString(R.string.cb));
            } else if (FileNameUtils.isVideoPath(path) || FileNameUtils.isMoviePath(path)) {
                categoryText.setText(getString(R.string.cf));
            } else if (FileNameUtils.isDocumentPath(path)) {
                categoryText.setText(getString(R.string.c0));
            } else if (FileNameUtils.isRecentPath(path)) {
                categoryText.setText(getString(R.string.bv));
            } else if (FileNameUtils.isLocalPath(path)) {
                String title = "";
                List<String> externalPaths = FileNameUtils.getStorageRoots();
                for (String p : externalPaths) {
                    if (p.contains(path)) {
                        title = FileNameUtils.getStorageName(p);
                        if (FileNameUtils.isExternalStorage(p)) {
                            boolean isRemovable = FileNameUtils.isUsbStorage(App.getInstance(), p);
                            if (isRemovable) {
                                title = getString(R.string.aqu);
                            } else {
                                title = getString(R.string.aqt);
                            }
                        }
                        title += getString(R.string.qw);
                        break;
                    } else {
                        if (path.contains(p)) {
                            title = getString(R.string.bz);
                        }
                    }
                }
                categoryText.setText(title);
            } else {
                categoryText.setText(getString(R.string.lj));
            }
        } else {
            // Package paths hide the whole address bar and leave the label unchanged. Other app
            // paths show bx.
            if (path.startsWith("app://p/")) {
                findViewById(R.id.ll_addressbar).setVisibility(View.GONE);
                return;
            }
            categoryText.setText(getString(R.string.bx));
        }
    }

    private void startLoadingAnimation() {
        ImageView iv2 = (ImageView) findViewById(R.id.iv_anim2);
        ImageView iv3 = (ImageView) findViewById(R.id.iv_anim3);
        ImageView iv4 = (ImageView) findViewById(R.id.iv_anim4);
        // iv2 and iv4 share one clockwise animation instance, so they turn in lockstep; iv3 turns
        // the other way. Each full turn takes 1.5 seconds and repeats forever.
        RotateAnimation anim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(1500L);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setFillAfter(true);
        iv2.startAnimation(anim);
        iv4.startAnimation(anim);
        RotateAnimation anim2 = new RotateAnimation(359, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim2.setInterpolator(new LinearInterpolator());
        anim2.setDuration(1500L);
        anim2.setRepeatCount(Animation.INFINITE);
        anim2.setFillAfter(true);
        iv3.startAnimation(anim2);
    }

    private void startAnalysisTask() {
        // The helper is created only here, after permission is granted, which is why the other
        // methods check it for null.
        analysisHelper = new AnalysisHelper(this, recyclerView, true);
        analysisHelper.load(currentPath);
    }

    /**
     * Same as startForResult with no path, so initPath picks the path.
     */
    public static void start(Activity activity, String from) {
        startForResult(activity, null, from);
    }

    public static void startForResult(Activity activity, String path, String from) {
        final Intent intent = new Intent(activity, AceAnalyzeActivity.class);
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("extra_analysis_path", path);
        }
        intent.putExtra("key_from", from);
        // Request code 4150 is reported to the caller's onActivityResult; onCreate has already set
        // RESULT_OK.
        activity.startActivityForResult(intent, 4150);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu appears only on API 30 to 32 (R up to, but not including, TIRAMISU); returning
        // false shows no menu on other versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            getMenuInflater().inflate(R.menu.e, menu);
            // The first menu item opens the deep-analysis popup.
            menu.getItem(0).setOnMenuItemClickListener(item -> showMoreMenu(item));
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is released only if permission created it. The interstitial is always
        // destroyed, because onCreate always creates it.
        if (analysisHelper != null) {
            analysisHelper.release();
        }
        interstitialAd.destroy();
    }
}
