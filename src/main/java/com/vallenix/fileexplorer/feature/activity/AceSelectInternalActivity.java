/*
 * Lets the user pick which app opens a file, then launches it and records the choice. onCreate
 * reads the target Intent from the extras and resolves the apps that can handle it. If there is
 * only one app, or a launcher shortcut has a saved app, it launches straight away. Otherwise it
 * ranks the candidates by usage records and the comparator, checks a preferred one and sizes the
 * window to the list. Taps on the list change the shared selectedItem, and the two buttons pass it
 * to finishWithChoice, which records usage, optionally saves the app for the extension, and calls
 * launchTarget.
 */
package com.vallenix.fileexplorer.feature.activity;

import ace.DrawableUtils;
import ace.FileNameUtils;
import ace.ScreenUtils2;
import ace.ToastUtils;
import ace.UsageStore;
import ace.UsageStore.UsageRecord;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.AceOpenFileProvider;
import com.vallenix.fileexplorer.base.BaseDialogActivity;
import com.vallenix.fileexplorer.feature.download.AceDownloadActivity;
import com.vallenix.fileexplorer.ui.view.AceCustomMaxWidthLinearLayout;
import com.vallenix.fileexplorer.utils.AppResolver;
import com.vallenix.fileexplorer.utils.AppResolver.ComponentKey;
import com.vallenix.fileexplorer.utils.AppResolver.ResolveInfoItem;
import com.vallenix.fileexplorer.utils.AppRunner;
import com.github.solvolix.ui.association.EbookTransitActivity;

import java.io.File;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

/**
 * 应用内跳转, 并记录选择, 供之后打开同类型文件使用.
 *
 * @see Intent
 */

public class AceSelectInternalActivity extends BaseDialogActivity {
    /**
     * Inflated root view. adjustWindowHeight reads the padding of its first child, so it has to be
     * inflated before the height is computed.
     */
    private AceCustomMaxWidthLinearLayout recommendLayout;
    /**
     * Taken from the "filepath" extra and used only to get the file extension. It may be null when
     * the extra is absent.
     */
    private String filePath = null;
    /**
     * Target intent. launchTarget edits it in place by setting the class name, action, flags and
     * data.
     */
    private Intent launchIntent = null;
    /**
     * Number of candidate apps, set before adjustWindowHeight so the list height can be computed.
     */
    private int recommendCount = 0;
    /**
     * Cached list height. It is computed on the first call only, and later configuration changes
     * reuse it.
     */
    private int popupHeight = 0;
    private int popupPadding = 0;
    /**
     * Read from the "preferredPackage" extra and matched case-insensitively against candidate
     * packages.
     */
    private String preferredPackage = null;
    /**
     * Item that the "always" and "once" buttons launch. It is set by selectPreferredItem and by
     * list clicks.
     */
    private ResolveInfoItem selectedItem = null;

    /**
     * Checks every item whose package matches preferredPackage, and the last match becomes
     * selectedItem. When none match, including when preferredPackage is null, the first item,
     * which is the top-ranked after sorting, is checked. The array must be non-empty; onCreate
     * only calls this with at least two items.
     */
    private void selectPreferredItem(ResolveInfoItem[] preferredItems) {
        boolean hasChecked = false;
        for (ResolveInfoItem resolveInfoItem : preferredItems) {
            boolean isPreferred = resolveInfoItem.packageName.equalsIgnoreCase(preferredPackage);
            resolveInfoItem.setChecked(isPreferred);
            if (isPreferred) {
                selectedItem = resolveInfoItem;
                hasChecked = true;
            }
        }


        if (!hasChecked) {
            preferredItems[0].setChecked(true);
            selectedItem = preferredItems[0];
        }
    }

    /**
     * Passes no "from" extra, so onCreate reads "itarget" as a Parcelable Intent rather than as a
     * URI string.
     */
    public static void start(@NonNull Context context, String filePath, Intent intent) {
        Intent i = new Intent(context, AceSelectInternalActivity.class);
        i.putExtra("filepath", filePath);
        i.putExtra("itarget", intent);
        context.startActivity(i);
    }

    private void adjustWindowHeight() {
        LinearLayout containerView = findViewById(R.id.open_recommend_layout);
        if (containerView == null) return;
        int roundCorner = 8;
        Drawable drawable = DrawableUtils.createRoundedBackground(this, R.attr.md_background_color, roundCorner);
        containerView.setBackground(drawable);

        int offsetDp = 25;
        Display d = this.getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);
        float density = metrics.density;
        // Usable height is the screen height minus 25dp, rounded. For example, 2000px at density 2
        // gives 2000 - 50 = 1950.
        int displayHeight = d.getHeight() - (int) (offsetDp * density + 0.5f);
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        if (popupHeight == 0) {
            ViewGroup.LayoutParams titleLayoutParams = findViewById(R.id.open_recommend_title_layout).getLayoutParams();
            ViewGroup.LayoutParams checkLayoutParams = findViewById(R.id.open_recommend_check_layout).getLayoutParams();
            int listItemInterval = 60;
            int headerFooterPadding = 100;
            int count = recommendCount < 0 ? 0 : recommendCount;
            View childView = recommendLayout.getChildAt(0);
            // Each row takes 60dp plus a 1dp divider. For example, with a 100px title, a 100px
            // check row, density 2, 3 rows and no padding, the height is 100 + 100 + 120*3 +
            // (int)(6.5) = 566px.
            popupHeight = titleLayoutParams.height +
                    checkLayoutParams.height +
                    (int) (listItemInterval * density + 0.5f) * count +
                    (int) (count * 1 * density + 0.5f) +
                    childView.getPaddingTop() + childView.getPaddingBottom();
            popupPadding = (int) (headerFooterPadding * density + 0.5f);
        }

        // With 1950px available and 566 + 200 needed, the list gets its full 566px. Otherwise it
        // is capped at displayHeight - popupPadding and scrolls.
        if (displayHeight > popupHeight + popupPadding) {
            layoutParams.height = popupHeight;
        } else {
            layoutParams.height = displayHeight - popupPadding;
        }
    }

    /**
     * Usage records are keyed by lower-case extension and then by class name. Counts are copied
     * only when the record's package equals the item's package. Items without a record are reset
     * to zero. Items whose class matches but whose package differs keep their current values.
     * Without an extension the method returns and changes nothing.
     */
    private void applyUsageRecords(ResolveInfoItem[] array) {
        String fileName = FileNameUtils.getFileName(filePath);
        String extName = FileNameUtils.getExtension(fileName);
        if (TextUtils.isEmpty(extName)) return;
        String lowerExtName = extName.toLowerCase(Locale.ENGLISH);
        Map<String, UsageRecord> usageRecords = UsageStore.getInstance().getRecords(lowerExtName);
        for (ResolveInfoItem item : array) {
            String className = item.className;
            String packageName = item.packageName;
            if (usageRecords == null || !usageRecords.containsKey(className)) {
                item.usageCount = 0;
                item.lastUsed = 0;
                continue;
            }

            UsageRecord record = usageRecords.get(className);
            if (record.packageName.equals(packageName)) {
                item.usageCount = record.usageCount;
                item.lastUsed = record.lastUsed;
            }
        }
    }

    private void finishWithChoice(boolean save) {
        // Needs a non-null selectedItem, which selectPreferredItem guarantees before either button
        // can be tapped.
        final ResolveInfoItem selectedItem = this.selectedItem;
        String fileName = FileNameUtils.getFileName(filePath);
        String extName = FileNameUtils.getExtension(fileName);
        if (!TextUtils.isEmpty(extName)) {
            if (save) {
                // Saved under the extension as written. loadPreferred in onCreate looks it up the
                // same way, without lower-casing it.
                AppResolver.savePreferred(this, extName, new ComponentKey(selectedItem.packageName, selectedItem.className, selectedItem.action));
            }
            // Stores the item's previous count plus one. The launch still happens even when the
            // file has no extension.
            UsageStore.getInstance().recordUsage(selectedItem.packageName, selectedItem.className, extName.toLowerCase(Locale.ENGLISH), selectedItem.usageCount + 1);
        }

        launchTarget(launchIntent, selectedItem.packageName, selectedItem.className, selectedItem.action);
        finish();
    }

    /**
     * 启动真正需要跳转的页面
     */
    private void launchTarget(Intent intent, String packageName, String className, @Nullable String action) {
        // Every caller passes launchIntent as intent, so the edits to launchIntent below also
        // change what startActivity receives. If the target is this app, a provider URI is turned
        // back into a file URI. If another app gets a content URI, it is granted access to it. A
        // file URI is wrapped as a provider URI and granted.
        Uri uri = intent.getData();
        if ("com.vallenix.ex.file.manager".equals(packageName)) {
            if (AceOpenFileProvider.isProviderUri(uri)) {
                intent.setDataAndType(Uri.fromFile(AceOpenFileProvider.getFile(uri)), launchIntent.getType());
            }
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try {
                // Tries read and write first. If the grant throws SecurityException, it retries
                // with read only.
                grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException e) {
                // 这里可能会有安全异常
                try {
                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (SecurityException ignored) {
                }
            }
        } else if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // Wraps a plain file path in a provider content URI, so the receiving app reads it
            // through a permission grant instead of by path.
            Uri newUri = AceOpenFileProvider.getUriForFile(new File(uri.getPath()));
            intent.setDataAndType(newUri, intent.getType());
            grantUriPermission(packageName, newUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // Makes the intent explicit for the chosen component. The action is replaced only when the
        // item has one, so the launcher-shortcut path, which passes null, keeps the intent's own
        // action.
        launchIntent.setClassName(packageName, className);
        if (action != null) {
            launchIntent.setAction(action);
        }
        if (AppRunner.needsNewTask(packageName)) {
            AppRunner.addFlags(launchIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            // A failed launch shows a toast instead of crashing, and the caller still finishes
            // this activity.
            startActivity(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            ToastUtils.show(R.string.qp);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation so the dialog disappears without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the display height changes here, because popupHeight is cached from the first
        // layout.
        adjustWindowHeight();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            finish();
            return;
        }
        // Launcher shortcuts mark themselves with "from"; every other caller falls back to
        // "unset".
        String from = arguments.getString("from", "unset");
        if ("launcher_shortcut".equals(from)) {
            String targetIntent = arguments.getString("itarget");
            try {
                // Shortcuts store the intent as a URI string. If parsing fails, launchIntent stays
                // null and the check below finishes the activity.
                launchIntent = Intent.parseUri(targetIntent, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                // ignored
            }
        } else {
            launchIntent = arguments.getParcelable("itarget");
        }

        if (launchIntent == null) {
            finish();
            return;
        }

        ResolveInfoItem[] array = AppResolver.resolveApps(this, launchIntent);
        if (array == null || array.length == 0) {
            ToastUtils.show(this, getString(R.string.dw), Toast.LENGTH_LONG);
            finish();
            return;
        }

        filePath = arguments.getString("filepath");
        preferredPackage = arguments.getString("preferredPackage");
        // With a single candidate the dialog is skipped, and no usage or preference is recorded.
        if (array.length == 1) {
            ResolveInfoItem resolveInfoItem = array[0];
            launchTarget(launchIntent, resolveInfoItem.packageName, resolveInfoItem.className, resolveInfoItem.action);
            finish();
            return;
        }

        // Only shortcut launches reuse a saved app without asking. They pass a null action, so the
        // intent keeps its own action.
        if ("launcher_shortcut".equals(from)) {
            String fileName = FileNameUtils.getFileName(filePath);
            String extName = FileNameUtils.getExtension(fileName);
            ComponentKey componentKey = null;
            if (!TextUtils.isEmpty(extName)) {
                componentKey = AppResolver.loadPreferred(this, extName);
            }
            if (componentKey != null) {
                launchTarget(launchIntent, componentKey.packageName, componentKey.className, null);
                finish();
                return;
            }
        }

        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.el);
        LayoutInflater flater = LayoutInflater.from(this);
        recommendLayout = ((AceCustomMaxWidthLinearLayout) flater.inflate(R.layout.o7, null));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        boolean isTablet = ScreenUtils2.isTablet(this);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // 横屏时最大宽度取屏幕高度, 竖屏时取屏幕宽度
        if (!isTablet && !isPortrait) {
            recommendLayout.setMaxWidth(getResources().getDisplayMetrics().heightPixels);
        } else if (isTablet && !isPortrait) {
            recommendLayout.setMaxWidth(getResources().getDisplayMetrics().heightPixels);
        } else if (isTablet && isPortrait) {
            recommendLayout.setMaxWidth(getResources().getDisplayMetrics().widthPixels);
        } else {
            recommendLayout.setMaxWidth(dm.widthPixels);
        }

        setContentView(recommendLayout);

        final ListView recommendList = (ListView) findViewById(R.id.open_recommend_open_list);
        recommendList.setSelector(DrawableUtils.createListSelector(this));

        findViewById(R.id.open_recommend_always_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "always" button saves the chosen app for this extension, while "once" at 313
                // only records usage.
                finishWithChoice(true);
            }
        });
        findViewById(R.id.open_recommend_once_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithChoice(false);
            }
        });


        // Order matters: usage data must be applied before sorting, and the sort must come before
        // selection so that the fallback picks the top-ranked app.
        applyUsageRecords(array);
        Arrays.sort(array, new AppPriorityComparator());
        selectPreferredItem(array);
        recommendCount = array.length;
        // The adapter keeps the same array, so setChecked calls on the items show up in the rows
        // after notifyDataSetChanged.
        final RecommendAppAdapter adapter = new RecommendAppAdapter(this, R.layout.o8, array);

        recommendList.setAdapter(adapter);

        ((TextView) findViewById(R.id.open_recommend_title)).setText(this.getString(R.string.bd));

        recommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ResolveInfoItem[] array = adapter.getItems();
                int count = array.length;
                for (int j = 0; j < count; j++) {
                    // Enforces single choice by checking only the tapped row and unchecking all
                    // others.
                    array[j].setChecked(j == i);
                }

                setSelectedItem(array[i]);
                adapter.notifyDataSetChanged();
            }
        });
        // Runs after setContentView and after recommendCount is set, both of which the height
        // calculation needs.
        adjustWindowHeight();
    }

    private void setSelectedItem(ResolveInfoItem item) {
        selectedItem = item;
    }


    /**
     * Sorts by usage count, highest first. On equal non-zero counts the more recent lastUsed comes
     * first, so 3 beats 1, and for two items at 2 a lastUsed of 900 beats 500. When both counts
     * are zero, packages starting with this app's name come first. Among those, the ebook,
     * download and PopChromecastPlayer entries rank after the plain entry for the exact package.
     * Arrays.sort on objects is stable, so ties keep the resolver's order.
     */
    private static class AppPriorityComparator implements Comparator<ResolveInfoItem> {

        @Override
        public int compare(ResolveInfoItem item1, ResolveInfoItem item2) {
            if (item1.usageCount < item2.usageCount) return 1;
            else if (item1.usageCount > item2.usageCount) return -1;
            else if (item1.usageCount != 0 && item1.lastUsed < item2.lastUsed) return 1;
            else if (item1.usageCount != 0 && item1.lastUsed > item2.lastUsed) return -1;
            else if (item1.usageCount == 0) {
                if (!item1.packageName.startsWith("com.vallenix.ex.file.manager") && item2.packageName.startsWith("com.vallenix.ex.file.manager"))
                    return 1;
                if (item1.packageName.startsWith("com.vallenix.ex.file.manager") && !item2.packageName.startsWith("com.vallenix.ex.file.manager"))
                    return -1;
                if (item1.className.equalsIgnoreCase(EbookTransitActivity.class.getName()) && item2.packageName.equalsIgnoreCase("com.vallenix.ex.file.manager"))
                    return 1;
                else if (item1.packageName.equalsIgnoreCase("com.vallenix.ex.file.manager") && item2.className.equalsIgnoreCase(EbookTransitActivity.class.getName()))
                    return -1;
                else if (item1.className.equalsIgnoreCase(AceDownloadActivity.class.getName()) && item2.packageName.equalsIgnoreCase("com.vallenix.ex.file.manager"))
                    return 1;
                else if (item1.packageName.equalsIgnoreCase("com.vallenix.ex.file.manager") && item2.className.equalsIgnoreCase(AceDownloadActivity.class.getName()))
                    return -1;
                else if (item1.className.endsWith(".app.PopChromecastPlayer") && item2.packageName.equalsIgnoreCase("com.vallenix.ex.file.manager"))
                    return 1;
                else if (item1.packageName.equalsIgnoreCase("com.vallenix.ex.file.manager") && item2.className.endsWith(".app.PopChromecastPlayer"))
                    return -1;
            }
            return 0;
        }
    }

    private class RecommendAppAdapter extends ArrayAdapter<ResolveInfoItem> {
        /**
         * Holds a direct reference to the array so the click listener can toggle every item's
         * checked state.
         */
        private ResolveInfoItem[] items;

        public RecommendAppAdapter(Context context, int textViewResourceId,
                                   ResolveInfoItem[] objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        public ResolveInfoItem[] getItems() {
            return items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ResolveInfoItem item = items[position];

            View view = convertView;

            // Inflates a row only when the list offers no recycled view to reuse.
            if (view == null) {
                LayoutInflater vi = LayoutInflater.from(AceSelectInternalActivity.this);
                view = vi.inflate(R.layout.o8, parent, false);
            }

            ImageView appIcon = (ImageView) view.findViewById(R.id.select_app_item_icon);
            TextView appLabel = (TextView) view.findViewById(R.id.select_app_item_text);
            CheckBox itemCheck = (CheckBox) view.findViewById(R.id.select_recommend_check);

            Glide.with(getContext()).load(item.iconUrl).dontAnimate().centerCrop().into(appIcon);
            appLabel.setText(item.label);
            // The checkbox mirrors the model's state, so it stays correct when a recycled row is
            // reused for another item.
            itemCheck.setChecked(item.isChecked());

            return view;
        }
    }
}
