/*
 * Lists one location for a page. load matches the path against each kind of location in a fixed
 * order, and the first test that matches wins; a path that none of them claims is read as a local
 * folder. It builds the items, sorts them with the given comparator and cuts them with page. The
 * media views walk the whole primary storage tree and skip hidden folders. The saved streams skip
 * the sort and keep the store's order.
 */
package ace;

import android.os.Environment;

import com.vallenix.compress.model.EncryptZipFile;
import com.vallenix.fileexplorer.App;
import com.vallenix.fileexplorer.utils.entity.TypeValueMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * Lists one folder for a page: a local folder, a media location (albums or pictures, video folders
 * or videos, the saved streams, music folders or tracks), a folder of a USB device, the saved
 * servers ("net://") or a folder of one. The entries
 * are ordered, then cut to the page asked for by the options "per_page" and "page" (from 1).
 */
public class FileLoadTask {
    /** The path listed. */
    public final String path;
    /**
     * Only page reads these: "per_page" (0 or less turns paging off) and "page", counted from 1.
     */
    private final TypeValueMap options;
    private final Comparator<? super FileItem2> order;

    public FileLoadTask(FileItem2 folder, TypeValueMap options, Comparator<? super FileItem2> order) {
        // Only the folder's path is kept; the item itself is not used again.
        this.path = folder.getPath();
        this.options = options;
        this.order = order;
    }

    public List<FileItem2> load() throws IOException {
        List<FileItem2> list;
        // The root that every media view searches; USB, stream, server and archive paths don't use
        // it.
        File storage = Environment.getExternalStorageDirectory();
        if (PathUtils.isUsbPath(path)) {
            OtgDevice device = DeviceRegistry.find(path);
            // A USB path with no matching device makes the whole load fail rather than give an
            // empty list.
            if (device == null) {
                throw new IOException("No USB device for " + path);
            }
            list = device.listFiles(path);
        } else if (PathUtils.isVideoStreamPath(path)) {
            // newest first, as the store gives them
            return page(new ArrayList<FileItem2>(new StreamHistoryDao(App.getAppContext()).loadAll()));
        } else if ("net://".equals(path)) {
            list = new ArrayList<>();
            // listServers fills the list it is given with the saved servers.
            ServerManager.getInstance().listServers(list);
        } else if (ServerManager.getFileSystem(PathUtils.getScheme(path)) != null) {
            list = listServer(path);
        } else if (FileTypeUtils.isImageAlbumsPath(path)) {
            list = foldersHolding(storage, FileCategoryUtils::isImage, FileTypeUtils.IMAGE_ROOT);
        } else if (FileTypeUtils.isImageCategoryPath(path)) {
            // PathFileItem's absolute path drops the scheme, so the album's own folder is read
            // directly.
            list = filesIn(new File(new PathFileItem(path).getAbsolutePath()), FileCategoryUtils::isImage);
        } else if (PathUtils.isVideoFolderListPath(path)) {
            list = foldersHolding(storage, MediaUtils::isVideoItem, PathUtils.VIDEO_ROOT);
        } else if (PathUtils.isVideoLibraryPath(path)) {
            list = new ArrayList<>();
            // Every video anywhere under storage, in one flat list.
            collectFiles(storage, MediaUtils::isVideoItem, list);
        } else if (PathUtils.isVideoBucketPath(path)) {
            list = filesIn(new File(new PathFileItem(path).getAbsolutePath()), MediaUtils::isVideoItem);
        } else if (FileTypeUtils.isMusicBucketPath(path)) {
            list = foldersHolding(storage, FileCategoryUtils::isAudioFile, FileTypeUtils.MUSIC_ROOT);
        } else if (FileTypeUtils.isMusicListPath(path)) {
            list = filesIn(new File(new PathFileItem(path).getAbsolutePath()), FileCategoryUtils::isAudioFile);
        } else if (MimeUtils.getArchivePath(path) != null) {
            // getArchivePath gives the archive file inside the path, or null when there is none,
            // so it is called again here to get it.
            list = archiveEntries(MimeUtils.getArchivePath(path));
        } else {
            list = filesIn(new File(path), item -> true);
        }
        // The list is sorted before paging, so each page carries on in sorted order where the one
        // before it stopped.
        Collections.sort(list, order);
        return page(list);
    }

    private List<FileItem2> page(List<FileItem2> list) {
        int perPage = options.getInt("per_page", 0);
        // With paging off, the whole sorted list is returned as it is, not a copy.
        if (perPage <= 0) {
            return list;
        }
        // Example: per_page 20 and page 3 give from 40, so the page holds items 40 to 59; page 1
        // gives from 0.
        int from = (options.getInt("page", 1) - 1) * perPage;
        // A page past the end is empty; subList would throw on a start past the size.
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(from + perPage, list.size())));
    }

    /**
     * The entries of the archive's folder at path (the archive itself for its top), folders
     * that only their files' names imply included.
     */
    private List<FileItem2> archiveEntries(String archive) throws IOException {
        // Example: archive "/a.zip" and path "/a.zip/docs" give the prefix "docs/"; a path equal
        // to the archive gives "", the top level.
        String prefix = path.length() > archive.length() ? path.substring(archive.length() + 1) + "/" : "";
        Map<String, FileItem2> entries = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(archive)) {
            for (FileHeader header : zip.getFileHeaders()) {
                String name = header.getFileName();
                // Skips entries outside this folder, and the folder's own entry, whose name is
                // exactly the prefix.
                if (!name.startsWith(prefix) || name.length() == prefix.length()) {
                    continue;
                }
                int slash = name.indexOf('/', prefix.length());
                // No slash after the prefix means a file directly here, and a slash only at the
                // end means a subfolder with its own entry; both are taken as they are.
                if (slash < 0 || slash == name.length() - 1) {
                    entries.put(name, new EncryptZipFile(new EncryptZipEntry(archive + "/" + name, header)));
                } else {
                    // A slash further in means the entry lies deeper, so only its direct subfolder
                    // is kept, with a trailing slash, e.g. "docs/img/" for "docs/img/a.png".
                    // putIfAbsent adds it once however many entries it holds, and a later explicit
                    // folder entry replaces it through put.
                    String folder = name.substring(0, slash + 1);
                    entries.putIfAbsent(folder, new EncryptZipFile(new EncryptZipEntry(archive + "/" + folder)));
                }
            }
        }
        return new ArrayList<>(entries.values());
    }

    /** A folder of a server, its entries with locations on the same server (empty when the login fails). */
    private static List<FileItem2> listServer(String path) {
        String scheme = PathUtils.getScheme(path);
        String user = PathUtils.getUser(path);
        String password = PathUtils.getPassword(path);
        List<FileItem2> list = new ArrayList<>();
        for (FileInfo2 info : ServerManager.getFileSystem(scheme).listFiles(user, password,
                PathUtils.getServerPath(path), false, new ProgressCallback() { }, new HashMap<>()).values()) {
            // The user and password taken from the path go back into each item's path, so every
            // item opens on the same server with the same login.
            list.add(new FileItem2(PathUtils.buildPath(scheme, user, password, info.path),
                    info.isFolder ? FileType.FOLDER : FileType.FILE, info.size));
        }
        return list;
    }

    /** The entries of a folder that the filter takes (folders are always taken by "all"). */
    private static List<FileItem2> filesIn(File dir, Predicate<FileItem2> filter) {
        List<FileItem2> list = new ArrayList<>();
        // listFiles is null when dir is not a folder that can be listed, which yields an empty
        // list.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileItem2 item = new FileItem2(file);
                if (filter.test(item)) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * The folders under dir (dir too, hidden ones not) that directly hold files the filter takes,
     * as folders of the scheme with their "item_count".
     */
    private static List<FileItem2> foldersHolding(File dir, Predicate<FileItem2> filter, String scheme) {
        List<FileItem2> list = new ArrayList<>();
        addFoldersHolding(dir, filter, scheme, list);
        return list;
    }

    private static void addFoldersHolding(File dir, Predicate<FileItem2> filter, String scheme, List<FileItem2> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // Counts only the files directly in dir; each subfolder is visited and adds its own entry.
        int count = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    addFoldersHolding(file, filter, scheme, out);
                }
            } else if (filter.test(new FileItem2(file))) {
                count++;
            }
        }
        // Folders without any matching file are left out. A folder is added after its subfolders,
        // but the later sort decides the final order.
        if (count > 0) {
            // Putting the scheme before the folder's path makes the entry open as that media view
            // of the folder.
            FileItem2 folder = new PathFileItem(scheme + dir.getAbsolutePath());
            folder.putExtra("item_count", count);
            out.add(folder);
        }
    }

    /**
     * Adds each file the filter takes anywhere under dir, skipping hidden folders; folders
     * themselves are never added.
     */
    private static void collectFiles(File dir, Predicate<FileItem2> filter, List<FileItem2> out) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    collectFiles(file, filter, out);
                }
            } else {
                FileItem2 item = new FileItem2(file);
                if (filter.test(item)) {
                    out.add(item);
                }
            }
        }
    }
}
