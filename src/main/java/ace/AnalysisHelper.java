/*
 * A load builds the cards for its path under this object's lock, then one background task walks
 * storage or reads installed packages and fills those cards in place. Each load or clear raises
 * generation, and every step of a run compares its run number with it, so a superseded run stops
 * writing results, caching listings or touching the UI. Finished cards are marked complete and
 * refreshed one by one on the UI thread. When the whole scan ends, the adapter receives a copy of
 * the results and the activity is told loading has finished. The results list is shared between
 * the background task and the UI thread, so it is read and changed only under the lock.
 */
package ace;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ads.LoadStatus;
import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.feature.activity.AceAnalyzeActivity;
import com.vallenix.fileexplorer.feature.activity.AceAnalyzeResultActivity;
import com.vallenix.fileexplorer.feature.cleaner.AcePermissionDetailProvider;
import com.vallenix.fileexplorer.feature.cleaner.ui.adapter.AnalysisResultAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the storage analysis of one path for AceAnalyzeActivity and fills its result list.
 * A storage path (or "/" for every storage volume) is walked once off the UI thread; its cards:
 * overview by kind (key 0), large files of 100 MB or more (1), files changed in the last 7 days
 * (2), duplicates, the same bytes in several files (20), APK files (3) and the folder tree (5).
 * "app://" gets the card of apps asking sensitive permissions (15); "app://p/PACKAGE" the app's
 * facts (28), where it was installed from (22) and its malware check (23; no engine: none found).
 * Each card is a row of the loading list until its part is done; its files stay in ListingLoader
 * for its detail screen.
 */
public class AnalysisHelper {
    /**
     * 100 × 1024 × 1024 = 104,857,600 bytes; a file of exactly this length counts as large.
     */
    public static final long LARGE_FILE_SIZE = 100L * 1024 * 1024;
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; a file changed at or after now minus this counts
     * as new.
     */
    public static final long NEW_FILE_AGE = 7L * 24 * 60 * 60 * 1000;
    /** Segment colours of the overview: pictures, videos, audio, documents, APKs, other. */
    private static final int[] KIND_COLORS = {Color.parseColor("#FF4CAF50"), Color.parseColor("#FFF44336"),
            Color.parseColor("#FFFF9800"), Color.parseColor("#FF2196F3"), Color.parseColor("#FF9C27B0"), Color.parseColor("#FF9E9E9E")};

    private final AceAnalyzeActivity activity;
    private final RecyclerView list;
    private final AnalysisResultAdapter adapter;
    /**
     * Cards of the current run in display order; scanApp relies on the first two positions.
     */
    private final List<AnalysisItem> results = new ArrayList<>();
    private String path;
    /**
     * Run counter, raised by each load and clear; a scan checks it against its own run number
     * before writing anything.
     */
    private int generation;

    public AnalysisHelper(AceAnalyzeActivity activity, RecyclerView list, boolean crowd) {
        this.activity = activity;
        this.list = list;
        this.adapter = new AnalysisResultAdapter(activity, crowd, activity.fromSource);
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate while the background scan is
     * still filling cards.
     */
    public synchronized List<AnalysisItem> getResults() {
        return new ArrayList<>(results);
    }

    /** Whether the interstitial shown after the analysis is ready. */
    public LoadStatus getLoadStatus() {
        // Only two outcomes: a loaded interstitial gives SUCCESS, and anything else is reported as
        // FAILED_TIME_OUT.
        return activity.getInterstitialAd().isLoaded() ? LoadStatus.SUCCESS : LoadStatus.FAILED_TIME_OUT;
    }

    public void load(String path) {
        this.path = path;
        final int run;
        synchronized (this) {
            // Raising the counter and installing the new cards happen together under the lock, so
            // a previous run sees the higher generation before it can write into the new cards.
            run = ++generation;
            results.clear();
            results.addAll(createCards(path));
        }
        activity.setAdShown(false);
        activity.restartScan();
        // The scan reads the path from the field set above and runs off the UI thread.
        BackgroundExecutor.execute(() -> scan(run));
    }

    /** Drops the results; a scan still running is dropped with them. */
    public synchronized void clear() {
        // Raising the counter without starting a scan makes every pending step of a running scan
        // stop at its generation check.
        generation++;
        results.clear();
    }

    public void release() {
        clear();
        adapter.unregisterListener();
    }

    /** A card's detail screen came back: the card keeps the files that are still there. */
    public void handleResult(String path, int key, android.content.Intent data) {
        // Every card with the matching key is handled; the key comes from the detail screen that
        // returned.
        for (AnalysisItem item : getResults()) {
            if (item.getKey() != key) continue;
            FileListing listing = ListingLoader.load(path, key, null);
            if (listing != null) {
                List<FileItem2> kept = new ArrayList<>();
                for (FileItem2 file : listing.getFiles()) {
                    // App entries are kept whatever the disk says; any other entry is kept only if
                    // its file still exists, e.g. a listing of five files where two were deleted
                    // keeps three.
                    if (!(file instanceof AppFile) && !new File(file.getAbsolutePath()).exists()) continue;
                    kept.add(file);
                }
                // The listing object that ListingLoader returned is trimmed to the same entries as
                // the card.
                listing.getFiles().retainAll(kept);
                // A file card gets a new count and size from the kept list; the APK card only gets
                // the list.
                if (item instanceof AnalysisFileItem) fill((AnalysisFileItem) item, kept);
                if (item instanceof ApkAnalysisItem) ((ApkAnalysisItem) item).apkFiles = kept;
            }
            // This runs even when no listing was found for the key.
            adapter.removeItem(item);
        }
    }

    private List<AnalysisItem> createCards(String path) {
        List<AnalysisItem> cards = new ArrayList<>();
        // A single-app path gets three cards in a fixed order: information at index 0, install
        // source at 1 and the malware check at 2. scanApp later overwrites the first two by
        // position.
        if (path.startsWith("app://p/")) {
            cards.add(new AppAnalysisItem(28, activity.getString(R.string.analysis_card_app), R.drawable.page_ic_file, null));
            cards.add(new AppInstallSourceItem(22, activity.getString(R.string.analysis_card_install_source), R.drawable.page_ic_file, null));
            cards.add(new MalwareAnalysisItem(23, activity.getString(R.string.analysis_card_malware), R.drawable.page_ic_file));
        } else if (FileNameUtils.isAppPath(path)) {
            cards.add(new ApplicationAnalysisItem(15, 15, activity.getString(R.string.analysis_card_sensitive), R.drawable.page_ic_file));
        } else {
            cards.add(new AnalysisOverviewItem(0, activity.getString(R.string.analysis_card_overview), R.drawable.page_ic_folder, KIND_COLORS));
            cards.add(new AnalysisFileItem(1, 1, activity.getString(R.string.cc), R.drawable.page_ic_file));
            cards.add(new AnalysisFileItem(2, 1, activity.getString(R.string.cd), R.drawable.page_ic_file));
            cards.add(new AnalysisFileItem(20, 1, activity.getString(R.string.ng), R.drawable.page_ic_file));
            cards.add(new ApkAnalysisItem(3, activity.getString(R.string.anu), R.drawable.page_ic_file));
            cards.add(new AnalysisFileItem(AceAnalyzeResultActivity.CARD_TREE, 1, activity.getString(R.string.analysis_card_tree), R.drawable.page_ic_folder));
        }
        // Every card carries the path this run analyses.
        for (AnalysisItem card : cards) card.setPath(path);
        return cards;
    }

    private void scan(int run) {
        if (path.startsWith("app://p/")) {
            scanApp(run, path.substring(8).split(":")[0]);
        } else if (FileNameUtils.isAppPath(path)) {
            scanApps(run);
        } else {
            scanStorage(run);
        }
        // Posted after the whole scan; the check on the UI thread discards it if a load or clear
        // came in meanwhile.
        BackgroundExecutor.runOnUiThread(() -> {
            if (run != generation) return;
            adapter.setItems(getResults());
            // The adapter is attached on the first finished run and reused after that.
            if (list.getAdapter() != adapter) list.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            activity.onLoadingFinished();
        });
    }

    /**
     * Linear search by key that returns null when no card has the key; callers that cast the
     * result rely on createCards having made that key for the same path.
     */
    private synchronized AnalysisItem card(int key) {
        for (AnalysisItem item : results) {
            if (item.getKey() == key) return item;
        }
        return null;
    }

    /** The card's part is done: its files go to ListingLoader and its row gets its mark. */
    private void done(int run, int key, FileListing listing) {
        // Checked here before caching the listing and again on the UI thread, because a new load
        // may start between the two.
        if (run != generation) return;
        if (listing != null) ListingLoader.put(path, key, listing);
        BackgroundExecutor.runOnUiThread(() -> {
            if (run != generation) return;
            AnalysisItem item = card(key);
            // completed is set before refreshItem, so the refreshed row sees the mark; a file card
            // that found no files then reports shouldRemove.
            if (item != null) item.completed = true;
            activity.refreshItem(key);
        });
    }

    /**
     * files and folderFiles become the same list, and size sums the lengths, e.g. files of 3 and 5
     * bytes give count 2 and size 8.
     */
    private static void fill(AnalysisFileItem card, List<FileItem2> files) {
        card.files = files;
        card.folderFiles = files;
        card.count = files.size();
        long size = 0;
        for (FileItem2 file : files) size += file.length();
        card.size = size;
    }

    /** What a walk of storage folders found, card by card. */
    static class StorageScan {
        /** Bytes by kind: pictures, videos, audio, documents, APKs, other. */
        final long[] kindSizes = new long[6];
        final List<FileItem2> large = new ArrayList<>();
        final List<FileItem2> recent = new ArrayList<>();
        final List<FileItem2> apks = new ArrayList<>();
        final List<FileItem2> tree = new ArrayList<>();
        /**
         * Set only after the whole walk, from the files grouped by size.
         */
        Collection<List<FileItem2>> duplicates;
        /**
         * Non-empty files grouped by exact length; only these groups are hashed when looking for
         * duplicates.
         */
        private final Map<Long, List<FileItem2>> bySize = new HashMap<>();
        private final boolean deep;
        /**
         * The earliest modification time that still counts as new.
         */
        private final long since;

        private StorageScan(boolean deep, long now) {
            this.deep = deep;
            this.since = now - NEW_FILE_AGE;
        }

        /**
         * Walks the folders (hidden entries only when deep). The tree holds the folders' nodes
         * when there are several roots, else the entries of the one folder.
         */
        static StorageScan walk(List<String> dirs, boolean severalRoots, boolean deep, long now) {
            StorageScan scan = new StorageScan(deep, now);
            for (String dir : dirs) {
                LoadableFileNode root = new LoadableFileNode(new File(dir));
                scan.walk(new File(dir), root);
                // With several roots, each root's node stays as one entry. With one root, its
                // entries are listed directly, e.g. analysing one folder puts its files and
                // subfolders at the tree's top level.
                if (severalRoots) scan.tree.add(root); else scan.tree.addAll(root.getChildren());
            }
            // Large files and tree entries are sorted biggest first, new files newest first.
            scan.large.sort((a, b) -> Long.compare(b.length(), a.length()));
            scan.recent.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            scan.tree.sort((a, b) -> Long.compare(b.length(), a.length()));
            scan.duplicates = findDuplicates(scan.bySize.values());
            return scan;
        }

        private void walk(File dir, LoadableFileNode node) {
            // listFiles gives null for a folder that cannot be read; such a folder still gets an
            // empty, loaded node.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The hidden-name test also applies to folders, so without deep analysis a
                    // hidden folder's whole subtree is skipped.
                    if (!deep && child.getName().startsWith(".")) continue;
                    if (child.isDirectory()) {
                        LoadableFileNode sub = new LoadableFileNode(child);
                        // Recursion goes as deep as the folder tree, and each child node is filled
                        // before it is added to its parent.
                        walk(child, sub);
                        node.add(sub);
                        continue;
                    }
                    PlainFileNode file = new PlainFileNode(child);
                    node.add(file);
                    int kind = FileTypeUtils.getFileKind(child.getName());
                    // Kinds 1 to 5 map to indexes 0 to 4 and anything else to 5 (other): kind 5
                    // adds to APKs at index 4, and kind 0 adds to other.
                    kindSizes[kind >= 1 && kind <= 5 ? kind - 1 : 5] += file.length();
                    if (file.length() >= LARGE_FILE_SIZE) large.add(file);
                    if (child.lastModified() >= since) recent.add(file);
                    if (kind == 5) apks.add(file);
                    // Zero-byte files never become duplicate candidates, so empty files are not
                    // reported as duplicates.
                    if (file.length() > 0) bySize.computeIfAbsent(file.length(), k -> new ArrayList<>()).add(file);
                }
            }
            // Loaded only after all of its children are added.
            node.load();
        }
    }

    private void scanStorage(int run) {
        // Hidden entries are included only when the deep analysis setting is on; it defaults to
        // off.
        boolean deep = SettingsManager.getInstance().getBoolean("key_enable_deep_analysis", false);
        // A path of / alone means every storage root, and the tree then shows one node per root.
        boolean all = "/".equals(path);
        StorageScan scan = StorageScan.walk(all ? FileNameUtils.getStorageRoots() : Collections.singletonList(path),
                all, deep, System.currentTimeMillis());
        // The walk ran without the lock. Filling under it means a load or clear waits until this
        // run has finished writing, and a run superseded during the walk writes nothing.
        synchronized (this) {
            if (run != generation) return;
            // These casts rely on createCards having built the storage cards for this path.
            AnalysisOverviewItem overview = (AnalysisOverviewItem) card(0);
            for (int kind = 0; kind < scan.kindSizes.length; kind++) overview.add(kind, scan.kindSizes[kind]);
            done(run, 0, null);
            fill((AnalysisFileItem) card(1), scan.large);
            done(run, 1, new FileListing(scan.large));
            fill((AnalysisFileItem) card(2), scan.recent);
            done(run, 2, new FileListing(scan.recent));
            // The duplicate card lists the files that DuplicateFileListing gives for the groups,
            // and the same listing is cached for its detail screen.
            DuplicateFileListing duplicates = new DuplicateFileListing(scan.duplicates);
            fill((AnalysisFileItem) card(20), duplicates.getFiles());
            done(run, 20, duplicates);
            ((ApkAnalysisItem) card(3)).apkFiles = scan.apks;
            done(run, 3, new FileListing(scan.apks));
            fill((AnalysisFileItem) card(AceAnalyzeResultActivity.CARD_TREE), scan.tree);
            done(run, AceAnalyzeResultActivity.CARD_TREE, new FileListing(scan.tree));
        }
    }

    /** Among files of the same size, those with the same bytes; groups of two or more. */
    private static Collection<List<FileItem2>> findDuplicates(Collection<List<FileItem2>> sameSize) {
        // A size shared by only one file is skipped without reading it; e.g. three 10-byte files
        // where two hash alike give one group of two.
        List<List<FileItem2>> groups = new ArrayList<>();
        for (List<FileItem2> candidates : sameSize) {
            if (candidates.size() < 2) continue;
            Map<String, List<FileItem2>> byDigest = new HashMap<>();
            for (FileItem2 file : candidates) {
                String digest = digest(new File(file.getAbsolutePath()));
                // A file that cannot be read or hashed is left out of its group.
                if (digest != null) byDigest.computeIfAbsent(digest, k -> new ArrayList<>()).add(file);
            }
            for (List<FileItem2> group : byDigest.values()) {
                if (group.size() > 1) groups.add(group);
            }
        }
        return groups;
    }

    private static String digest(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Reads in 64 KiB chunks; the loop stops at end of file, when read returns -1.
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) md.update(buffer, 0, n);
            StringBuilder hex = new StringBuilder();
            // Each byte becomes two lowercase hex digits, giving 64 characters for SHA-256.
            for (byte b : md.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            // Null tells findDuplicates to skip the file.
            return null;
        }
    }

    private AppFile appFile(PackageManager pm, PackageInfo info) {
        // The label comes from the package manager; the size is the length of the file at the
        // app's sourceDir.
        return new AppFile(info, info.applicationInfo.loadLabel(pm).toString(), new File(info.applicationInfo.sourceDir).length());
    }

    private void scanApps(int run) {
        PackageManager pm = activity.getPackageManager();
        Set<String> sensitive = AcePermissionDetailProvider.getInstance().getPermissionNames();
        List<FileItem2> apps = new ArrayList<>();
        // GET_PERMISSIONS fills requestedPermissions; packages with none, or with no
        // applicationInfo, are skipped.
        for (PackageInfo info : pm.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (info.requestedPermissions == null || info.applicationInfo == null) continue;
            for (String permission : info.requestedPermissions) {
                if (sensitive.contains(permission)) {
                    apps.add(appFile(pm, info));
                    // Stops at the first sensitive permission, so each app appears only once.
                    break;
                }
            }
        }
        apps.sort(Comparator.comparing(FileItem2::getName));
        synchronized (this) {
            if (run != generation) return;
            ApplicationAnalysisItem card = (ApplicationAnalysisItem) card(15);
            card.appFiles = apps;
            card.fileCount = apps.size();
            // The count is both the plural quantity and the format argument.
            card.subtitle = activity.getResources().getQuantityString(R.plurals.analysis_apps, apps.size(), apps.size());
            done(run, 15, new FileListing(apps));
        }
    }

    private void scanApp(int run, String packageName) {
        PackageManager pm = activity.getPackageManager();
        AppFile app;
        try {
            app = appFile(pm, pm.getPackageInfo(packageName, 0));
            // The install source is read only on Android 11 and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) app.installInfo = pm.getInstallSourceInfo(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package leaves app null, which marks all three cards unavailable.
            app = null;
        }
        boolean found = app != null;
        synchronized (this) {
            if (run != generation) return;
            // New information and install-source cards are built with the app, reusing the titles
            // and icons of the placeholder cards.
            AppAnalysisItem info = new AppAnalysisItem(28, card(28).getTitle(), card(28).getIconRes(), app);
            AppInstallSourceItem source = new AppInstallSourceItem(22, card(22).getTitle(), card(22).getIconRes(), app);
            MalwareAnalysisItem malware = (MalwareAnalysisItem) card(23);
            info.setPath(path);
            source.setPath(path);
            info.isAvailable = found;
            // The install-source card is available only when installInfo is non-null.
            source.isAvailable = found && app.installInfo != null;
            malware.isAvailable = found;
            if (found) malware.setMalwareInfo(packageName);
            // Replaces cards by position, relying on createCards having put them at 0 and 1; the
            // malware card is updated in place.
            results.set(0, info);
            results.set(1, source);
            done(run, 28, null);
            done(run, 22, null);
            done(run, 23, null);
        }
    }
}
