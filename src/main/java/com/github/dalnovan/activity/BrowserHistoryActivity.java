/*
 * Lists the browsing history in the reverse of the store's order and lets the user reopen an entry
 * or wipe everything. The `entryType` extra given to `start` decides which action code carries the
 * tapped URL to the dispatcher. The screen then finishes. Clearing goes through a confirmation
 * dialog and empties both the adapter's list and the history store. Views are wired in
 * `initViews`, and the adapter is created later in `loadData`.
 */
package com.github.dalnovan.activity;

import ace.BrowserActionDispatcher;
import ace.HistoryEntry;
import ace.HistoryListAdapter;
import ace.HistoryStore;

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

public class BrowserHistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private HistoryListAdapter adapter;

    private int entryType;

    /**
     * Removing a list's own contents from itself leaves it empty. The history store is cleared
     * too, and the full refresh redraws the now-empty list.
     */
    private void clearHistory() {
        adapter.getItems().removeAll(adapter.getItems());
        HistoryStore.getInstance().clear();
        adapter.notifyDataSetChanged();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onMoreClick(View view) {
        showClearDialog();
    }

    /**
     * With type 0 the URL goes out as action 80, and with type 1 as action 1. Other types close
     * the screen without dispatching.
     */
    private void onItemClick(View view, HistoryEntry historyItem, int position) {
        WebsiteInfo.Info info = historyItem.getInfo();
        if (entryType == 0) {
            BrowserActionDispatcher.getInstance().dispatch(80,info.getUrl());
        }
        if (entryType == 1) {
            BrowserActionDispatcher.getInstance().dispatch(1,info.getUrl());
        }
        finish();
    }

    private void onConfirmClear (DialogInterface dialog, int which) {
        clearHistory();
    }

    /**
     * An intentionally empty handler, so the negative button just closes the dialog.
     */
    private static void onCancelClear (DialogInterface dialog, int which) {

    }

    private void showClearDialog() {
        new AlertDialog.Builder(BrowserHistoryActivity.this, R.style.a)
                .setTitle(R.string.b)
                .setPositiveButton(R.string.f, (dialog, which) ->  onConfirmClear(dialog, which))
                .setNegativeButton(R.string.a, (dialog, which) -> onCancelClear(dialog, which))
                .create().show();
    }

    /**
     * Puts the type under "entryType", the key `loadData` reads. A missing extra becomes 0 there.
     */
    public static void start(Context context,int entryType) {
        Intent starter = new Intent(context, BrowserHistoryActivity.class);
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

        tvTitle.setText(getString(R.string.e));
        ivMore.setVisibility(View.VISIBLE);
        ivMore.setImageResource(R.drawable.a);
        // No adapter is set here; `loadData` sets it once the history entries are built.
        recyclerView.setLayoutManager(new LinearLayoutManager(BrowserHistoryActivity.this));
    }

    protected void loadData() {
        entryType = getIntent().getIntExtra("entryType",0);
        List<WebsiteInfo.Info> historyList = HistoryStore.getInstance().getHistory();
        List<HistoryEntry> historyItemList = new ArrayList<>();
        // Iterates backwards over the store. For example, stored entries X, Y become rows Y, X.
        for (int i = historyList.size() - 1; i >= 0; -- i) {
            WebsiteInfo.Info info = historyList.get(i);
            historyItemList.add(new HistoryEntry(info));
        }
        adapter = new HistoryListAdapter(BrowserHistoryActivity.this, historyItemList);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((view, historyItem, position) ->
                onItemClick(view, historyItem, position));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c);
        initViews();
        // Runs after `initViews`, since it needs the `recyclerView` found there.
        loadData();
    }
}
