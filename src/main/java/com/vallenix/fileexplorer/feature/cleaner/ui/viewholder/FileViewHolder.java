/*
 * Card for one file analysis category: bind shows its title, icon and description, a spinner until
 * the item completes, then an info text, an open action and preview rows of its files. initViews
 * creates a pool of four preview rows once and hides them; each bind hides all of them and reveals
 * only those it fills, so rows from an earlier item don't linger. The action view gets a
 * FileClickListener built with this holder, and handleActionClick forwards to openResult, which
 * starts AceAnalyzeResultActivity with the item.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AnalysisFileItem;
import ace.AnalysisItem;
import ace.AppFile;
import ace.FileClickListener;
import ace.FileItem2;
import ace.FileSizeFormatter;
import ace.ResourceUtils;
import ace.ThemeUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.activity.AceAnalyzeResultActivity;

import np.NPFog;

public class FileViewHolder extends AnalysisViewHolder {

    /**
     * Holds the pooled preview rows; visible only while the bound item is completed.
     */
    private LinearLayout childContainer;
    private TextView titleView;
    private TextView descriptionView;
    private ImageView arrowView;
    private ImageView iconView;
    private TextView infoView;
    private TextView actionLabel;
    private View actionView;
    /**
     * Four pooled preview rows; bind fills min(files, getMaxChildCount) of them, so that count
     * must not exceed 4.
     */
    private View[] childViews;
    public FileViewHolder(Context context) {
        //这里添加布局
        super(context, R.layout.b1);
    }

    // Opens the result screen for the clicked item
    public static void handleActionClick(FileViewHolder holder, AnalysisFileItem item, View view) {
        holder.openResult(item, view);
    }

    /**
     * Makes a pooled row visible and fills it from one file; app entries hide the path line, other
     * entries show the absolute path. Text sizes are reapplied on every call, in sp units.
     */
    private void bindChild(FileItem2 fileItem, View v, int type) {
        v.setVisibility(View.VISIBLE);

        ImageView icon = v.findViewById(NPFog.d(2100545868));
        TextView title = v.findViewById(NPFog.d(2100545867));
        TextView content = v.findViewById(NPFog.d(2100545869));
        TextView size = v.findViewById(NPFog.d(2100545864));

        title.setTextSize(14);
        content.setTextSize(12);
        size.setTextSize(12);

        loadThumbnail(fileItem, icon);
        title.setText(fileItem.getName());

        String contentString = fileItem.getAbsolutePath();
        if (fileItem instanceof AppFile) {
            content.setVisibility(View.GONE);
        } else {
            content.setVisibility(View.VISIBLE);
            content.setText(contentString);
        }
        size.setText(FileSizeFormatter.formatSize(fileItem.length()));
    }

    /**
     * Inflates one preview row with no parent, so its layout comes from the params below, and
     * appends it to childContainer with an R.dimen.iz top margin; childContainer must already be
     * looked up.
     */
    private View createChildView() {
        View layoutView =
                LayoutInflater.from(context)
                        .inflate(NPFog.d(2100612045), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.iz);
        childContainer.addView(layoutView,params);
        return layoutView;
    }

    /**
     * Picks the info text by category type: types 1, 2, 5, 6, 20, 26 and 27 show the formatted
     * total size, types 3 and 19 put the count into a string resource, and any other type gives an
     * empty string. E.g. type 19 with count 42 passes "42" as the format argument.
     */
    private String formatInfo(AnalysisFileItem item) {
        int type = item.getType();
        switch (type) {
            case 1:
            case 2:
            case 20:
            case 26:
            case 27:
                return FileSizeFormatter.formatSize(item.size);
            case 3:
            case 19: {
                Resources r = context.getResources();
                return r.getString(NPFog.d(2099955950), String.valueOf(item.count));
            }
            case 5:
            case 6:
                return FileSizeFormatter.formatSize(item.size);
            default:
                return "";
        }
    }

    /**
     * Needs the holder's context to be an Activity because of the cast.
     */
    private void openResult(AnalysisFileItem item, View view) {
        Activity activity = (Activity) context;
        AceAnalyzeResultActivity.start(activity, item);
    }

    /**
     * Completed items show the info text, arrow and action with a fixed text color and get a new
     * click listener on each bind; other items hide all three.
     */
    private void bindAction(AnalysisFileItem item) {
        if (item.isCompleted()) {
            infoView.setVisibility(View.VISIBLE);
            actionView.setVisibility(View.VISIBLE);
            arrowView.setVisibility(View.VISIBLE);
            infoView.setText(formatInfo(item));

            Resources r = infoView.getContext().getResources();
            int color = r.getColor(NPFog.d(2101332800));
            infoView.setTextColor(color);
            actionLabel.setText(R.string.aw1);
            actionView.setOnClickListener(new FileClickListener(this,item));
        } else {
            arrowView.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
            actionView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bind(AnalysisItem rawItem, Context context) {
        // Any other AnalysisItem type is ignored and the views keep their previous content.
        if(rawItem instanceof AnalysisFileItem) {
            // Hide every pooled row first, so rows filled for an earlier item on this reused
            // holder don't show.
            for(int i = 0;i < childViews.length;i++) {
                childViews[i].setVisibility(View.GONE);
            }
            AnalysisFileItem item = (AnalysisFileItem) rawItem;
            titleView.setText(item.getTitle());
            int iconResId = item.getIconRes();
            // -1 means no icon, and the previous icon is left in place.
            if(-1 != iconResId) {
                iconView.setImageResource(iconResId);
            }
            if(!TextUtils.isEmpty(item.description)) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(item.description);
            } else {
                descriptionView.setVisibility(View.GONE);
            }
            // The arrow is tinted per theme only for completed items, matching bindAction, which
            // shows it only then.
            if(rawItem.isCompleted()) {
                if (ThemeUtils.isDarkTheme()) {
                    arrowView.setImageDrawable(
                            ResourceUtils.tintDrawable(R.drawable.ic_baseline_keyboard_arrow_right_24, context.getColor(R.color.dc)));
                } else {
                    arrowView.setImageDrawable(
                            ResourceUtils.tintDrawable(R.drawable.ic_baseline_keyboard_arrow_right_24, context.getColor(R.color.f0)));
                }
            }

            bindAction(item);
            if(!item.isCompleted()) {
                showSpinner();
                childContainer.setVisibility(View.GONE);
            } else {
                hideSpinner();
                childContainer.setVisibility(View.VISIBLE);
            }

            // E.g. 7 files with a maximum of 3 fill rows 0 to 2, and row 3 stays hidden by the
            // loop above.
            int size = Math.min(item.files.size(),item.getMaxChildCount());

            for (int i = 0; i < size; i++) {
                bindChild(item.files.get(i), childViews[i], item.getType());
            }
        }
    }

    @Override
    protected void initViews(View view) {
        // The four rows are created once here and reused by every bind.
        childViews = new View[4];
        titleView = view.findViewById(NPFog.d(2100545870));
        descriptionView = view.findViewById(NPFog.d(2100544043));
        infoView = view.findViewById(NPFog.d(2100544123));
        actionView =  view.findViewById(NPFog.d(2100544044));
        iconView =   view.findViewById(NPFog.d(2100546250));
        childContainer  = view.findViewById(NPFog.d(2100546252));
        arrowView = view.findViewById(NPFog.d(2100545617));
        actionLabel =  view.findViewById(NPFog.d(2100544223));

        int pos;
        for(pos = 0;pos<childViews.length; pos++) {
            childViews[pos] = createChildView();
            childViews[pos].setVisibility(View.GONE);
        }
    }

    @Override
    public void resetState() {
        super.resetState();
        childContainer.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        infoView.setVisibility(View.GONE);
        actionView.setVisibility(View.GONE);
    }
}
