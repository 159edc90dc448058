/*
 * Shows downloads in a RecyclerView, mixing header rows (view type 1) with download rows (any
 * other type). onBindViewHolder resets a row's progress helper, attaches click handlers and
 * listeners to the DownloadItem, then calls bindItemState to choose icons, layouts and the action
 * button's behavior for the item's state. Running or paused items also get a DownloadObserver,
 * kept in the shared DownloadRegistry map keyed by download id so that each id has at most one.
 * Finished rows open a popup menu that dims the activity window, and restoreWindowAlpha reverses
 * that dimming. deleteDownloads cancels downloads, removes them from DownloadManager and deletes
 * their files on a background thread.
 */
package com.vallenix.fileexplorer.feature.download;

import ace.DownloadItem;
import ace.DownloadManager;
import ace.DownloadObserver;
import ace.DownloadRegistry;
import ace.ActivityDownloadListener;
import ace.DirectDownload;
import ace.FileItem3;
import ace.FileRepository;
import ace.FileSizeFormatter;
import ace.FileTypeUtils;
import ace.FileUtils;
import ace.LinkUtils;
import ace.PopupMenuView;
import ace.NameUtils;
import ace.PathEntry;
import ace.PathUtils;
import ace.ProgressHelper;
import ace.ResourceUtils;
import ace.ToastUtils;
import ace.ViewImageUtils;
import ace.WindowAlphaListener;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.audio.SongListAdapter;
import com.vallenix.fileexplorer.utils.AppRunner;
import com.vallenix.fileprovider.error.FileProviderException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import np.NPFog;

public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private LayoutInflater inflater;
  /**
   * setItems copies the caller's rows into this list, so later changes to the caller's list don't
   * show until setItems is called again.
   */
  private List<DownloadListItem> items = new ArrayList<>();
  /**
   * Resolved once from the theme's secondary text color and used to tint every status and action
   * icon.
   */
  private int textColor;

  /**
   * Holds the popup last shown by showPopupMenu and stays null until the first one. It is not
   * cleared on dismiss, which is why isPopupShowing also checks isShowing.
   */
  private PopupWindow popupWindow;

  public DownloadAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    textColor = ResourceUtils.resolveColor(context, android.R.attr.textColorSecondary);
  }

  public void dismissPopup() {
    if(popupWindow != null) {
      popupWindow.dismiss();
    }
  }

  public boolean isPopupShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  public void setItems(List<DownloadListItem> items) {
    this.items.clear();
    this.items.addAll(items);
    // Every row is redrawn because the whole list may have changed.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // The row's own type picks the holder: 1 becomes a header in onCreateViewHolder, and any other
    // value becomes a download row.
    return items.get(position).getType();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    if(viewType == 1) {
      View v = inflater.inflate(R.layout.hf,parent,false);
      return new HeaderViewHolder(v);
    }
    else {
      View v = inflater.inflate(R.layout.he,parent,false);
      return new DownloadViewHolder(v);
    }
  }

  /**
   * Row states, as the status icon handler treats them: 1 and 5 start, 3 resumes, 2 pauses, 4 is
   * finished. The message is cleared first because recycled holders keep the previous row's
   * message; onBindViewHolder resets the progress helper before binding.
   */
  private void bindItemState(DownloadViewHolder vh, final DownloadItem download) {
    int state = download.getState();
    vh.progressHelper.setMessage(null);
    if(state == DownloadItem.STATE_NEW
            || state == DownloadItem.STATE_PAUSED
            || state == DownloadItem.STATE_STOPPED) {
      vh.statusIcon.setVisibility(View.VISIBLE);
      vh.thumbnail.setVisibility(View.GONE);
      vh.statusIcon.setImageDrawable(
              ViewImageUtils.tintDrawable(
                      context.getResources().getDrawable(NPFog.d(2100414531)),
                      textColor));
      vh.infoLayout.setVisibility(View.GONE);
      vh.progressLayout.setVisibility(View.VISIBLE);
      vh.actionButton.setImageDrawable(
              ViewImageUtils.tintDrawable(context.getResources().getDrawable(R.drawable.a93),
                      textColor));
      // For unfinished rows the action button cancels the download and deletes its target and
      // partial file through deleteDownloadItem.
      vh.actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DownloadAdapter.this.deleteDownloadItem(download);
        }
      });

      // Only a stopped direct download restores its saved byte counts here. For example, 40 of 100
      // bytes shows the bar at 40 of 100 with the stopped message. The title is set from the info
      // only when no bytes were downloaded.
      if(download instanceof DirectDownload && state == DownloadItem.STATE_STOPPED) {
        vh.progressHelper.progressListener.onProgress(download, download.progress);
        vh.progressHelper.setMessage(context.getString(NPFog.d(2099956815)));
        vh.progressHelper.setMax(download.progress.totalSize);
        vh.progressHelper.setProgress(download.progress.downloadedSize);
        if(download.progress.downloadedSize == 0) {
          vh.progressHelper.setTitle(download.getInfo().optString("title"));
        }
      }
    }
    else if(state == DownloadItem.STATE_RUNNING) {
      vh.statusIcon.setVisibility(View.VISIBLE);
      vh.thumbnail.setVisibility(View.GONE);
      vh.statusIcon.setImageDrawable(
              ViewImageUtils.tintDrawable(
                      context.getResources().getDrawable(NPFog.d(2100414532)),
                      textColor));
      vh.infoLayout.setVisibility(View.GONE);
      vh.progressLayout.setVisibility(View.VISIBLE);
      vh.progressHelper.setTitle(download.getInfo().optString("title"));
      vh.actionButton.setImageDrawable(
              ViewImageUtils.tintDrawable(context.getResources().getDrawable(R.drawable.a93),
                      textColor));
      vh.actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DownloadAdapter.this.deleteDownloadItem(download);
        }
      });

      if(download instanceof DirectDownload) {
        vh.progressHelper.setMessage(null);
      }
    }
    else if(state == DownloadItem.STATE_DONE) {
      vh.statusIcon.setVisibility(View.GONE);
      vh.thumbnail.setVisibility(View.VISIBLE);
      vh.thumbnail.setImageDrawable(
              FileUtils.getIcon(String.valueOf(
                      NameUtils.getIconKey(download.getInfo().optString("title")))));
      vh.infoLayout.setVisibility(View.VISIBLE);
      vh.progressLayout.setVisibility(View.GONE);
      // The size label is looked up inside infoLayout on each bind, because the holder does not
      // keep it.
      TextView additionalInfo = (TextView) vh.infoLayout.findViewById(NPFog.d(2100544464));
      vh.titleText.setText(download.getInfo().optString("title"));
      String targetPath = download.getInfo().optString("target");
      // A virtual target that is not a link gets a suffix in parentheses. The suffix is a string
      // resource formatted with an empty argument, with double quotes stripped and spaces trimmed.
      if(FileTypeUtils.isVirtualPath(targetPath)) {
        if(!LinkUtils.isLinkPath(targetPath)) {
          vh.titleText.setText(vh.titleText.getText() + "  (" + context.getString(R.string.mc, "")
                  .replaceAll("\"", "").trim() + ")");
        }
      }
      additionalInfo.setText(
              FileSizeFormatter.formatSize(
                      download.getInfo().optLong("size")));

      vh.actionButton.setImageDrawable(
              ViewImageUtils.tintDrawable(context.getResources().getDrawable(NPFog.d(2100413324)), textColor));
      // Finished rows use the action button to open the popup menu instead of deleting.
      vh.actionButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          DownloadAdapter.this.showPopupMenu(v, download);
        }
      });
    }
  }

  private void showPopupMenu(View resId, final DownloadItem download) {
    // The cast requires the adapter to have been built with an Activity context.
    final Activity activity = (Activity) context;
    // Only one popup exists at a time, so any visible one is dismissed before the field is
    // replaced.
    if(isPopupShowing()) {
      dismissPopup();
    }

    PopupMenuView builder = new PopupMenuView(context, 5) {
      @Override
      public void onItemClick(int position, FileItem3 fileItem) {
        // Every menu click dismisses the popup window.
        popupWindow.dismiss();
      }
    };
    // The entries come from a DownloadMenuBuilder bound to this download and are filtered before
    // they reach the menu view.
    DownloadMenuBuilder menuBuilder = new DownloadMenuBuilder(activity);
    menuBuilder.prepare();
    menuBuilder.setDownload(download);
    builder.setItems(menuBuilder.filterItems(menuBuilder.getItems()));

    popupWindow = new PopupWindow(
            builder.getView(),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    // The background drawable, together with outside-touchable and focusable, lets a tap outside
    // the popup or the back key dismiss it.
    popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setOnDismissListener(new WindowAlphaListener(activity));
    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
    // Half alpha plus FLAG_DIM_BEHIND dims the activity behind the popup, and restoreWindowAlpha
    // undoes exactly these two changes.
    params.alpha = 0.5f;
    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    activity.getWindow().setAttributes(params);
    // The offset is computed from the anchor view and the popup's content and is applied from the
    // window's top-start corner.
    int[] offset = SongListAdapter.computePopupOffset(resId, popupWindow.getContentView());
    popupWindow.showAtLocation(resId, Gravity.TOP | Gravity.START, offset[0], offset[1]);
  }

  static class HeaderViewHolder extends RecyclerView.ViewHolder {
    TextView label;

    public HeaderViewHolder(@NonNull View itemView) {
      super(itemView);
      label = (TextView) itemView.findViewById(NPFog.d(2100546025));
    }
  }

  /**
   * Child views are looked up once per holder and reused across rebinds.
   */
  static class DownloadViewHolder extends RecyclerView.ViewHolder {
    ImageView thumbnail, statusIcon;
    ViewGroup infoLayout;
    ViewGroup progressLayout;
    TextView titleText;
    ImageView actionButton;
    ProgressHelper progressHelper;

    public DownloadViewHolder(@NonNull View itemView) {
      super(itemView);
      thumbnail = (ImageView) itemView.findViewById(NPFog.d(2100544349));
      statusIcon = (ImageView) itemView.findViewById(NPFog.d(2100544347));
      infoLayout = (ViewGroup) itemView.findViewById(NPFog.d(2100546029));
      progressLayout = (ViewGroup) itemView.findViewById(NPFog.d(2100546768));
      titleText = (TextView) itemView.findViewById(NPFog.d(2100546974));
      actionButton = (ImageView) itemView.findViewById(NPFog.d(2100546026));
      // The cast requires the row to have been inflated with an Activity context.
      progressHelper = new ProgressHelper((Activity) itemView.getContext(), progressLayout) {
        @Override
        protected int getProgressLayoutId() {
          return R.id.progress_layout;
        }
      };
    }
  }

  /**
   * Wraps one download in a list and always deletes its target files as well.
   */
  private void deleteDownloadItem(DownloadItem download) {
    List<DownloadItem> downloads = new ArrayList<>();
    downloads.add(download);
    deleteDownloads(downloads, true);
  }

  public static void restoreWindowAlpha(Activity context) {
    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
    // Resets alpha to fully opaque and clears the dim flag that showPopupMenu set.
    lp.alpha = 1.0f;
    context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    context.getWindow().setAttributes(lp);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
    if(holder instanceof HeaderViewHolder) {
      HeaderViewHolder vh = (HeaderViewHolder) holder;
      vh.label.setText(items.get(position).getTitle());
    }
    else {
      DownloadViewHolder vh = (DownloadViewHolder) holder;
      final DownloadItem download = items.get(position).getDownload();
      // Holders are recycled, so the helper is reset before it is bound to the new download, or
      // the previous row's progress would show.
      vh.progressHelper.reset();
      vh.progressHelper.bind(download);
      vh.progressHelper.setTitle(download.getInfo().optString("title"));
      // A bar is shown only for unfinished downloads that have progress. With totalSize 2048 and
      // 512 bytes downloaded, the bar reads 512 of 2048; a totalSize of 0 or less gives an
      // indeterminate bar.
      if(download.getState() != DownloadItem.STATE_DONE && download.progress != null) {
        if(download.progress.totalSize > 0) {
          vh.progressHelper.setMax(download.progress.totalSize);
          vh.progressHelper.setProgress(download.progress.downloadedSize);
        }
        else {
          vh.progressHelper.setIndeterminate();
        }
      }
      vh.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Tapping a row acts only on finished downloads. A virtual target that no longer exists
          // shows a toast with the title; any other target is opened.
          if(download.getState() == DownloadItem.STATE_DONE) {
            try {
              String targetPath = download.getInfo().optString("target");
              if(FileTypeUtils.isVirtualPath(targetPath)
                      && !FileRepository.getInstance().exists(targetPath)) {
                ToastUtils.show(context, context.getString(
                        NPFog.d(2099957358),
                        new Object[]{download.getInfo().optString("title")}),
                        0);
              }
              else {
                AppRunner.openFile((Activity) context, targetPath, targetPath);
              }
            }
            catch(FileProviderException e) {
              // The toast falls back to toString when the exception has no message.
              ToastUtils.show(context, e.getMessage() != null ? e.getMessage() : e.toString(), 0);
            }
          }
        }
      });

      vh.statusIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // NEW and STOPPED start the download, PAUSED resumes it and RUNNING pauses it; a
          // finished row has no effect because its icon is hidden.
          int state = download.getState();
          if(state == DownloadItem.STATE_NEW) {
            download.start();
          }
          else if(state == DownloadItem.STATE_PAUSED) {
            download.resume();
          }
          else if(state == DownloadItem.STATE_STOPPED) {
            download.start();
          }
          else if(state == DownloadItem.STATE_RUNNING) {
            download.pause();
          }
        }
      });
      // Listeners are attached on every bind. They use this holder's helper and the position at
      // bind time, so state changes refresh that index through ItemChangeListener.
      download.setProgressListener(vh.progressHelper.progressListener);
      download.setStateListener(new ItemChangeListener(this, position));
      // Only direct downloads get an activity listener.
      if(download instanceof DirectDownload) {
        Activity activity = (Activity) context;
        download.setActivityListener(new ActivityDownloadListener(activity));
      }
      // The state layout is applied after the listeners are attached.
      bindItemState(vh, download);
      // For running or paused downloads, an observer is created only when the registry has none
      // for this id. Any posted notification is cancelled first when notificationId is above 0.
      if(download.getState() == DownloadItem.STATE_RUNNING
              || download.getState() == DownloadItem.STATE_PAUSED) {
        Map<Long, DownloadObserver> registry = DownloadRegistry.observers;
        DownloadObserver observer = registry.get(download.getId());
        if(observer == null) {
          if(download.notificationId > 0) {
            NotificationManager nm = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(download.notificationId);
          }
          Activity a = (Activity) context;
          observer = new DownloadObserver(a, context.getString(NPFog.d(2099956630)), download) {
            @Override
            protected void onDownloadFinished(DownloadItem downloadItem) {
              // Removing the entry on finish or stop lets a later bind create a fresh observer for
              // the same id.
              DownloadRegistry.observers.remove(downloadItem.getId());
            }

            @Override
            protected void onDownloadStopped(DownloadItem downloadItem) {
              DownloadRegistry.observers.remove(downloadItem.getId());
            }
          };
          registry.put(download.getId(), observer);
        }
      }
    }
  }

  /**
   * Null entries are skipped. Each download is cancelled before its files are queued and before it
   * is removed from the manager.
   */
  public static void deleteDownloads(final List<DownloadItem> downloads, boolean deleteTarget) {
    final List<PathEntry> request = new LinkedList<>();
    for(DownloadItem downloadItem : downloads) {
      if(downloadItem != null) {
        downloadItem.cancel();
        if(deleteTarget) {
          String targetPath = downloadItem.getInfo().optString("target");
          // The target path is queued whether or not the file exists, while the partial file is
          // queued only if it exists.
          request.add(new PathEntry(targetPath, true));
          File targetFile = PathUtils.getPartialFile(targetPath);
          if(targetFile.exists()) {
            request.add(new PathEntry(targetFile.getPath(), true));
          }
        }
        DownloadManager.getInstance().remove(downloadItem);
      }
    }
    // A thread starts only when something was queued, so deleteTarget false touches no files.
    // Delete failures are only printed.
    if(request.size() > 0) {
      Thread t = new Thread("Delete Downloads") {
        @Override
        public void run() {
          try {
            FileRepository.getInstance().delete(request);
          }
          catch(FileProviderException e) {
            e.printStackTrace();
          }
          request.clear();
        }
      };
      t.start();
    }
  }
}
