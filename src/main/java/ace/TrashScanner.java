package ace;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.github.lorvono.trash.AppTrashItem;
import com.github.lorvono.trash.TrashItem;
import com.github.lorvono.trash.TrashType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Scans the storage root for junk on a background thread and tells its listener on the main thread,
 * type by type; then cleans the selected items. The quick scan is the only one: deep-only types stay empty.
 * No list of ad folders ships with the app, so AD_TRASH_FILE is always empty.
 */
public class TrashScanner {
    /** Whether the main screen has a recycle-bin tab to open after a clean. */
    public static boolean recycleEnabled;
    private static final TrashType[] QUICK_TYPES = {TrashType.APP_TRASH_FILE, TrashType.UNINSTALLED_APP,
            TrashType.TEMP_FILE, TrashType.LOG_FILE, TrashType.THUMBNAIL, TrashType.EMPTY_FOLDER,
            TrashType.AD_TRASH_FILE, TrashType.APK_FILE, TrashType.RECYCLE_BIN, TrashType.DOWNLOAD_FILE};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private final File root = Environment.getExternalStorageDirectory();
    private final File recycle = new File(AppPaths.ROOT, "recycle");
    private final List<TypeScanResult> typeResults = new ArrayList<>();
    private TrashData data = new TrashData();
    private volatile TrashScanListener listener;
    private volatile boolean scanning;
    private volatile boolean cancelled;
    private volatile boolean cleaning;
    private volatile int progress;

    TrashScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setListener(TrashScanListener listener) {
        this.listener = listener;
    }

    /** The types finished so far, with their sizes. */
    public List<TypeScanResult> getTypeResults() {
        return typeResults;
    }

    void start() {
        scanning = true;
        BackgroundExecutor.execute(this::scan);
    }

    private void scan() {
        post(() -> listener.onScanTypeStart(TrashType.APP_TRASH_FILE));
        scanApps(new File(root, "Android/data"), true);
        scanApps(new File(root, "Android/obb"), false);
        step(10);
        walk(root, root);
        step(80);
        collect(new File(root, Environment.DIRECTORY_DOWNLOADS), TrashType.DOWNLOAD_FILE);
        collect(recycle, TrashType.RECYCLE_BIN);
        if (cancelled) return;
        for (TrashType type : QUICK_TYPES) {
            long size = data.getTypeSize(type);
            typeResults.add(new TypeScanResult(type, size));
            post(() -> listener.onTypeScanFinish(false, type, size));
        }
        step(100);
        data.markScanned(false);
        TrashDataCache.instance().setData(data);
        main.post(() -> {
            scanning = false;
            if (!cancelled && listener != null) listener.onScanFinish(false);
        });
    }

    private void step(int value) {
        progress = value;
        long size = data.getScannedSize(false);
        post(() -> listener.onScanProgress(false, null, value, size));
    }

    /** Runs a call on the listener on the main thread, unless the scan was stopped. */
    private void post(Runnable call) {
        main.post(() -> {
            if (!cancelled && listener != null) call.run();
        });
    }

    /** An installed app's {@code cache} folder is its junk; the folder of an app not installed is left over. */
    private void scanApps(File dir, boolean withCache) {
        File[] apps = dir.listFiles(File::isDirectory);
        if (apps == null) return;
        PackageManager pm = context.getPackageManager();
        for (File app : apps) {
            String pkg = app.getName();
            try {
                ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                File cache = new File(app, "cache");
                long[] sc = measure(cache);
                if (withCache && sc[1] > 0) {
                    data.add(new AppTrashItem(TrashType.APP_TRASH_FILE, cache, sc[0], (int) sc[1], pkg,
                            pm.getApplicationLabel(info).toString()));
                }
            } catch (PackageManager.NameNotFoundException e) {
                long[] sc = measure(app);
                data.add(new AppTrashItem(TrashType.UNINSTALLED_APP, app, sc[0], (int) sc[1], pkg, pkg));
            }
        }
    }

    /**
     * Sorts the files under a folder into temp, log and apk files, {@code .thumbnails} folders and
     * empty folders (the topmost one of an empty tree); Android, Download and the recycle bin have
     * their own types. Tells whether the folder holds any file.
     */
    private boolean walk(File dir, File root) {
        File[] children = dir.listFiles();
        if (children == null || cancelled) return true;
        boolean hasFile = false;
        List<File> empty = new ArrayList<>();
        for (File child : children) {
            String name = child.getName();
            if (dir == root && (name.equals("Android") || name.equals(Environment.DIRECTORY_DOWNLOADS))
                    || child.equals(recycle)) {
                hasFile = true;
            } else if (child.isDirectory()) {
                if (name.equals(".thumbnails")) {
                    long[] sc = measure(child);
                    data.add(new TrashItem(TrashType.THUMBNAIL, child, sc[0], (int) sc[1]));
                    hasFile = true;
                } else if (walk(child, root)) {
                    hasFile = true;
                } else {
                    empty.add(child);
                }
            } else {
                hasFile = true;
                TrashType type = FileTypeUtils.isTempFile(name) ? TrashType.TEMP_FILE
                        : FileTypeUtils.isLogFile(name) ? TrashType.LOG_FILE
                        : name.toLowerCase().endsWith(".apk") ? TrashType.APK_FILE : null;
                if (type != null) data.add(new TrashItem(type, child, child.length(), 1));
            }
        }
        if (hasFile || dir == root) {
            for (File folder : empty) data.add(new TrashItem(TrashType.EMPTY_FOLDER, folder, 0, 0));
        }
        return hasFile;
    }

    /** Each file under a folder is an item of the type. */
    private void collect(File dir, TrashType type) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, type);
            else data.add(new TrashItem(type, child, child.length(), 1));
        }
    }

    /** Size and count of the files under a folder. */
    private static long[] measure(File file) {
        long[] sc = new long[2];
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                sc[0] = file.length();
                sc[1] = 1;
            }
            return sc;
        }
        for (File child : children) {
            long[] c = measure(child);
            sc[0] += c[0];
            sc[1] += c[1];
        }
        return sc;
    }

    public boolean isScanning(boolean deep) {
        return !deep && scanning;
    }

    public boolean hasPendingScan(boolean deep) {
        return isScanning(deep);
    }

    public boolean isCleaning() {
        return cleaning;
    }

    public int getProgress(boolean deep) {
        return deep ? 0 : progress;
    }

    public TrashData getData() {
        return data;
    }

    public void setData(TrashData data) {
        this.data = data;
    }

    /** The storage root, which the APK report strips from the folders it names. */
    public String[] getExcludedPaths() {
        return new String[]{root.getAbsolutePath()};
    }

    public TrashCache getCache() {
        return new TrashCache(this);
    }

    /** Stops the scan and hears no more of it. */
    public void stop() {
        cancelled = true;
        scanning = false;
        listener = null;
    }

    public void cancelScan(boolean deep, boolean notify) {
        if (!isScanning(deep)) return;
        TrashScanListener heard = listener;
        cancelled = true;
        scanning = false;
        if (notify && heard != null) main.post(() -> heard.onScanStop(deep));
    }

    /**
     * Deletes the selected items in the background, item by item, folders whole, and takes them off the lists.
     * {@code deepClean} is the page's own deep-clean flag; every selected item is deleted whole either way.
     */
    public void startClean(boolean deep, CleanCallback callback, boolean deepClean) {
        List<TrashItem> items = new ArrayList<>();
        for (List<TrashItem> list : data.getTypeMap().values()) {
            for (TrashItem item : list) if (item.selected) items.add(item);
        }
        cleaning = true;
        callback.onCleanStart();
        BackgroundExecutor.execute(() -> {
            long cleaned = 0;
            for (int i = 0; i < items.size(); i++) {
                TrashItem item = items.get(i);
                item.clean(false);
                data.removeItem(item);
                cleaned += item.size;
                callback.onCleaned((i + 1) * 100 / items.size(), cleaned, item.trashType);
            }
            long total = cleaned;
            main.post(() -> {
                cleaning = false;
                callback.onCleanFinish(total);
            });
        });
    }
}
