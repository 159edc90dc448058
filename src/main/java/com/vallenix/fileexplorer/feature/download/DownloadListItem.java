package com.vallenix.fileexplorer.feature.download;

import ace.DownloadItem;

/** A row of the download list: a header (type 1) with its title, or a download (type 2). */
public class DownloadListItem {
  private final int type;
  private final CharSequence title;
  private final DownloadItem download;

  public DownloadListItem(CharSequence title) {
    this.type = 1;
    this.title = title;
    this.download = null;
  }

  public DownloadListItem(DownloadItem download) {
    this.type = 2;
    this.title = null;
    this.download = download;
  }

  public int getType() {
    return type;
  }

  public CharSequence getTitle() {
    return title;
  }

  public DownloadItem getDownload() {
    return download;
  }
}
