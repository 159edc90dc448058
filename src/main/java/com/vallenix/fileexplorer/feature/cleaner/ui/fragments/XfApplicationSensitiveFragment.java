/*
 * Builds, for one analysis result, one expandable group per sensitive permission that the listed
 * apps request, and gives the adapter a map from each group to its apps. loadData reads the
 * listing and looks each requested permission up in the permission table. The first time a known
 * permission is met, it creates a group with its header filled in; every time, it adds the app
 * under that group. A second pass then sums each group's app sizes and takes its newest update
 * time for the header. updateList hands that same map to the adapter, so loadData has to run
 * first; the action button is hidden and the confirm action does nothing.
 */
package com.vallenix.fileexplorer.feature.cleaner.ui.fragments;

import ace.AppFile;
import ace.FileItem2;
import ace.FileListing;
import ace.FileSizeFormatter;
import ace.ListingLoader;

import com.vallenix.fileexplorer.feature.cleaner.AcePermissionDetailProvider;
import com.vallenix.fileexplorer.feature.cleaner.SensitivePermission;
import com.vallenix.fileexplorer.feature.cleaner.ui.adapter.SensitivePermissionAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps of the analysis grouped by the sensitive permissions they ask for (those the
 * permission table knows), one expandable group per permission, the most dangerous first.
 */
public class XfApplicationSensitiveFragment extends AbsAnalysisResultDetailFrament {
    /** What a group's header shows. */
    public static class Detail {
        public String title;
        public String subtitle;
        public int iconRes;
        public String ownerName;
        public String sizeText;
        public String dateText;
        public AcePermissionDetailProvider.SensitiveLevel level;
    }

    public static class GroupItem {
        public Detail detail;
        public String fallbackTitle;
    }

    /** One permission's group; groups order by level (signature, dangerous, normal), then title. */
    public static class SensitiveGroup extends GroupItem implements Comparator<SensitiveGroup> {
        public final String permission;

        SensitiveGroup(String permission) {
            this.permission = permission;
        }

        @Override
        public int compare(SensitiveGroup a, SensitiveGroup b) {
            // Level decides first, by the enum's declaration order; two groups of the same level
            // are ordered by their titles, e.g. two dangerous groups alphabetically.
            int c = a.detail.level.compareTo(b.detail.level);
            return c != 0 ? c : a.detail.title.compareTo(b.detail.title);
        }
    }

    private SensitivePermissionAdapter adapter;
    /**
     * Groups are keyed by object identity, since neither group class overrides equals, so
     * byPermission in loadData is what keeps one group per permission; iteration follows the order
     * permissions were first met.
     */
    final Map<SensitiveGroup, List<ResultItem>> groups = new LinkedHashMap<>();

    @Override
    protected void setupAdapter() {
        // A child click only flips that item's selected flag.
        adapter = new SensitivePermissionAdapter(requireContext(), (child, item) -> item.selected = !item.selected);
        recyclerView.setAdapter(adapter);
        actionButton.setVisibility(android.view.View.GONE);
    }

    @Override
    protected void loadData() {
        // Cleared first so a reload starts from no groups; a null listing then leaves the map
        // empty.
        groups.clear();
        FileListing listing = ListingLoader.load(path, resultType, option);
        if (listing == null) return;
        AcePermissionDetailProvider provider = AcePermissionDetailProvider.getInstance();
        Map<String, SensitiveGroup> byPermission = new LinkedHashMap<>();
        for (FileItem2 file : listing.getFiles()) {
            // The cast relies on every entry of this listing being an app.
            AppFile app = (AppFile) file;
            String[] requested = app.packageInfo.requestedPermissions;
            // An app whose requested-permissions array is null joins no group.
            if (requested == null) continue;
            for (String permission : requested) {
                SensitivePermission.DialogConfig config = provider.getPermissionDetail(permission);
                // A permission the table does not know comes back with a null permission field and
                // is skipped, so only known sensitive permissions form groups.
                if (config.permission == null) continue;
                SensitiveGroup group = byPermission.get(permission);
                // First meeting of this permission: the header comes from the table entry, and the
                // raw permission name is kept as the fallback title.
                if (group == null) {
                    group = new SensitiveGroup(permission);
                    group.detail = new Detail();
                    group.detail.title = config.title;
                    group.detail.subtitle = config.summary;
                    group.detail.iconRes = config.icon;
                    group.detail.level = config.level;
                    group.detail.ownerName = config.levelLabel;
                    group.fallbackTitle = permission;
                    byPermission.put(permission, group);
                    groups.put(group, new ArrayList<>());
                }
                // An app requesting three known permissions gets a separate ResultItem in each of
                // those three groups.
                ResultItem item = new ResultItem();
                item.file = app;
                groups.get(group).add(item);
            }
        }
        for (Map.Entry<SensitiveGroup, List<ResultItem>> entry : groups.entrySet()) {
            // Per-group totals: apps of 10 MB and 5 MB give a 15 MB header size, and the later of
            // their two update times gives the date. Each group holds at least one app, so the
            // date never comes from the zero start value.
            long size = 0, newest = 0;
            for (ResultItem item : entry.getValue()) {
                size += item.file.length();
                newest = Math.max(newest, ((AppFile) item.file).packageInfo.lastUpdateTime);
            }
            entry.getKey().detail.sizeText = FileSizeFormatter.formatSize(size);
            // lastUpdateTime is in milliseconds, which DateFormat.format accepts as a date
            // instant.
            entry.getKey().detail.dateText = DateFormat.getDateInstance().format(newest);
        }
    }

    @Override
    protected void updateList() {
        // The adapter receives the map itself, in insertion order.
        adapter.setData(groups);
        setEmptyVisible(!groups.isEmpty());
    }

    @Override
    protected void onConfirmAction() {
    }
}
