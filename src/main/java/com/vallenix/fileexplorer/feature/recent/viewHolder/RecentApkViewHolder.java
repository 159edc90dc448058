/*
 * Draws a recent entry as a vertical list of up to four file rows, each with a thumbnail, a name,
 * a size or child count, and a checkbox. The base class hides all four rows in bind; this class's
 * bind then fills one row per file and makes it visible. The thumbnail request is chosen from the
 * entry's type. Row clicks and checkbox changes go to MainActivity and to the entry's listeners.
 */
package com.vallenix.fileexplorer.feature.recent.viewHolder;

import ace.ApkThumbnailRequest;
import ace.FileSizeFormatter;
import ace.FileThumbnailRequest;
import ace.FolderThumbnailRequest;
import ace.ImageLoader;
import ace.PathThumbnailRequest;
import ace.RecentEntry;
import ace.RecentFileItem;
import ace.ThumbnailWrapper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import java.io.File;

import np.NPFog;

public class RecentApkViewHolder extends RecentMediaBaseViewHolder {
    public RecentApkViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The base initView has already built the rows after setupLayout, so this sets the same
        // vertical orientation again on the same container.
        this.rowContainer.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected View createRowView() {
        // Each row is inflated without a parent, then attached to rowContainer at full width with
        // a fixed height from a dimension resource.
        View v = LayoutInflater.from(context).inflate(NPFog.d(2100611806), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, 
            context.getResources().getDimensionPixelSize(R.dimen.jw));
        this.rowContainer.addView(v, params);
        return v;
    }

    @Override
    protected void setupLayout() {
        this.rowContainer.setOrientation(LinearLayout.VERTICAL);
    }

    private void bindThumbnail(final RecentEntry entry, int index, View v) {
        // index must be below entry.files.size(); bind only passes indexes 0 to 3 within that
        // bound.
        final RecentFileItem item = (RecentFileItem) entry.files.get(index);
        ImageView thumb = (ImageView) v.findViewById(NPFog.d(2100545549));
        CheckBox checkBox = (CheckBox) v.findViewById(NPFog.d(2100546102));
        TextView fileName = (TextView) v.findViewById(NPFog.d(2100544082));
        TextView fileSize = (TextView) v.findViewById(NPFog.d(2100544081));

        // The entry type picks the kind of thumbnail request. Types 1 and 6 and any unlisted type
        // use a plain file request. Type 50 builds its request from the path string instead of a
        // File, and type 4 wraps a file request.
        switch (entry.type) {
            case 1:
                FileThumbnailRequest request = new FileThumbnailRequest(new File(item.getAbsolutePath()));
                ImageLoader.display(request, thumb);
                break;
            case 2:
                ApkThumbnailRequest request1 = new ApkThumbnailRequest(new File(item.getAbsolutePath()));
                ImageLoader.display(request1, thumb);
                break;
            case 3:
                FolderThumbnailRequest request3 = new FolderThumbnailRequest(new File(item.getAbsolutePath()));
                ImageLoader.display(request3, thumb);
                break;
            case 4:
                ThumbnailWrapper wrapper = new ThumbnailWrapper(new FileThumbnailRequest(new File(item.getAbsolutePath())));
                ImageLoader.display(wrapper, thumb);
                break;
            case 6:
                FileThumbnailRequest request2 = new FileThumbnailRequest(new File(item.getAbsolutePath()));
                ImageLoader.display(request2, thumb);
                break;
            case 50:
                PathThumbnailRequest request7 = new PathThumbnailRequest(item.getAbsolutePath());
                ImageLoader.display(request7, thumb);
                break;
            default:
                FileThumbnailRequest request6 = new FileThumbnailRequest(new File(item.getAbsolutePath()));
                ImageLoader.display(request6, thumb);
                break;
        }
        // a length of -1 marks a directory: show its child count
        if (item.length() == -1) {

            // The name comes from the File, and the shown count is the number of names dir.list()
            // returns.
            File dir = new File(item.getAbsolutePath());
            fileName.setText(dir.getName());

            // list() returns null when the path cannot be read as a directory, so the count then
            // shows as 0.
            if (dir.list() == null) {
                fileSize.setText("0 " + context.getString(R.string.mg));
            } else
                fileSize.setText(dir.list().length + " " + context.getString(R.string.mg));

        } else {
            fileName.setText(item.getName());
            // Files show their byte length as formatted by FileSizeFormatter.
            fileSize.setText(FileSizeFormatter.formatSize(item.length()));
        }

        // Detached before setChecked so a recycled row does not fire the previous item's listener.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.isChecked);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The item's flag is updated before the listeners run, so they see the new state.
                item.isChecked = checked;
                entry.checkListener.onFileChecked(item, checked);
                entry.clickListener.onEntryClicked(entry, true);
            }
        });

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens, not even the entry callback, unless the context is a
                // MainActivity.
                if (context instanceof MainActivity) {
                    // Type 50 opens the path as a location; other types open the file by name and
                    // path.
                    if (entry.type == 50) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).openPath(item.getAbsolutePath());
                        }
                    } else {
                        ((MainActivity) context).openFile(item.getName(), item.getAbsolutePath());
                    }

                    entry.clickListener.onEntryClicked(entry, true);
                }
            }
        });

        v.setVisibility(View.VISIBLE);
    }

    @Override
    public void bind(Object data) {
        super.bind(data);
        RecentEntry entry = (RecentEntry) data;
        // At most four files are shown; for 6 files, total is 4.
        int total = entry.files.size() > 4 ? 4 : entry.files.size();

        // The cases fall through with no break. With total 3, index 2 goes into thumbView3, then
        // indexes 1 and 0 go into thumbView2 and thumbView1, and thumbView4 stays hidden from the
        // base bind. With zero files nothing is bound.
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
}
