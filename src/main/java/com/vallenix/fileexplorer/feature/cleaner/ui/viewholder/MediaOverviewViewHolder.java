/*
 * Storage overview card: bind reads the item's "size" and "number" properties, formats them, and
 * gives a chart a two-entry list of the item size and a storage total, with an icon chosen by the
 * kind of path. initViews starts the storage total once on a background thread; the result is
 * posted to the UI thread, cached, and, if bind has already filled the list, written into slot 1
 * before the chart is redrawn. Bind and that result can therefore arrive in either order, and
 * whichever comes second leaves the chart with both values. While the item is still loading, bind
 * shows only a spinner.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.viewholder;

import ace.AnalysisItem;
import ace.BackgroundExecutor;
import ace.FileSizeFormatter;
import ace.FileNameUtils;
import ace.FileTypeUtils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.ex.file.manager.R;

import java.util.ArrayList;
import java.util.List;

import np.NPFog;

public class MediaOverviewViewHolder extends AnalysisViewHolder {
    private LinearLayout headerLayout;
    private LinearLayout detailLayout;
    private TextView titleView;
    private LinearLayout sizeBar;
    private TextView sizeView;
    private TextView countView;
    private View divider;
    private LinearLayout actionLayout;
    private TextView percentView;
    private TextView descView;
    /**
     * Context from the latest bind; styleSizeText and the hint text read resources through it, so
     * they need bind to have run.
     */
    private Context context2;
    private Button action_button;
    private String sizeText;
    private String countText;
    private TextView hintView;
    private String path;

    private AceAnalysisResultMediaOverview chartView;

    /**
     * Chart values: index 0 is the bound item's size, index 1 the storage total; created in
     * loadSizes, so bind relies on initViews having run.
     */
    private List<Long> sizes;
    /**
     * Storage total from the background pass; 0 until it finishes, and bind copies whatever value
     * is current.
     */
    private long cachedSize;
    public MediaOverviewViewHolder(Context context) {
        super(context, R.layout.b2);
    }

    /**
     * Path tests run in order, so a path matching several takes the first icon, and the image
     * drawable stays when none match. The colors are passed as resource ids, not resolved color
     * values.
     */
    private void updateChart() {
        int[] colors = new int[]{ R.color.ew,R.color.et};
        int iconRes = R.drawable.ub;
        if(FileNameUtils.isImagePath(path)) {
            iconRes = R.drawable.ub;
        } else if(FileNameUtils.isAudioPath(path) || FileTypeUtils.isMusicPath(path)) {
            iconRes = R.drawable.uf;
        } else if(FileNameUtils.isVideoPath(path) || FileNameUtils.isMoviePath(path)) {
            iconRes = R.drawable.ui;
        } else if(FileNameUtils.isDocumentPath(path)) {
            iconRes = R.drawable.ud;
        } else if(FileNameUtils.isApkPath(path) || FileNameUtils.isArchivePath(path)) {
            iconRes = R.drawable.ue;
        }

        chartView.setData(colors, sizes, iconRes);
    }

    /**
     * The action area and divider are hidden on every call, whatever the item.
     */
    private void updateLabels() {
        // 更新大小
        sizeView.setText(styleSizeText(sizeText));
        // 更新计数
        countView.setText(countText);
        actionLayout.setVisibility(View.GONE);

        divider.setVisibility(View.GONE);
    }

    /**
     * Undoes the INVISIBLE state set while loading, then refreshes text and chart from the fields
     * bind just set.
     */
    private void showContent() {
        headerLayout.setVisibility(android.view.View.VISIBLE);
        detailLayout.setVisibility(android.view.View.VISIBLE);
        hideSpinner();

        updateLabels();
        updateChart();
    }

    // 设置单位部分的大小
    private Spannable styleSizeText(String text) {
        // Treats the trailing 1 or 2 characters as the unit: "512B" gets the 1-character unit "B",
        // while "12MB" contains M, so "MB" gets the unit size and "12" the number size.
        Spannable span = new SpannableString(text);
        int unitLen = 1;
        String tmp = text.toUpperCase();
        if (tmp.contains("K") || tmp.contains("M") || tmp.contains("G")) {
            unitLen++;
        }
        int sizePixel = context2.getResources().getDimensionPixelOffset(R.dimen.j7);
        span.setSpan(
                new AbsoluteSizeSpan(sizePixel),
                0, text.length() - unitLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int unitLengthDimension = context2.getResources().getDimensionPixelOffset(R.dimen.iq);
        span.setSpan(
                new AbsoluteSizeSpan(unitLengthDimension),
                text.length() - unitLen, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Starts a fresh list and a zero total before the background pass, which later writes into
     * this list.
     */
    private void loadSizes() {
        sizes = new ArrayList<>();
        cachedSize = 0;
        loadSizesInBackground();
    }

    private void loadSizesInBackground() {
        BackgroundExecutor.execute(new Runnable() {
            public void run() {
                long s = 0;
                try {
                    List<String> pathList;

                    // The total adds, for each root, the product of stats entries 0 and 2; e.g.
                    // two roots with products 100 and 50 give 150.
                    pathList = FileNameUtils.getStorageRoots();
                    if (pathList != null) {
                        for (String p : pathList) {
                            try {
                                long[] ts = FileSizeFormatter.getStorageStats(p);
                                s += ts[0] * ts[2];
                            } catch (Exception e) {
                                // this root is unreadable; go on with the remaining roots
                            }
                        }
                    }
                } catch (Exception e) {
                    // keep the total summed before the failure
                }
                // Copied into an effectively final local so the UI-thread Runnable can capture it.
                long result = s;
                BackgroundExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cachedSize = result;
                        // path is null until the first bind, and an empty list means bind hasn't
                        // filled it yet; in both cases only the cache is kept, and the next bind
                        // adds it.
                        if (path == null) return;
                        // 检测数据是否已设置
                        if (sizes == null || sizes.isEmpty()) return;
                        // 设置数据
                        if (sizes.size() > 1) {
                            sizes.set(1, cachedSize);
                        } else {
                            sizes.add(cachedSize);
                        }
                        updateChart();
                    }
                });
            }
        });
    }

    @Override
    public void bind(AnalysisItem item, Context context) {
        this.context2 = context;
        path = item.getPath();
        // Only a loading, incomplete item shows the spinner; an incomplete item that isn't loading
        // falls through and renders its current properties.
        if (!item.isCompleted() && item.isLoading()) {
            headerLayout.setVisibility(View.INVISIBLE);
            detailLayout.setVisibility(View.INVISIBLE);
            showSpinner();
            return;
        }
        Object obj = item.getProperty("size");
        long fileSize;
        if (obj == null) {
            sizeText = "0B";
            fileSize = 0;
        } else {
            // Parsed through toString, so a Long, an Integer or a numeric String works;
            // non-numeric text throws NumberFormatException.
            fileSize = Long.parseLong(obj.toString());
            sizeText = FileSizeFormatter.formatSize(fileSize);
        }
        obj = item.getProperty("number");
        if (obj == null) {
            countText = "0";
        } else {
            countText = String.valueOf(obj);
        }
        // Rebuilt on every bind: slot 0 is the item size, slot 1 the storage total cached now,
        // which is 0 if the background pass hasn't finished.
        sizes.clear();
        sizes.add(fileSize);
        sizes.add(cachedSize);

        String sourcePath = item.getPath();
        // The hint is hidden for local paths other than "/"; the root path or a non-local path
        // shows it.
        if (FileNameUtils.isLocalPath(sourcePath) &&
                !sourcePath.equals("/")) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(
                    context2.getString(NPFog.d(2099956687)));
        }

        showContent();
    }

    @Override
    protected void initViews(View parent) {
        headerLayout = itemView.findViewById(NPFog.d(2100546327));
        detailLayout = itemView.findViewById(NPFog.d(2100546324));
        titleView = itemView.findViewById(NPFog.d(2100546332));
        sizeBar = itemView.findViewById(NPFog.d(2100546323));
        sizeView = itemView.findViewById(NPFog.d(2100546333));
        countView = itemView.findViewById(NPFog.d(2100546334));
        divider = itemView.findViewById(NPFog.d(2100546330));
        actionLayout = itemView.findViewById(NPFog.d(2100546322));
        percentView = itemView.findViewById(NPFog.d(2100546320));
        descView = itemView.findViewById(NPFog.d(2100546335));
        action_button = itemView.findViewById(NPFog.d(2100546313));
        chartView =
                itemView.findViewById(NPFog.d(2100546331));
        hintView = itemView.findViewById(NPFog.d(2100544216));
        action_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The background pass runs once per holder, right after the views exist; later binds reuse
        // cachedSize.
        loadSizes();
    }

    @Override
    public void resetState() {
        super.resetState();
    }
}
