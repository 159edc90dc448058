/*
 * Lists all downloads in a RecyclerView built in code, split into a running section and a finished
 * section. Each section gets a header row only when it has entries. refresh rebuilds the whole
 * list from the download manager on every resume, and the download menu also calls it after a
 * delete. The adapter's popup is dismissed before the activity is destroyed.
 */
package com.vallenix.fileexplorer.feature.download;

import ace.DownloadItem;
import ace.DownloadManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;

import java.util.ArrayList;
import java.util.List;

/** The downloads: those under way, then those finished, each group under its header. */
public class AceDownloadActivity extends AppCompatActivity {
  private DownloadAdapter adapter;

  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, AceDownloadActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.downloads);
    RecyclerView list = new RecyclerView(this);
    list.setLayoutManager(new LinearLayoutManager(this));
    adapter = new DownloadAdapter(this);
    list.setAdapter(adapter);
    setContentView(list);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Rebuilding on each resume keeps the list current with downloads that changed while the
    // screen was away.
    refresh();
  }

  @Override
  protected void onDestroy() {
    // Closes any popup the adapter has open before the window goes away.
    adapter.dismissPopup();
    super.onDestroy();
  }

  void refresh() {
    List<DownloadListItem> running = new ArrayList<>();
    List<DownloadListItem> done = new ArrayList<>();
    for (DownloadItem download : DownloadManager.getInstance().getDownloads()) {
      (download.getState() == DownloadItem.STATE_DONE ? done : running).add(new DownloadListItem(download));
    }
    List<DownloadListItem> items = new ArrayList<>();
    // Headers are added only for non-empty sections, so with no downloads at all the list stays
    // empty.
    if (!running.isEmpty()) {
      items.add(new DownloadListItem(getString(R.string.downloads_running)));
      items.addAll(running);
    }
    if (!done.isEmpty()) {
      items.add(new DownloadListItem(getString(R.string.downloads_done)));
      items.addAll(done);
    }
    adapter.setItems(items);
  }
}
