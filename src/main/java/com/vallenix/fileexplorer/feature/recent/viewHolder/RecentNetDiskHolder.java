/*
 * Shows up to four recent files of one group as a horizontal strip of icons with names. bind caps
 * the file count at four, then fills the slots from the highest index down to the first. bindItem
 * loads either a thumbnail or a type icon into a slot and wires its click to open the file's path
 * and notify the group's listener. createRowView inflates one slot, sizes it square from a
 * dimension resource and appends it to rowContainer, which initView and setupLayout both set to
 * horizontal.
 */
package com.vallenix.fileexplorer.feature.recent.viewHolder;

import ace.FileUtils;
import ace.ImageLoader;
import ace.RecentEntry;
import ace.RecentFileItem;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.MainActivity;

import np.NPFog;

public class RecentNetDiskHolder extends RecentMediaBaseViewHolder {

    public RecentNetDiskHolder(Context context) {
        super(context);
    }

    @Override
    public void bind(Object data) {
        super.bind(data);
        RecentEntry group = (RecentEntry) data;
        // The cap is four because there are four thumb slots. For example, six files give 4, two
        // files give 2, and an empty list gives 0, which matches no case, so nothing is bound.
        int totalItem = group.files.size() > 4 ? 4 : group.files.size();
        // Falls through on purpose: every slot up to the item count is bound
        switch (totalItem) {
            case 4:
                bindItem(group, 3, thumbView4);
            case 3:
                bindItem(group, 2, thumbView3);
            case 2:
                bindItem(group, 1, thumbView2);
            case 1:
                bindItem(group, 0, thumbView1);
                break;
        }
    }

    /**
     * i must be below group.files.size(). bind keeps to this because it takes the highest index
     * from the capped count.
     */
    private void bindItem(RecentEntry group, int i, View itemView) {
        RecentFileItem file = (RecentFileItem) group.files.get(i);

        ImageView picGrid = itemView.findViewById(NPFog.d(2100545549));

        picGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is opened only when the holder was built with a MainActivity context.
                // The group listener is notified in either case.
                if(context instanceof MainActivity) {
                    ((MainActivity)context).openPath(file.getAbsolutePath());
                }
                group.clickListener.onEntryClicked(group, true);
            }
        });
        // The file is kept as the view's tag, so it can be read back from the image view alone.
        picGrid.setTag(file);
        int category = FileUtils.getFileType(file);
        if (FileUtils.supportsThumbnail(file)) {
            ImageLoader.loadThumbnail(file.getAbsolutePath(), picGrid, file, category, true);
        } else {
            ImageLoader.loadTypeIcon(category, picGrid, file);
        }

        TextView fileName = itemView.findViewById(NPFog.d(2100544082));
        fileName.setText(file.getName());
        // Only slots that get bound are made visible here. Slots past the count keep whatever
        // visibility they already had.
        itemView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
    }

    @Override
    protected View createRowView() {
        View itemView = LayoutInflater.from(context).inflate(NPFog.d(2100611807), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.recent_net_disk_icon_size), context.getResources().getDimensionPixelSize(R.dimen.recent_net_disk_icon_size));
        params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.recent_net_disk_icon_margin));
        // Combined with the end margin, this stacks the square slots from the start edge, centred
        // vertically in the row.
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        rowContainer.addView(itemView, params);
        return itemView;
    }

    @Override
    protected void setupLayout() {
        rowContainer.setOrientation(LinearLayout.HORIZONTAL);
    }
}
