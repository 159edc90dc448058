/*
 * Holds one gallery page and switches among four child views found after inflation: a zoomable
 * subsampling view for still images, an ImageView that Glide fills for GIFs, a progress view and
 * an error view. bind records the item, URI and orientation, then takes the GIF path or the
 * subsampled path. showProgress and showError replace whatever is shown. The view's tag records
 * the state as a prefix plus path, which lets those two return early when the same state is
 * already shown. updateOrientation applies a changed orientation after bind.
 */
package com.vallenix.fileexplorer.ui.view;

import ace.FileTypeUtils;
import ace.GalleryItem;
import ace.RotationTransform;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.ex.file.manager.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.Objects;

public class AceGalleryImageViewContainer extends FrameLayout {

    /**
     * Paths ending in these extensions, matched case-sensitively, load with tiling off, so the
     * subsampling view decodes the image whole rather than in tiles.
     */
    private static final String[] NO_TILING_EXTENSIONS = {".bmp", ".ico", ".avif"};
    private View errorView;
    private ImageView gifImageView;
    private View progressView;
    private SubsamplingScaleImageView subsamplingView;
    /**
     * Set by bind so updateOrientation can compare and reload later; null until the first bind.
     */
    private GalleryItem currentItem = null;
    private Uri currentUri = null;
    private int currentOrientation = 0;

    public AceGalleryImageViewContainer(@NonNull Context context) {
        super(context);
    }

    /**
     * Shows only the GIF view and starts a Glide GIF load rotated by the item's orientation; a
     * failed load switches to the error view through showError.
     */
    private void loadGif(GalleryItem imageItem, Uri imageUri) {
        setViewVisibility(gifImageView, VISIBLE);
        setViewVisibility(subsamplingView, GONE);
        setViewVisibility(progressView, GONE);
        setViewVisibility(errorView, GONE);

        try {
            Glide.with(getContext())
                    .asGif()
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide put the drawable into the ImageView
                            // itself.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            showError(imageUri.getPath());
                            // Returning false leaves Glide's own failure handling for the target
                            // in place after the error view is shown.
                            return false;
                        }
                    })
                    .load(imageUri)
                    .transform(new RotationTransform(imageItem.getOrientation()))
                    .into(gifImageView);
        } catch (IllegalArgumentException e) {
        }
        // The success tag is set as soon as the request is issued; a later failure replaces it
        // through showError.
        setTag("load-sucess::" + imageUri.getPath());
    }

    private void loadSubsampled(GalleryItem imageItem, Uri imageUri) {
        setViewVisibility(gifImageView, GONE);
        setViewVisibility(subsamplingView, VISIBLE);
        setViewVisibility(progressView, GONE);
        setViewVisibility(errorView, GONE);
        // Clearing the tag means neither the progress check nor the error check matches, and only
        // onImageLoaded records success on this path.
        setTag(null);

        subsamplingView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onImageLoadError(Exception exception) {
                showError(imageUri.getPath());
            }

            @Override
            public void onImageLoaded() {
                setTag("load-sucess::" + imageUri.getPath());
            }

            @Override
            public void onPreviewLoadError(Exception exception) {
            }

            @Override
            public void onPreviewReleased() {
            }

            @Override
            public void onReady() {
            }

            @Override
            public void onTileLoadError(Exception exception) {
            }
        });

        // Orientation is set before the image source, so the image first appears already rotated.
        subsamplingView.setOrientation(imageItem.getOrientation());

        ImageSource source = ImageSource.uri(imageUri);

        for (String extension : NO_TILING_EXTENSIONS) {
            if (imageUri.getPath().endsWith(extension)) {
                source.tilingDisabled();
                break;
            }
        }

        subsamplingView.setImage(source);
    }

    /**
     * Tolerates a child view that was not found during inflation.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void showError(String imagePath) {
        // Returns early when the error for this same path is already showing, so repeated failures
        // do not redo the view switch.
        if (Objects.equals("load-error::" + imagePath, getTag())) {
            return;
        }
        setViewVisibility(subsamplingView, GONE);
        setViewVisibility(gifImageView, GONE);
        setViewVisibility(progressView, GONE);
        setViewVisibility(errorView, VISIBLE);
        setTag("load-error::" + imagePath);
    }

    /**
     * Expects onFinishInflate to have found the child views; the still-image path calls the
     * subsampling view without a null check.
     */
    public void bind(GalleryItem imageItem, Uri imageUri) {
        currentItem = imageItem;
        currentUri = imageUri;
        currentOrientation = imageItem.getOrientation();

        if (imageItem.isGif()) {
            loadGif(imageItem, imageUri);
        } else {
            loadSubsampled(imageItem, imageUri);
        }
    }

    /**
     * Shows the progress view with the file name taken from the item's path; the tag check skips
     * the work when progress for this path is already shown.
     */
    public void showProgress(GalleryItem imageItem) {
        if (Objects.equals("load-progress::" + imageItem.getPath(), getTag())) {
            return;
        }
        setViewVisibility(subsamplingView, GONE);
        setViewVisibility(gifImageView, GONE);
        setViewVisibility(progressView, VISIBLE);
        setViewVisibility(errorView, GONE);

        TextView messageView = progressView.findViewById(R.id.message);
        if (messageView != null) {
            messageView.setText(FileTypeUtils.getFileName(imageItem.getPath()));
        }

        setTag("load-progress::" + imageItem.getPath());
    }

    /**
     * Compares with the orientation stored at bind time. A GIF is loaded again because its
     * rotation is part of the Glide transform, while a still image only has its orientation
     * changed on the subsampling view.
     */
    public void updateOrientation() {
        if ((currentItem != null) && (currentItem.getOrientation() != currentOrientation)) {
            currentOrientation = currentItem.getOrientation();

            if (currentItem.isGif()) {
                loadGif(currentItem, currentUri);
            } else {
                subsamplingView.setOrientation(currentItem.getOrientation());
            }
        }
    }

    /** Back to the whole picture, unzoomed (the page is shown anew). */
    public void reset() {
        if (subsamplingView != null) {
            subsamplingView.resetScaleAndCenter();
        }
    }

    public ImageView getGifImageView() {
        return gifImageView;
    }

    public SubsamplingScaleImageView getImageView() {
        return subsamplingView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Any ID missing from the inflated layout leaves its field null, which setViewVisibility
        // tolerates.
        subsamplingView = findViewById(R.id.image_view_touch);
        gifImageView = findViewById(R.id.image_view_gif);
        progressView = findViewById(R.id.image_load_progress);
        errorView = findViewById(R.id.image_load_error);
    }

    public AceGalleryImageViewContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AceGalleryImageViewContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
