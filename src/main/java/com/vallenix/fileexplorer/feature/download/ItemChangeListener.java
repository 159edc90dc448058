/*
 * Forwards download change callbacks to the adapter: each onChanged posts an ItemChangedRunnable
 * to the UI thread, ignoring total and current, to refresh the row at the position fixed at
 * construction.
 */
package com.vallenix.fileexplorer.feature.download;

import ace.BackgroundExecutor;
import ace.DownloadItem;
import ace.DownloadListener;

class ItemChangeListener implements DownloadListener {
  final DownloadAdapter adapter;
  final int position;

  ItemChangeListener(DownloadAdapter downloadAdapter, int position) {
    this.adapter = downloadAdapter;
    this.position = position;
  }

  @Override
  public void onChanged(DownloadItem download, int total, int current) {
    BackgroundExecutor.runOnUiThread(new ItemChangedRunnable(this));
  }
}
