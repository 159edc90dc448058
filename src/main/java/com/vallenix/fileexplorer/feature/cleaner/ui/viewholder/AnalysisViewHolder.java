/*
 * Base for the analysis list rows. Each constructor inflates a layout, stores the context and then
 * calls initViews, so subclasses look up their views once. Subclasses fill the row for an item in
 * bind. Shared helpers toggle a loading spinner, dim a row, and load file icons through three
 * paths.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AnalysisItem;
import ace.AppFile;
import ace.FileItem2;
import ace.FileUtils;
import ace.ImageLoader;
import kotlin.Unit;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.lorvono.utils.PackageUtilsKT;
import com.github.ybq.android.spinkit.SpinKitView;

import np.NPFog;

public abstract class AnalysisViewHolder extends RecyclerView.ViewHolder {
    protected Context context;

    /**
     * Inflates with no parent, so layout parameters declared on the layout's root element are
     * dropped.
     */
    public AnalysisViewHolder(Context context, int layoutId) {
        super(LayoutInflater.from(context).inflate(layoutId, null));
        this.context = context;
        // initViews runs before subclass field initializers, so subclass fields set there must
        // have no initializers, or those initializers would overwrite them. context is assigned
        // first so that initViews can use it.
        initViews(itemView);
    }

    public AnalysisViewHolder(Context context, int layoutId, ViewGroup parent) {
        // Inflating against the parent without attaching keeps the root element's layout
        // parameters; RecyclerView attaches the view itself.
        super(LayoutInflater.from(context).inflate(layoutId, parent, false));
        this.context = context;
        initViews(itemView);
    }

    public abstract void bind(AnalysisItem item, Context context);

    protected abstract void initViews(View itemView);

    /**
     * 显示加载动画
     */
    protected void showSpinner() {
        // The lookup returns null when a layout has no spinner. The null check lets every subclass
        // layout call this.
        SpinKitView spinner = itemView.findViewById(NPFog.d(2100543932));
        if (null != spinner) spinner.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏加载动画
     */
    protected void hideSpinner() {
        SpinKitView spinner = itemView.findViewById(NPFog.d(2100543932));
        if (null != spinner) spinner.setVisibility(View.GONE);
    }

    /**
     * 重置 ViewHolder 状态
     */
    /** A card that can't be opened yet: greyed out. */
    public void showDisabledState() {
        // The alpha stays at 0.5 until something sets it again; resetState does not change it.
        itemView.setAlpha(0.5F);
    }

    public void resetState() {
        showSpinner();
    }

    /**
     * Glide.with(imageView) ties the load to the view's lifecycle. The Unit return lets this
     * method match a Kotlin function type that returns Unit.
     */
    public static Unit loadImage(ImageView imageView, Drawable drawable) {
        Glide.with(imageView)
                .load(drawable)
                .into(imageView);
        return Unit.INSTANCE;
    }

    protected void loadThumbnail(FileItem2 file, ImageView imageView) {
        // Branches are checked in order. A file that supports thumbnails takes this path even when
        // it is an AppFile. Only the other AppFile items get their package icon, and all remaining
        // files get an icon for their file type.
        if (FileUtils.supportsThumbnail(file)) {// 按路径加载缩略图
            ImageLoader.loadThumbnail(
                    file.getAbsolutePath(),
                    imageView,
                    file,
                    FileUtils.getFileType(file),
                    true
            );

        } else if (file instanceof AppFile) {// 应用
            AppFile appItem = (AppFile) file;
            PackageUtilsKT.Companion.loadIcon(context, appItem.getPackageName(), new DrawableImageViewTarget(imageView));

        } else {
            ImageLoader.loadTypeIcon(FileUtils.getFileType(file), imageView, file);
        }
    }
}
