package com.vallenix.fileexplorer.feature.cleaner;

/** What a sensitive permission lets an app do, as its detail shows it. */
public class SensitivePermission {
    public static class DialogConfig {
        public int icon;
        public String levelLabel;
        public AcePermissionDetailProvider.SensitiveLevel level;
        public String summary;
        public String description;
        public String title;
        /** The permission's name; null when the table doesn't know it. */
        public String permission;
    }
}
