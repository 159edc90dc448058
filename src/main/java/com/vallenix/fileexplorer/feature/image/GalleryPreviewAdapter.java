/*
 * Feeds a RecyclerView strip of thumbnails from a GalleryItemSource, highlights one selected
 * position and reports taps to a PreviewClickListener. The item count is cached and refreshed only
 * by refreshItems and setSelection, so getItemCount can lag the source until one of them runs.
 * Each thumbnail is tagged with its path and position. Remote items resolve their URI on a
 * background thread and post back, while local ones resolve inline. Every load first checks that
 * tag and the hosting activity, so late results do not land on a recycled view or a closing
 * screen.
 */
package com.vallenix.fileexplorer.feature.image;

import ace.BackgroundExecutor;
import ace.GalleryItem;
import ace.GalleryItemSource;
import ace.PreviewClickListener;
import ace.UriResolver;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.ex.file.manager.R;
import com.bumptech.glide.Glide;

import java.util.List;

import np.NPFog;

public class GalleryPreviewAdapter extends RecyclerView.Adapter<GalleryPreviewAdapter.ViewHolder> {

    private final GalleryItemSource dataSource;
    /**
     * Cached copy of the source count, returned by getItemCount.
     */
    private int itemCount;
    /**
     * Kept within 0..itemCount-1 by setSelection and updateSelection, or 0 when there are no
     * items.
     */
    private int selectedPosition = 0;
    private final PreviewClickListener clickListener;
    /**
     * Marker payload compared by identity, which tells a selection-only rebind apart from a full
     * one.
     */
    private final Object selectionPayload = new Object();

    public GalleryPreviewAdapter(GalleryItemSource dataSource, PreviewClickListener clickListener) {
        this.dataSource = dataSource;
        this.clickListener = clickListener;
        this.itemCount = dataSource.getCount();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(NPFog.d(2100611376), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GalleryItem item = dataSource.getItem(position);

        if (item == null) {
            holder.thumbnail.setImageResource(R.drawable.ic_outer_image_unknown);
        } else {
            bindItem(holder.thumbnail, item, position);

        }
        // The selection is compared with the holder's current adapter position rather than the
        // position passed in.
        holder.thumbnail.setOnClickListener(v -> onItemClicked(holder, v));
        boolean selected = selectedPosition == holder.getAdapterPosition();
        holder.setSelectedState(selected);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is checked; any other payload, or none, leads to a full rebind.
        if (payloads.size() > 0 && selectionPayload.equals(payloads.get(0))) {
            boolean selected = selectedPosition == holder.getAdapterPosition();
            holder.setSelectedState(selected);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    private void bindItem(ImageView imageView, GalleryItem item, int position) {
        // A path "/p/x.jpg" at position 2 gives "/p/x.jpg#2", so a view reused for another
        // position carries a different tag and rejects the old result.
        String viewTag = item.getPath() + "#" + position;
        imageView.setTag(viewTag);
        // The placeholder is shown first, so a reused view never shows the previous thumbnail
        // while loading.
        imageView.setImageResource(R.drawable.ic_outer_image_unknown);

        if (item.isRemote()) {

            loadThumbnailInBackground(imageView, item, viewTag);
        } else {
            loadThumbnail(imageView, viewTag, UriResolver.resolve(item));
        }
    }

    private void loadThumbnail(ImageView imageView, String viewTag, Uri imageUri) {
        // Skipped when the view was rebound to another item meanwhile or its activity is closing.
        if (isViewStale(imageView, viewTag)) {
            return;
        }

        if (imageUri == null) {
            imageView.setImageResource(R.drawable.ic_outer_image_unknown);
            return;
        }

        loadWithGlide(imageView, imageUri);
    }

    private Activity findActivity(Context context) {
        Context current = context;
        // Walks the wrapper chain and returns null when no Activity is found, such as for an
        // application context.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    private void loadImageDirect(ImageView imageView, String viewTag, Uri uri) {
        loadThumbnail(imageView, viewTag, uri);
    }

    private void requestThumbnail(GalleryItem item, ImageView imageView, String viewTag) {
        // Runs on a background thread; only the view update goes back to the UI thread.
        Uri cachedUri = UriResolver.resolve(item);
        BackgroundExecutor.runOnUiThread(() -> loadImageDirect(imageView, viewTag, cachedUri));
    }


    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            // Cancels any pending Glide load so it cannot finish into the reused view; the
            // exception Glide throws for a destroyed activity is ignored.
            Glide.with(holder.thumbnail).clear(holder.thumbnail);
        } catch (IllegalArgumentException ignored) {
        }
    }

    public void refreshItems() {
        itemCount = dataSource.getCount();
        notifyDataSetChanged();
    }

    public void setSelection(int sizeHint, int position) {
        // sizeHint 未使用，始终以数据源最新数量为准。
        int actualCount = dataSource.getCount();
        itemCount = actualCount;
        // When empty, the selection resets to 0 and the whole list is redrawn.
        if (actualCount <= 0) {
            selectedPosition = 0;
            notifyDataSetChanged();
            return;
        }
        // With 5 items, position 9 becomes 4 and position -3 becomes 0.
        selectedPosition = Math.max(0, Math.min(position, actualCount - 1));
        notifyDataSetChanged();
    }

    public void updateSelection(int position) {
        // This uses the cached count, not the source, so a size change must first pass through
        // refreshItems or setSelection.
        int newSize = itemCount;
        int oldPosition = selectedPosition;

        if (newSize <= 0) {
            selectedPosition = 0;
            return;
        }

        int sanitizedPosition = Math.max(0, Math.min(position, newSize - 1));
        selectedPosition = sanitizedPosition;

        // With 5 items, moving from 1 to 3 notifies positions 1 and 3 with the payload, so only
        // their frames are redrawn; reselecting the same position notifies once.
        if (oldPosition >= 0 && oldPosition < newSize && oldPosition != sanitizedPosition) {
            notifyItemChanged(oldPosition, selectionPayload);
        }
        if (sanitizedPosition >= 0 && sanitizedPosition < newSize) {
            notifyItemChanged(sanitizedPosition, selectionPayload);
        }
    }

    private void onItemClicked(ViewHolder holder, View view) {
        int position = holder.getAdapterPosition();
        clickListener.onItemClick(position);
    }


    private void loadWithGlide(ImageView imageView, Uri uri) {
        // The tag is read from the view itself here, so the check below can only fail on a null
        // tag or a closing activity.
        Object viewTag = imageView.getTag();
        if (isViewStale(imageView, viewTag)) {
            return;
        }

        try {
            Glide.with(imageView)
                    .load(uri)
                    .centerCrop()
                    .error(R.drawable.ic_outer_image_unknown)
                    .into(imageView);
        } catch (IllegalArgumentException ignored) {
            // Glide 在目标所在的 Activity 已销毁时会抛出 IllegalArgumentException，这里直接忽略。
        }
    }

    private void loadThumbnailInBackground(ImageView imageView, GalleryItem item, String viewTag) {
        BackgroundExecutor.execute(() -> requestThumbnail(item, imageView, viewTag));
    }

    private boolean isViewStale(ImageView imageView, Object expectedTag) {
        if (imageView == null) {
            return true;
        }

        if (expectedTag == null || !expectedTag.equals(imageView.getTag())) {
            return true;
        }

        Activity activity = findActivity(imageView.getContext());
        if (activity == null) {
            // With no activity to check, the view is treated as still live.
            return false;
        }

        return activity.isFinishing() || activity.isDestroyed();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final View selectionFrame;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(NPFog.d(2100546644));
            selectionFrame = itemView.findViewById(NPFog.d(2100546188));
        }

        public void setSelectedState(boolean selected) {
            if (selected) {
                selectionFrame.setBackground(ContextCompat.getDrawable(selectionFrame.getContext(),
                        R.drawable.a69));
            } else {
                selectionFrame.setBackground(ContextCompat.getDrawable(selectionFrame.getContext(),
                        R.drawable.a6_));
            }
        }
    }
}
