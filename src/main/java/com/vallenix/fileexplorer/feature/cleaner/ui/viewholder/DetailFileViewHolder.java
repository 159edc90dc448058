/*
 * Renders one row of an analysis result list: bind fills a thumbnail, name, formatted size, a
 * second text line and a selection box from a ResultItem, then overrides parts of that for folder
 * and app entries. The views are looked up once in the constructor through findViews, which
 * subclasses replace with lookups for their own layout. App icons arrive later through an
 * AppIconCallback made with this holder, while onAppIconLoaded and applyThumbnail put a loaded
 * drawable on the thumbnail that was already bound. Folder icons come from IconProvider with the
 * listener given to setThumbnailCallback, so that setter should run before bind.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AppFile;
import ace.AppIconCallback;
import ace.FileSizeFormatter;
import ace.FolderItem;
import ace.ImageLoader;
import kotlin.Unit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;
import com.vallenix.fileexplorer.ui.view.AceCornerImageView;
import com.vallenix.fileexplorer.utils.IconProvider;
import com.github.lorvono.utils.PackageUtilsKT;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import np.NPFog;

public class DetailFileViewHolder extends RecyclerView.ViewHolder {

    /**
     * Chooses the second text line in bind: 0x14 shows the absolute path aligned to the start, any
     * other value the creation date aligned to the end.
     */
    protected int displayMode;
    /**
     * Day-precision pattern, so the time of day is dropped from the shown date.
     */
    protected DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public ImageView  thumbView;
    public TextView nameView;
    public TextView sizeView;
    public TextView pathView;
    public CheckBox checkBox;
    /**
     * Passed to IconProvider when a folder's icon is looked up; it stays null until
     * setThumbnailCallback runs.
     */
    private IconProvider.OnDataChangedListener thumbnailCallback;

    public DetailFileViewHolder(View itemView, int displayMode) {
        super(itemView);
        this.displayMode = displayMode;
        // Runs after displayMode is set, and dispatches to a subclass override when there is one.
        findViews();
    }

    // Puts a loaded app icon into the thumbnail of the given holder
    public static Unit onAppIconLoaded(DetailFileViewHolder holder, Drawable drawable) {
        return holder.applyThumbnail(drawable);
    }

    /**
     * Needs thumbView to be an AceCornerImageView, or the cast throws; invalidate makes the new
     * drawable show. Unit.INSTANCE lets it serve as a Kotlin function result.
     */
    private Unit applyThumbnail(Drawable d) {
        AceCornerImageView v = (AceCornerImageView) thumbView;
        v.setCornerDrawable(d, 0.5F);
        thumbView.invalidate();
        return Unit.INSTANCE;
    }

    public void bind(AbsAnalysisResultDetailFrament.ResultItem item, boolean selecting) {
        // Starts the generic thumbnail load first; the folder and app branches below may replace
        // it.
        ImageLoader.load(item.file,thumbView);
        nameView.setText(item.file.getName());

        long size = item.file.length();
        // A negative length is clamped so the formatter gets 0, e.g. -1 shows as a zero size.
        if (size <= 0) size = 0;
        sizeView.setText(FileSizeFormatter.formatSize(size));

        // 显示内容
        String content;
        if (displayMode == 0x14) {
            content = item.file.getAbsolutePath();
            pathView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        } else {
            content = dateFormat.format(item.file.createdTime());
            pathView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        pathView.setText(content);

        // Not clickable, so the box only mirrors item.selected and does not toggle on tap.
        checkBox.setClickable(false);
        checkBox.setChecked(item.selected);
        checkBox.setVisibility(selecting ? View.VISIBLE : View.GONE);

        // Folder entries show the icon of their first child instead; when getIcon returns null,
        // the ImageLoader thumbnail stays.
        if(item.file instanceof FolderItem) {
            Context context = thumbView.getContext();
            Drawable icon = IconProvider.getInstance().getIcon(context, ((FolderItem) item.file).items.get(0),thumbnailCallback);
            if (icon != null) {
                AceCornerImageView v = (AceCornerImageView) thumbView;
                v.setCornerDrawable(icon, AceCornerImageView.DEFAULT_CORNER);
            }
        }
        // App entries overwrite what was set above: the size is not clamped here, the second line
        // becomes getPath whatever displayMode is, and the name becomes the app label. The icon is
        // requested by package name and applied later through the callback.
        if (item.file instanceof AppFile) {
            AppFile appFile = (AppFile) item.file;
            sizeView.setText(FileSizeFormatter.formatSize(item.file.length()));
            pathView.setText(item.file.getPath());
            nameView.setText(appFile.getLabel());
            PackageUtilsKT.Companion.loadAppIcon(thumbView.getContext(), appFile.getPackageName(), new AppIconCallback(this));
        }
    }

    /**
     * Overridable so subclasses bind the views of their own layout; DetailImageViewHolder looks up
     * only thumbnail, name and checkbox, so sizeView and pathView stay null there.
     */
    public void findViews() {
        thumbView = itemView.findViewById(NPFog.d(2100546421));
        nameView = itemView.findViewById(NPFog.d(2100546420));
        sizeView = itemView.findViewById(NPFog.d(2100546418));
        pathView = itemView.findViewById(NPFog.d(2100546419));
        checkBox = itemView.findViewById(NPFog.d(2100546422));
    }

    public void setThumbnailCallback(IconProvider.OnDataChangedListener callback) {
        thumbnailCallback = callback;
    }
}
