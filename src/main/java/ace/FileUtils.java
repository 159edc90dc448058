package ace;

/** File display settings. */
public class FileUtils {
    /** Whether image grids hide the names of files (setting "key_hide_file_name"). */
    public static boolean isFileNameHidden() {
        return Prefs.getInstance().getBoolean("key_hide_file_name", false);
    }

    /** The type icon of a file with the icon key (NameUtils.getIconKey): a folder for no extension, else a file. */
    public static android.graphics.drawable.Drawable getIcon(String key) {
        return androidx.core.content.ContextCompat.getDrawable(com.vallenix.fileexplorer.App.getAppContext(),
                key.isEmpty() ? com.vallenix.ex.file.manager.R.drawable.page_ic_folder : com.vallenix.ex.file.manager.R.drawable.page_ic_file);
    }
}
