/*
 * Shows bookmark entries in a RecyclerView and opens the one tapped. The list is reloaded from
 * BookmarkRepository and passed through BookmarkManager with the FAVORITES key on construction and
 * whenever the registered listener reports a change, moving to the UI thread first when needed. A
 * tap either opens the add-bookmark dialog or routes the entry's location through a chain of path
 * checks; converted paths are checked off the UI thread by PathCheckTask, which hands its answer
 * to PathOpenRunnable.
 */
package com.vallenix.fileexplorer.ui.homepage;

import ace.AccessPolicy;
import ace.AddBookmarkDialog;
import ace.BackgroundExecutor;
import ace.BookmarkChangeListener;
import ace.BookmarkKeys;
import ace.BookmarkLongClickListener;
import ace.BookmarkMenus;
import ace.BookmarkRepository;
import ace.FavoriteRefreshTask;
import ace.FileRepository;
import ace.FileTypeUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;
import com.vallenix.fileexplorer.utils.BookmarkManager;
import com.vallenix.fileexplorer.utils.entity.BookmarkData;

import java.util.ArrayList;

import np.NPFog;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	ArrayList<BookmarkData> bookmarks = new ArrayList<>();
	private BookmarkManager.BookmarkListener listener;
	private Context context;

	public FavoriteAdapter(Context context) {
		this.context = context;
		loadBookmarks();
		listener = new BookmarkChangeListener(this);
		// The listener stays registered until destroy() is called, so destroy() must be called
		// when the adapter is discarded.
		BookmarkManager.addListener(listener);
	}

	/**
	 * These static entry points let other classes reach the private refresh, menu and reload
	 * methods.
	 */
	public static void onBookmarksChanged(FavoriteAdapter adapter) {
		adapter.refreshOnUiThread();
	}

	public static boolean onBookmarkLongClick(FavoriteAdapter adapter, BookmarkData data, View view) {
		return adapter.showBookmarkMenu(data, view);
	}

	public static void reload(FavoriteAdapter adapter) {
		adapter.reloadBookmarks();
	}

	private void loadBookmarks() {
		// Clearing first keeps a reload from duplicating entries; the full notify is needed
		// because any entry may have changed.
		bookmarks.clear();
		bookmarks.addAll(BookmarkRepository.loadAll());
		BookmarkManager.populate(BookmarkKeys.FAVORITES, false, bookmarks);
		notifyDataSetChanged();
	}

	public void destroy() {
		if (listener != null) {
			BookmarkManager.removeListener(listener);
		}
	}

	@Override
	public int getItemCount() {
		return bookmarks.size();
	}

	@Override
	public BookmarkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(NPFog.d(2100611733), parent, false);
		return new BookmarkHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		BookmarkHolder bookmarkHolder = (BookmarkHolder)holder;
		BookmarkData data = bookmarks.get(position);
		Context context = bookmarkHolder.itemView.getContext();
		Drawable drawable = BookmarkRepository.iconFor(context, data.getAttribute("virtualKey"), data.targetLocation);
		((BookmarkHolder)holder).icon.setImageDrawable(drawable);
		((BookmarkHolder)holder).label.setText(data.shortcutName);
		bookmarkHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// data is captured per bind, so a recycled holder's click opens the entry it was
				// bound to last.
				openBookmark(data);
			}
		});
		bookmarkHolder.itemView.setOnLongClickListener(new BookmarkLongClickListener(this, data));

	}

	private void openBookmark(final BookmarkData data) {
		// An entry whose virtualKey is "add" acts as the add button rather than as a location.
		if ("add".equals(data.getAttribute("virtualKey"))) {
			new AddBookmarkDialog(context, false).show();
		} else if (context instanceof MainActivity) {
			final MainActivity activity = (MainActivity) context;
			try {
				String location = data.targetLocation;
				if (FileTypeUtils.isSpecialPath(location)) {
					activity.openSpecialPath(location);
				} else if (FileTypeUtils.needsPathConversion(location)) {
					// Converted paths go to PathCheckTask on a background executor, so the access
					// check does not run on the UI thread; the outcome arrives later through
					// PathOpenRunnable.
					final String path = FileTypeUtils.convertPath(location);
					PathCheckTask task = new PathCheckTask(this, activity, path);
					BackgroundExecutor.execute(task);
				} else {
					if (FileRepository.getInstance(activity).exists(location)) {
						// Any of these checks routes the location through access handling: below
						// LEVEL_ALL_FILES access is requested, at or above it a message is shown
						// instead of opening.
						if (FileRepository.getInstance(activity).needsSpecialAccess(location)
								|| FileTypeUtils.isProtectedPath(location) || FileTypeUtils.isRestrictedPath(location)
								|| FileTypeUtils.isPrivilegedPath(location) || FileTypeUtils.isSystemPath(location)) {
							if (activity.getAccessPolicy().getLevel() < AccessPolicy.LEVEL_ALL_FILES) {
								activity.requestPathAccess(location);
							} else {
								activity.showMessage(R.string.a63);
							}
						} else {
							activity.openLocation(null, location);
						}
					} else {
						// A missing location shows a message and nothing opens.
						activity.showMessage(R.string.a41);
					}
				}
			} catch (Exception e) {
				// Any exception from the checks or from opening is only printed, so the tap ends
				// without feedback.
				e.printStackTrace();
			}
		}
	}

	private void reloadBookmarks() {
		loadBookmarks();
	}

	private void refreshOnUiThread() {
		// The list change and notify must run on the main thread; from any other thread the reload
		// is posted there as a FavoriteRefreshTask.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			reloadBookmarks();
		} else {
			BackgroundExecutor.runOnUiThread(new FavoriteRefreshTask(this));
		}
	}

	private boolean showBookmarkMenu(BookmarkData item, View anchor) {
		Context contextWrapper = this.context;
		if (contextWrapper instanceof MainActivity) {
			BookmarkMenus.showBookmarkMenu((MainActivity) contextWrapper, item);
		}

		// Always false, whether or not the menu was shown.
		return false;
	}

	static class BookmarkHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView label;

		public BookmarkHolder(@NonNull View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(NPFog.d(2100545583));
			label = (TextView) itemView.findViewById(NPFog.d(2100546826));
		}
	}

}
