/*
 * Accepts a file item whose path passes any of the image, video or audio checks in FileMediaUtils.
 * Null items and null paths are rejected.
 */
package com.vallenix.fileexplorer.feature.filter.data;

import ace.FileMediaUtils;
import ace.FileItem2;
import ace.FileFilter;

public class FileMediaFilter implements FileFilter {

    @Override
    public boolean accept(FileItem2 fileItem) {
        if (fileItem == null || fileItem.getPath() == null) {
            return false;
        }
        String fileAbsPath = fileItem.getPath();
        return FileMediaUtils.isImageFile(fileAbsPath)
                || FileMediaUtils.isVideoFile(fileAbsPath)
                || FileMediaUtils.isAudioFile(fileAbsPath);
    }
}
