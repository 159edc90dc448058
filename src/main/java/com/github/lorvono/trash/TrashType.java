package com.github.lorvono.trash;

/** Kinds of junk the cleaner lists. The quick scan fills all but the deep-only large, image, video and special kinds. */
public enum TrashType {
    EMPTY_FOLDER, LOG_FILE, TEMP_FILE, APK_FILE, LARGE_FILE, THUMBNAIL, VIDEO_FILE, UNINSTALLED_APP,
    APP_TRASH_FILE, IMAGE_FILE, DOWNLOAD_FILE, SPECIAL_CLEAN, AD_TRASH_FILE, RECYCLE_BIN
}
