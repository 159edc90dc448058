/*
 * Shows the stored bookmarks in a list in the reverse of the store's order. The caller picks an
 * entry type through the `start` extra. Tapping an entry dispatches that entry's URL with an
 * action code chosen by that type, then closes the screen. The more icon opens a confirmation
 * dialog whose positive button empties both the displayed list and the bookmark store. `onCreate`
 * wires the views first and then loads the data.
 */
package com.github.dalnovan.activity;

import ace.BookmarkEntry;
import ace.BookmarkListAdapter;
import ace.BookmarkStore;
import ace.BrowserActionDispatcher;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.browser.R;
import com.github.dalnovan.webview.info.WebsiteInfo;

import java.util.ArrayList;
import java.util.List;

public class BrowserBookmarkActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private BookmarkListAdapter adapter;

    private int entryType;

    /**
     * Clears the list returned by the adapter and the store, then refreshes the whole view because
     * every row is gone at once.
     */
    private void clearBookmarks() {
        adapter.getItems().clear();
        BookmarkStore.getInstance().clear();
        adapter.notifyDataSetChanged();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onMoreClick(View view) {
        showClearDialog();
    }

    /**
     * Entry type 0 sends action 80 and type 1 sends action 1. Any other type dispatches nothing,
     * but the screen still closes.
     */
    private void onItemClick(View view, BookmarkEntry bookmarkItem, int position) {
        WebsiteInfo.Info info = bookmarkItem.getInfo();
        if (entryType == 0) {
            BrowserActionDispatcher.getInstance().dispatch(80,info.getUrl());
        }
        if (entryType == 1) {
            BrowserActionDispatcher.getInstance().dispatch(1,info.getUrl());
        }
        finish();
    }

    private void onConfirmClear (DialogInterface dialog, int which) {
        clearBookmarks();
    }

    /**
     * Does nothing, so the cancel button only dismisses the dialog.
     */
    private static void onCancelClear (DialogInterface dialog, int which) {

    }

    private void showClearDialog() {
        new AlertDialog.Builder(this, R.style.a)
                .setTitle(R.string.b)
                .setPositiveButton(R.string.f, (dialog, which) -> onConfirmClear(dialog, which))
                .setNegativeButton(R.string.a, (dialog, which) -> onCancelClear(dialog, which))
                .create().show();
    }
    /**
     * The entry type travels as the "entryType" extra. `loadData` reads it back with a default of
     * 0.
     */
    public static void start(Context context,int entryType) {
        Intent starter = new Intent(context, BrowserBookmarkActivity.class);
        starter.putExtra("entryType",entryType);
        context.startActivity(starter);
    }

    protected void initViews() {
        ImageView ivBack = findViewById(R.id.f);
        TextView tvTitle = findViewById(R.id.t);
        ImageView ivMore = findViewById(R.id.o);
        recyclerView = findViewById(R.id.m);

        ivBack.setOnClickListener(view -> onBackClick(view));
        ivMore.setOnClickListener(view -> onMoreClick(view));

        tvTitle.setText(getString(R.string.d));
        ivMore.setVisibility(View.VISIBLE);
        ivMore.setImageResource(R.drawable.a);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // On first creation `adapter` has not been built yet; `loadData` attaches the real adapter
        // afterwards.
        recyclerView.setAdapter(adapter);
    }

    protected void loadData() {
        // Read before the click listener is set, so taps always see the type this screen was
        // started with.
        entryType = getIntent().getIntExtra("entryType",0);
        List<WebsiteInfo.Info> bookmarkList = BookmarkStore.getInstance().getBookmarks();
        List<BookmarkEntry> bookmarkItemList = new ArrayList<>();
        // Walks the store from its last item to its first. For example, a store holding A, B, C is
        // displayed as C, B, A.
        for (int i = bookmarkList.size() - 1; i >= 0; -- i) {
            WebsiteInfo.Info info = bookmarkList.get(i);
            bookmarkItemList.add(new BookmarkEntry(info));
        }
        adapter = new BookmarkListAdapter(this, bookmarkItemList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((view, bookmarkItem, position) ->
                onItemClick(view, bookmarkItem, position));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a);
        initViews();
        // Must follow `initViews`, because it uses the `recyclerView` that `initViews` finds.
        loadData();
    }
}
