/*
 * start packs a card's key, path and view type into extras, and onCreate turns them into fragment
 * arguments (card_key, card_path, and view_mode for two kinds). The fragment it picks then serves
 * both the menu and back handling.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.AnalysisItem;
import ace.FileItem3;
import ace.ThemeConfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.base.BaseActivity;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AnalysisDirListFragment;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AnalysisDirPreviewListFragment;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AnalysisFileListFrament;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.XfApplicationFolderFragment;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.XfApplicationSensitiveFragment;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.XfDuplicateFileListFragment;


/**
 * The detail screen of one card of the analysis: the card's files in the list its kind needs.
 * It hands the card's key and path back (RESULT_OK), so that the analysis updates the card.
 */
public class AceAnalyzeResultActivity extends BaseActivity {
    /** Card keys of the analysis (ace.AnalysisHelper): the folder tree and the junk. */
    public static final int CARD_TREE = 5;
    public static final int CARD_JUNK = 6;

    /**
     * Set in onCreate on every path, so the menu and back handlers can use it without a null
     * check.
     */
    private AbsAnalysisResultDetailFrament fragment;

    public static void start(Activity activity, AnalysisItem item) {
        Intent intent = new Intent(activity, AceAnalyzeResultActivity.class);
        intent.putExtra("analysis_result_card_key", item.getCardType());
        intent.putExtra("analysis_result_card_path", item.getPath());
        intent.putExtra("analysis_result_view_type", item.getViewType());
        activity.startActivityForResult(intent, AceAnalyzeActivity.REQUEST_ANALYSIS_RESULT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme("Dark".equals(ThemeConfig.getCurrentTheme()) ? R.style.analysis_result_dark : R.style.analysis_result_light);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analysis_result_activity);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // A missing extra gives -1, which matches none of the key tests, so the view type decides;
        // with both missing the plain file list is shown.
        int key = intent.getIntExtra("analysis_result_card_key", -1);
        int viewType = intent.getIntExtra("analysis_result_view_type", -1);
        Bundle args = new Bundle();
        args.putInt("card_key", key);
        args.putString("card_path", intent.getStringExtra("analysis_result_card_path"));
        // Keys are tested before view types, so a card with key 5 and view type 14 gets the folder
        // tree, not the application folder list.
        if (key == 20 || key == 7) {
            fragment = new XfDuplicateFileListFragment();
            args.putInt("view_mode", 2);
        } else if (key == CARD_TREE) {
            fragment = new AnalysisDirListFragment();
            args.putInt("view_mode", 1);
        } else if (key == CARD_JUNK) {
            fragment = new AnalysisDirPreviewListFragment();
        } else if (viewType == 14) {
            fragment = new XfApplicationFolderFragment();
        } else if (viewType == 15) {
            fragment = new XfApplicationSensitiveFragment();
        } else {
            fragment = new AnalysisFileListFrament();
        }
        fragment.setArguments(args);
        // commitNow adds the fragment before onCreate returns instead of on a later pass of the
        // main loop.
        getSupportFragmentManager().beginTransaction().replace(R.id.analysis_result_container, fragment).commitNow();
        Intent result = new Intent();
        result.putExtra("analysis_result_card_key", key);
        result.putExtra("analysis_result_card_path", intent.getStringExtra("analysis_result_card_path"));
        // The result is set once, at creation, so leaving by back or by the up arrow always
        // returns RESULT_OK with the same key and path.
        setResult(Activity.RESULT_OK, result);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (FileItem3 item : fragment.getMenuItems()) {
            // Each item becomes an action with no id of its own, so clicks reach it only through
            // its listener.
            MenuItem menuItem = menu.add(item.title).setIcon(item.icon).setVisible(item.visible)
                    .setOnMenuItemClickListener(item.listener);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow goes the same way as back, so the fragment gets the first chance to
            // handle it.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // handleBack returning true keeps the screen open; false lets it close.
        if (!fragment.handleBack()) {
            super.onBackPressed();
        }
    }
}
