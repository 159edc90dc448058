/*
 * Builds the two-entry menu for one download. The open entry hands the target file to AppRunner;
 * the delete entry removes the download and refreshes the host when it is the download screen.
 * prepare must run once before filterItems. setDownload must run before any action, because the
 * actions read the download field when they run, not when they are built.
 */
package com.vallenix.fileexplorer.feature.download;

import ace.DownloadItem;
import ace.FileItem3;

import android.app.Activity;
import android.util.SparseArray;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.utils.AppRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The menu of a finished download: open its file, or delete it with the file. */
public class DownloadMenuBuilder {
  private final Activity activity;
  private final List<Integer> items = new ArrayList<>();
  private final SparseArray<Runnable> actions = new SparseArray<>();
  private DownloadItem download;

  public DownloadMenuBuilder(Activity activity) {
    this.activity = activity;
  }

  public void prepare() {
    items.add(R.string.b0);
    items.add(R.string.ak);
    actions.put(R.string.b0, () -> {
      // The file path is the download info's target entry; the same string is passed to openFile
      // as both arguments.
      String target = download.getInfo().optString("target");
      AppRunner.openFile(activity, target, target);
    });
    actions.put(R.string.ak, () -> {
      DownloadAdapter.deleteDownloads(Collections.singletonList(download), true);
      // Only the download screen is refreshed; any other host keeps its current list.
      if (activity instanceof AceDownloadActivity) {
        ((AceDownloadActivity) activity).refresh();
      }
    });
  }

  public void setDownload(DownloadItem download) {
    this.download = download;
  }

  public List<Integer> getItems() {
    return items;
  }

  /** The menu entries of the items; "open" only while the file is there. */
  public List<FileItem3> filterItems(List<Integer> labels) {
    List<FileItem3> menuItems = new ArrayList<>();
    for (int label : labels) {
      // The open entry is left out when the target file no longer exists, so only delete remains.
      if (label == R.string.b0 && !new File(download.getInfo().optString("target")).exists()) {
        continue;
      }
      // A label with no registered action gets a null runnable from the SparseArray.
      menuItems.add(new FileItem3(label, activity.getString(label), actions.get(label)));
    }
    return menuItems;
  }
}
