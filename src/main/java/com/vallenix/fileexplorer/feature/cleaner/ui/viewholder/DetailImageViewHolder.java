/*
 * Grid cell for image results: it reuses the base holder's view fields but looks up its own
 * layout, and bindGridItem sizes the cell, sets the name (with a smaller-font item count when one
 * is present) and mirrors the selection state. Width, column count and square mode come through
 * the three setters and are read by bindGridItem, so they must be set before it runs. The
 * constructor fixes displayMode at 0.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.FileItem2;
import ace.FolderItem;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.cleaner.ui.fragments.AbsAnalysisResultDetailFrament;

import np.NPFog;

public class DetailImageViewHolder extends DetailFileViewHolder {
    /**
     * Side length in pixels that bindGridItem gives the cell; 0 gives a zero-size cell.
     */
    protected int itemWidth;
    /**
     * When true, bindGridItem switches the cell to wrap-content height with padding that depends
     * on its column.
     */
    protected boolean squareItems = false;
    /**
     * Used as a modulus in the square branch of bindGridItem, so it must be nonzero there.
     */
    protected int columnCount;

    public DetailImageViewHolder(View itemView) {
        super(itemView, 0);
    }

    /**
     * For name "Photos" and count 12 the text is "Photos(12)": the first 6 characters get 15dp
     * text (true means dip units) and the "(12)" suffix 12dp.
     */
    private SpannableString buildCountLabel(String name, Object count) {
        String full = name + "(" + count + ")";
        SpannableString span = new SpannableString(full);
        span.setSpan(new AbsoluteSizeSpan(15, true), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(12, true), name.length(), full.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    @Override
    public void findViews() {
        thumbView = itemView.findViewById(NPFog.d(2100543921));
        nameView = itemView.findViewById(NPFog.d(2100546974));
        checkBox = itemView.findViewById(NPFog.d(2100546102));
    }

    public void bindGridItem(int position, AbsAnalysisResultDetailFrament.ResultItem item, boolean inSelecting) {
        FileItem2 fileItem = item.file;
        itemView.setBackgroundResource(R.drawable.e1);
        // The cell starts as an itemWidth by itemWidth square; the branch below may change its
        // height and the thumbnail size.
        RelativeLayout.LayoutParams root = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        itemView.setLayoutParams(root);

        if (squareItems) {
            Resources resources = itemView.getResources();
            // -2 is WRAP_CONTENT, so the height follows the content instead of itemWidth.
            root.height = -2;
            int width = resources.getDimensionPixelOffset(R.dimen.ji);
            int height = resources.getDimensionPixelOffset(R.dimen.kn);
            // Outer grid edges get the R.dimen.ji padding and inner edges the R.dimen.kn padding;
            // with 3 columns, position 3 is first (3 % 3 == 0) and position 5 is last (6 % 3 ==
            // 0).
            boolean isFirstColumn = (position % columnCount == 0);
            boolean isLastColumn  = ( (position + 1)  % columnCount == 0 );
            itemView.setPadding(
                    isFirstColumn ? width : height, height,
                    isLastColumn ? width : height, height);

            // Thumbnail side is the cell width minus one of each padding, e.g. 300 - 16 - 8 = 276
            // px.
            int w = root.width - width - height;
            RelativeLayout.LayoutParams imgP = new RelativeLayout.LayoutParams(w, w);
            thumbView.setLayoutParams(imgP);
        }
        boolean isFolder = fileItem instanceof FolderItem;
        // Middle ellipsizing keeps the "(count)" suffix visible when the name is long; plain names
        // are cut at the end.
        Object itemCount = fileItem.getExtra("item_count");
        if (itemCount != null) {
            nameView.setText(buildCountLabel(fileItem.getName(), itemCount));
            nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        } else {
            nameView.setText(fileItem.getName());
            nameView.setEllipsize(TextUtils.TruncateAt.END);
        }

        // As in the base bind, the box only reflects item.selected and shows only while selecting.
        checkBox.setClickable(false);
        checkBox.setChecked(item.selected);
        checkBox.setVisibility(inSelecting ? View.VISIBLE : View.GONE);
    }

    public void setColumnCount(int count) {
        this.columnCount = count;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setSquare(boolean square) {
        this.squareItems = square;
    }
}
