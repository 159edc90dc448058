/*
 * Rejects null items and null paths. It also rejects local paths containing "Android/data/"; every
 * other path is accepted.
 */
package com.vallenix.fileexplorer.feature.filter.data;

import ace.PathChecker;
import ace.FileItem2;
import ace.FileFilter;

public class FileSystemFilter implements FileFilter {

    @Override
    public boolean accept(FileItem2 fileItem) {
        if (fileItem == null || fileItem.getPath() == null) {
            return false;
        }
        String fileAbsPath = fileItem.getPath();
        // leave out app-private data folders
        boolean isPrivatePath = PathChecker.isLocalPath(fileAbsPath) &&
                fileAbsPath.contains("Android/data/");
        // A path containing "Android/data/" is still accepted when PathChecker does not report it
        // as local.
        return !isPrivatePath;
    }
}
