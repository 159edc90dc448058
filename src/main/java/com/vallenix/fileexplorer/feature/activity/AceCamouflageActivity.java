/*
 * Shows the files that CamouflageManager holds for one media category (video, image or audio),
 * chosen by the path passed to start, and lets the user select and delete them. onCreate builds
 * the views, wires the listeners, then loads the list on a background thread and posts it back
 * after a minimum delay. Edit mode is shared state: the adapter turns it on by callback, and
 * setEditMode swaps the normal and edit toolbars and shows the delete bar. Deletion copies the
 * adapter's selection off the UI thread, passes the paths to FileOperationHelper, then removes the
 * same objects from CamouflageManager and the adapter.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.CamouflageManager;
import ace.DarkModeUtils;
import ace.DrawableUtils;
import ace.FileNameUtils;
import ace.FileObject;
import ace.FileOperationHelper;
import ace.FileSizeFormatter;
import ace.FileTask;
import ace.ThemeConfig;
import ace.ThreadUtils;
import ace.ViewClickListener;
import ace.ViewUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.billing.SubscriptionManager;
import com.vallenix.fileexplorer.feature.cleaner.ui.adapter.CamouflageAdapter;
import com.vallenix.fileexplorer.ui.view.AceVerticalViewScroller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;

public class AceCamouflageActivity extends BaseActivity {
    private boolean editMode = false;
    private CamouflageAdapter camouflageAdapter;
    private String camouflagePath = null;
    private View analyzeProgressView;
    private TextView totalText;
    private View loadingView;
    private TextView titleText;
    private ImageView backView;
    private ImageView tipsView;
    private ImageView selectedModeView;
    private AceVerticalViewScroller scroller;
    private ImageView editCloseView;
    private ImageView selectAllView;
    private ImageView selectIntervalView;
    private LinearLayout toolbar;
    private LinearLayout toolbarEdit;
    private TextView deleteText;
    private LinearLayout deleteButton;
    private ImageView crownIcon;
    private TextView editTitleText;
    private RelativeLayout deleteContent;
    private TextView loadingText;

    /**
     * Launches the screen for one category path. A null or empty path adds no extra, so onCreate
     * finishes the activity at once.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, AceCamouflageActivity.class);
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("camouflage_path", path);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int colorPrimary = DrawableUtils.getAttrColor(this, R.attr.colorPrimary);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(colorPrimary);

        // The category path drives everything later: titles, the empty-state text, the crown icon,
        // the delete gate and which CamouflageManager list is trimmed.
        camouflagePath = getIntent().getStringExtra("camouflage_path");

        // This returns before setContentView, so none of the views or listeners are set up when
        // there is no path.
        if (TextUtils.isEmpty(camouflagePath)) {
            finish();
            return;
        }

        setContentView(R.layout.a6);

        // Order matters: setListeners uses camouflageAdapter, which initViews creates, and
        // initData calls showLoading, which needs the views.
        initViews();
        setListeners();
        initData();
    }

    @Override
    protected void applyTheme() {
        // Picks one of two styles from the stored theme name; any value other than "Dark" gets the
        // second style.
        if ("Dark".equals(ThemeConfig.getCurrentTheme())) {
            setTheme(R.style.i6);
        } else {
            setTheme(R.style.i8);
        }
    }

    /**
     * Binds every view field, applies the theme-specific icons and sets up the list, adapter and
     * fast scroller.
     */
    private void initViews() {
        ViewUtils.adjustRootView(findViewById(R.id.root_view));

        analyzeProgressView = findViewById(R.id.analyze_progress_view);
        totalText = (TextView) findViewById(R.id.total);
        totalText.setBackgroundColor(DrawableUtils.getAttrColor(this, R.attr.av));
        totalText.setTextColor(getResources().getColor(DrawableUtils.getAttrResId(this, R.attr.aw)));
        loadingView = findViewById(R.id.loading_view);
        titleText = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        tipsView = (ImageView) findViewById(R.id.iv_tips);
        selectedModeView = (ImageView) findViewById(R.id.iv_selected_mode);

        if ("Dark".equals(ThemeConfig.getCurrentTheme())) {
            tipsView.setImageResource(R.drawable.ad7);
            selectedModeView.setImageResource(R.drawable.acg);
        } else {
            tipsView.setImageResource(R.drawable.ad8);
            selectedModeView.setImageResource(R.drawable.ach);
        }

        scroller = (AceVerticalViewScroller) findViewById(R.id.view_scroller);
        editCloseView = (ImageView) findViewById(R.id.iv_edit_close);
        selectAllView = (ImageView) findViewById(R.id.iv_edit_select_all);
        selectIntervalView = (ImageView) findViewById(R.id.iv_edit_select_interval);
        toolbar = (LinearLayout) findViewById(R.id.ll_toolbar);
        toolbarEdit = (LinearLayout) findViewById(R.id.ll_toolbar_edit);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteButton = (LinearLayout) findViewById(R.id.ll_delete);
        crownIcon = (ImageView) findViewById(R.id.icon_crown);
        // The crown is hidden for premium users and for audio paths, which matches the delete
        // button, whose subscription gate only applies to video and image paths.
        crownIcon.setVisibility(SubscriptionManager.getInstance().isPremium() || FileNameUtils.isAudioPath(camouflagePath) ? View.GONE : View.VISIBLE);
        editTitleText = (TextView) findViewById(R.id.tv_edit_title);
        deleteContent = (RelativeLayout) findViewById(R.id.rl_delete_content);
        loadingText = (TextView) findViewById(R.id.loading_text);

        // If the path matches none of the three categories, the loading text stays empty.
        String emptyResString = "";
        if (FileNameUtils.isVideoPath(camouflagePath)) {
            emptyResString = getString(R.string.yu);
        } else if (FileNameUtils.isImagePath(camouflagePath)) {
            emptyResString = getString(R.string.yt);
        } else if (FileNameUtils.isAudioPath(camouflagePath)) {
            emptyResString = getString(R.string.yv);
        }
        loadingText.setText(emptyResString);
        loadingText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        camouflageAdapter = new CamouflageAdapter();
        // The adapter gets the same category path, so it can treat rows by media type.
        camouflageAdapter.setCategory(camouflagePath);
        recyclerView.setAdapter(camouflageAdapter);

        // The scroller is tied to the list and follows its scrolling, but starts invisible and the
        // list's own scrollbar is turned off.
        scroller.setRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scroller.getOnScrollListener());

        scroller.setVisibility(View.INVISIBLE);
        recyclerView.setVerticalScrollBarEnabled(false);
    }

    private void initData() {
        // The count starts at zero and is replaced once the files arrive in showFileList.
        totalText.setText(getString(R.string.asj, 0));

        String toolbarTitle;
        if (FileNameUtils.isVideoPath(camouflagePath)) {
            toolbarTitle = getString(R.string.al8);
        } else if (FileNameUtils.isImagePath(camouflagePath)) {
            toolbarTitle = getString(R.string.al7);
        } else {
            toolbarTitle = getString(R.string.ala);
        }
        titleText.setText(toolbarTitle);
        showLoading();

        // getFiles runs off the UI thread; the result comes back to the UI through loadFiles'
        // postDelayed.
        ThreadUtils.runInBackground(() -> {
            loadFiles();
        });
    }

    private void setListeners() {
        backView.setOnClickListener(v -> onBackClicked(v));
        tipsView.setOnClickListener(v -> onTipsClicked(v));
        selectedModeView.setOnClickListener(v -> onSelectedModeClicked(v));
        camouflageAdapter.setStartEditModeListener(() -> enterEditMode());
        camouflageAdapter.setOnItemSelectedListener(size -> onSelectionChanged(size));

        editCloseView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                setEditMode(false);
            }
        });

        selectAllView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                // Toggles select-all: with 3 of 5 rows selected it passes true and selects all;
                // with 5 of 5 it passes false and clears the selection.
                camouflageAdapter.setAllSelected(camouflageAdapter.selectedItems.size() != camouflageAdapter.getItemCount());
            }
        });

        selectIntervalView.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                camouflageAdapter.selectRange();
            }
        });

        deleteButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClicked(View v) {
                // Non-premium users deleting video or image files are sent to the subscription
                // screen instead; audio deletion is never gated.
                if (!SubscriptionManager.getInstance().isPremium()
                        && (FileNameUtils.isVideoPath(camouflagePath) || FileNameUtils.isImagePath(camouflagePath))) {
                    // The event name is "c_img" only for a path that is an image and not a video;
                    // every other gated path sends "c_vid".
                    String eventName = !FileNameUtils.isVideoPath(camouflagePath) && FileNameUtils.isImagePath(camouflagePath)
                            ? "c_img" : "c_vid";
                    AceSubscriptionActivity.start(AceCamouflageActivity.this, eventName);
                } else {
                    deleteSelected();
                }
            }
        });
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onTipsClicked(View view) {
        showTipsDialog();
    }

    /**
     * Despite the handler name, this calls selectAll on the adapter: edit mode with every row selected.
     */
    private void onSelectedModeClicked(View view) {
        clearSelection();
    }

    /**
     * The size argument is a byte total from the adapter, shown in readable form next to the
     * delete label; the title shows selected count against total rows.
     */
    private void onSelectionChanged(long size) {
        editTitleText.setText(getString(R.string.ap9,
                camouflageAdapter.selectedItems.size(), camouflageAdapter.getItemCount()));

        // With nothing selected, the delete button is disabled and grey and its label has no size
        // suffix.
        if (camouflageAdapter.selectedItems.size() == 0) {
            deleteButton.setEnabled(false);
            deleteText.setTextColor(getResources().getColor(R.color.dv));
            deleteButton.setClickable(false);
            deleteText.setText(getString(R.string.ak));
        } else {
            deleteButton.setEnabled(true);
            deleteText.setTextColor(getResources().getColor(R.color.bk));
            deleteButton.setClickable(true);
            deleteText.setText(getString(R.string.ak) + "("
                    + FileSizeFormatter.formatSize(size) + ")");
        }
    }

    private void enterEditMode() {
        setEditMode(true);
    }

    private void clearSelection() {
        if (camouflageAdapter != null) {
            camouflageAdapter.selectAll();
        }
    }

    /**
     * Only copies the selection here; the copy runs through ThreadUtils.execute and the real
     * delete starts back on the UI thread.
     */
    protected void deleteSelected() {
        ThreadUtils.execute(() -> collectSelectedFiles());
    }

    /**
     * Called with true when there are files, hiding the whole progress overlay; false turns the
     * overlay into an empty state with a blank label and the empty icon above it.
     */
    protected void setLoading(boolean hasFiles) {
        if (hasFiles) {
            analyzeProgressView.setVisibility(View.GONE);
        } else {
            analyzeProgressView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText("");
            loadingText.setCompoundDrawablesWithIntrinsicBounds(null,
                    ResourcesCompat.getDrawable(getResources(), DarkModeUtils.getEmptyIconRes(), null),
                    null, null);
        }
    }

    /**
     * Shows the overlay with its spinner and label; setLoading later hides it or switches it to
     * the empty state.
     */
    protected void showLoading() {
        analyzeProgressView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
    }

    public void showFileList(List<FileObject> files) {
        // A null list and an empty list are treated the same: empty state and a count of zero.
        boolean empty = files == null || files.isEmpty();

        setLoading(!empty);

        if (!empty) {
            camouflageAdapter.setItems(files);
            totalText.setText(getString(R.string.asj, files.size()));
        } else {
            totalText.setText(getString(R.string.asj, 0));
        }
    }

    /**
     * Runs on the background thread started in initData and times the CamouflageManager lookup.
     */
    private void loadFiles() {
        long startTime = System.currentTimeMillis();
        List targetFiles = CamouflageManager.getInstance().getFiles(camouflagePath);
        long costMillis = System.currentTimeMillis() - startTime;
        // Keep the loading view visible for at least 1.5 seconds
        long delayMillis = costMillis < 1500 ? (1500 - costMillis) : 0;

        // For example, a 400 ms load waits 1100 ms more before the list is shown, while a 2000 ms
        // load is shown with no delay.
        ThreadUtils.postDelayed(() -> applyLoadedFiles(targetFiles), delayMillis);
    }

    private void applyLoadedFiles(List targetFiles) {
        showFileList(targetFiles);
    }

    /**
     * Runs on the thread used by deleteSelected. It locks the adapter's selection map while
     * copying, so the paths and objects form one snapshot that later changes to the map do not
     * affect.
     */
    private void collectSelectedFiles() {
        final ArrayList<String> selectedPaths = new ArrayList<>();
        final List selectedFiles = new ArrayList<>();

        synchronized (camouflageAdapter.selectedItems) {
            Collection<FileObject> selectedObjects = camouflageAdapter.selectedItems.values();
            for (FileObject file : selectedObjects) {
                selectedPaths.add(file.getPath());
                selectedFiles.add(file);
            }
        }

        // FileOperationHelper.execute is given a Context and shows UI, so the operation starts
        // from the UI thread.
        ThreadUtils.runOnUiThread(() -> executeOperation(selectedPaths, selectedFiles));
    }

    /**
     * Hands the copied paths to FileOperationHelper; its callback arguments are ignored, and each
     * callback only triggers the refresh with the copied objects.
     */
    private void executeOperation(ArrayList<String> selectedPaths, List selectedFiles) {
        FileOperationHelper.execute(this, selectedPaths, (operation, currentFile, currentSize) ->
                onOperationCallback(selectedFiles, operation, currentFile, currentSize));
    }

    /**
     * Posts the refresh to the UI thread, because the helper's callback thread is not known here.
     */
    private void onOperationCallback(final List selectedFiles, FileTask operation, int currentFile, int currentSize) {
        ThreadUtils.runOnUiThread(() -> onFilesRefreshed(selectedFiles));
    }

    /**
     * Removes the deleted objects from the matching CamouflageManager list first, so a later
     * getFiles for this path no longer returns them.
     */
    private void onFilesRefreshed(List selectedFiles) {
        if (FileNameUtils.isVideoPath(camouflagePath)) {
            CamouflageManager.getInstance().removeVideos(selectedFiles);
        } else if (FileNameUtils.isImagePath(camouflagePath)) {
            CamouflageManager.getInstance().removeImages(selectedFiles);
        } else if (FileNameUtils.isAudioPath(camouflagePath)) {
            CamouflageManager.getInstance().removeAudios(selectedFiles);
        }

        // The adapter removes its currently selected rows, which are expected to match the objects
        // copied before the operation.
        camouflageAdapter.removeSelected();

        // When the last row is gone the screen switches to the empty state; otherwise the overlay
        // stays hidden and the count is updated.
        if (camouflageAdapter.getItemCount() == 0) {
            setLoading(false);
            totalText.setText(getString(R.string.asj, 0));
        } else {
            setLoading(true);
            totalText.setText(getString(R.string.asj, camouflageAdapter.getItemCount()));
        }

        // Leaving edit mode clears the edit toolbar and delete bar; the scroller is redrawn
        // because the list length has changed.
        setEditMode(false);
        scroller.invalidate();
    }

    /**
     * Video resources are the defaults, so a path that matches no category gets the video title
     * and message.
     */
    private void showTipsDialog() {
        int titleRes = R.string.al8;
        if (FileNameUtils.isVideoPath(camouflagePath)) {
            titleRes = R.string.al8;
        } else if (FileNameUtils.isImagePath(camouflagePath)) {
            titleRes = R.string.al7;
        } else if (FileNameUtils.isAudioPath(camouflagePath)) {
            titleRes = R.string.ala;
        }

        int messageRes = R.string.g_;
        if (FileNameUtils.isVideoPath(camouflagePath)) {
            messageRes = R.string.g_;
        } else if (FileNameUtils.isImagePath(camouflagePath)) {
            messageRes = R.string.g6;
        } else if (FileNameUtils.isAudioPath(camouflagePath)) {
            messageRes = R.string.r3;
        }

        MaterialDialog alertDialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
        alertDialog.title(titleRes, null);
        alertDialog.message(messageRes, null, null);

        // The positive button only closes the dialog; the lambda returns Unit.INSTANCE because the
        // dialog library takes a Kotlin function.
        alertDialog.positiveButton(null, getString(R.string.jx), result -> Unit.INSTANCE);
        alertDialog.show();
    }

    /**
     * Keeps the activity flag and the adapter in step; the flag decides what the back button does.
     */
    public void setEditMode(boolean isEdit) {
        editMode = isEdit;

        toolbarEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(editMode ? View.GONE : View.VISIBLE);
        deleteContent.setVisibility(editMode ? View.VISIBLE : View.GONE);

        camouflageAdapter.setEditMode(isEdit);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only a second press closes the screen.
        if (editMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }
}
