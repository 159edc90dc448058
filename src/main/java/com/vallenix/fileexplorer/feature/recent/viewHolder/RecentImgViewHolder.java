/*
 * Draws a recent entry as a horizontal strip of up to four square image thumbnails with
 * checkboxes. initView works out the thumbnail size from the screen width before the base class
 * builds the rows. bind fills one thumbnail per file after the base bind has hidden all four. Each
 * thumbnail click opens the file through MainActivity and reports to the entry's click listener.
 */
package com.vallenix.fileexplorer.feature.recent.viewHolder;

import ace.FileThumbnailRequest;
import ace.FileTypes;
import ace.ImageLoader;
import ace.RecentEntry;
import ace.RecentFileItem;
import ace.ScreenUtils2;
import ace.ThumbnailRequest;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import java.io.File;

import np.NPFog;

public class RecentImgViewHolder extends RecentMediaBaseViewHolder {
    /**
     * Side length in pixels of each square thumbnail; set in initView and read by createRowView.
     */
    private int thumbSize;

    public RecentImgViewHolder(Context context) {
        super(context);
    }

    private void bindThumbnail(final RecentEntry entry, int index, View v) {
        final RecentFileItem item = (RecentFileItem) entry.files.get(index);
        ImageView thumb = v.findViewById(NPFog.d(2100545549));
        CheckBox checkBox = v.findViewById(NPFog.d(2100546102));
        ThumbnailRequest request = new FileThumbnailRequest(new File(item.getAbsolutePath()));

        // Known types are marked on the request as they are; any other type is marked as
        // FileTypes.UNKNOWN.
        int fileType = FileTypes.getFileType(item.getAbsolutePath());
        if (FileTypes.isKnownType(fileType)) {
            request.setMarkFileType(fileType);
        } else {
            request.setMarkFileType(FileTypes.UNKNOWN);
        }
        ImageLoader.display(request, thumb);
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked);
        // The item's flag is updated first, then the check and click listeners are told.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    item.isChecked = checked;
                    entry.checkListener.onFileChecked(item, checked);
                    entry.clickListener.onEntryClicked(entry, true);
                }
        });
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (context instanceof MainActivity) {
                    ((MainActivity) context).openFile(item.getName(), item.getAbsolutePath());
                }
                // Called whether or not the context is a MainActivity.
                entry.clickListener.onEntryClicked(entry, true);
            }
        });
        v.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Object data) {
        super.bind(data);
        RecentEntry entry = (RecentEntry) data;
        // Capped at four, one per row view.
        int total = entry.files.size() > 4 ? 4 : entry.files.size();
        // The cases fall through with no break: with total 2, index 1 goes into thumbView2 and
        // index 0 into thumbView1.
        switch (total) {
            case 4:
                bindThumbnail(entry, 3, thumbView4);
            case 3:
                bindThumbnail(entry, 2, thumbView3);
            case 2:
                bindThumbnail(entry, 1, thumbView2);
            case 1:
                bindThumbnail(entry, 0, thumbView1);
            default:
                break;
        }
    }

    @Override
    protected void initView(View view) {
        // Must be set before super.initView, which calls createRowView and so reads thumbSize.
        thumbSize = context.getResources().getDimensionPixelSize(R.dimen.kh);
        // space is the total horizontal margin and padding around and between the four thumbnails.
        int space = context.getResources().getDimensionPixelSize(R.dimen.iq) * 2
                + context.getResources().getDimensionPixelSize(R.dimen.ja) * 2
                + context.getResources().getDimensionPixelSize(R.dimen.iz) * 2
                + context.getResources().getDimensionPixelSize(R.dimen.ja) * 3;
        int screenWidth = ScreenUtils2.getScreenSize(context)[0];
        // For instance, a 1080 px screen with space = 120 gives w = 240. That replaces thumbSize
        // only when smaller, so four thumbnails fit across.
        int w = (screenWidth - space) / 4;
        if (w < thumbSize) {
            thumbSize = w;
        }
        super.initView(view);
    }

    @Override
    protected View createRowView() {
        View v = LayoutInflater.from(context).inflate(NPFog.d(2100611792), null);
        // Square at thumbSize with an end margin, and hidden until bindThumbnail shows it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
        int marginStart = context.getResources().getDimensionPixelSize(R.dimen.ja);
        params.setMarginEnd(marginStart);
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        v.setVisibility(View.GONE);
        rowContainer.addView(v, params);
        return v;
    }

    @Override
    protected void setupLayout() {
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
    }
}
