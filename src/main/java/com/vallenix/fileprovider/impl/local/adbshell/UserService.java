/*
 * Performs the file work behind ShellService on the file system of the process it runs in, mapping
 * each path string to java.io.File or java.nio.file.Files operations. copyFile and remove walk
 * whole trees recursively. Failures come back as null, false or zero rather than as exceptions.
 */
package com.vallenix.fileprovider.impl.local.adbshell;

import android.os.ParcelFileDescriptor;

import com.vallenix.fileprovider.FileInfo;
import com.vallenix.fileprovider.FileInfoList;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The user service that Shizuku starts in a process of the shell (or root) user, where
 * Android/data and Android/obb can be read and written: the file work of ShellService.
 */
public class UserService extends ShellService.Stub {
    @Override
    public FileInfo getFileInfo(String path) {
        // Gives the same answer as getFile: null when the path does not exist.
        return getFile(path);
    }

    @Override
    public ParcelFileDescriptor openFile(String path, int mode) {
        try {
            return ParcelFileDescriptor.open(new File(path), mode);
        } catch (FileNotFoundException e) {
            // A missing or unopenable file gives null, which reaches the caller as the 0 presence
            // flag.
            return null;
        }
    }

    @Override
    public FileInfo getFile(String path) {
        File file = new File(path);
        return file.exists() ? new FileInfo(file) : null;
    }

    @Override
    public long getFileSize(String path) {
        return new File(path).length();
    }

    @Override
    public FileInfoList listFile(String path) {
        // listFiles returns null when the path is not a folder or cannot be read. That null is
        // passed on, so an empty folder, which gives an empty list, stays distinct from a
        // non-folder.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return null;
        }
        List<FileInfo> list = new ArrayList<>();
        for (File file : files) {
            list.add(new FileInfo(file));
        }
        return new FileInfoList(list);
    }

    /** Copies a file or a whole tree; an existing target stays unless overwrite is set. */
    @Override
    public boolean copyFile(String path, String dest, boolean overwrite) {
        File source = new File(path);
        File target = new File(dest);
        try {
            if (source.isDirectory()) {
                // mkdirs returns false when the folder already exists, and its result is not
                // checked, so copying into an existing folder merges into it.
                target.mkdirs();
                String[] names = source.list();
                // A null listing is treated as empty, so an unreadable folder copies as an empty
                // one.
                for (String name : names == null ? new String[0] : names) {
                    if (!copyFile(new File(source, name).getPath(), new File(target, name).getPath(), overwrite)) {
                        // Stops at the first failed entry; entries already copied stay in place.
                        return false;
                    }
                }
                return true;
            }
            // For a file, an existing target with overwrite off gives false and is left untouched.
            // Otherwise REPLACE_EXISTING lets the copy replace it.
            if (target.exists() && !overwrite) {
                return false;
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean remove(String path) {
        File file = new File(path);
        // Children are removed depth first because File.delete fails on a non-empty folder. For a
        // plain file, listFiles gives null and only the final delete runs. The first failure stops
        // the walk and leaves the rest in place.
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (!remove(child.getPath())) {
                return false;
            }
        }
        return file.delete();
    }

    @Override
    public boolean createDirectory(String path) {
        // mkdirs creates missing parents too, and returns false if the folder already exists.
        return new File(path).mkdirs();
    }

    @Override
    public boolean exists(String path) {
        return new File(path).exists();
    }

    @Override
    public boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    @Override
    public boolean delete(String path) {
        return new File(path).delete();
    }
}
