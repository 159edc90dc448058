package ace;

import com.vallenix.fileexplorer.AceOpenFileProvider;
import com.vallenix.fileexplorer.App;

import java.io.File;

/** Tells the observers of a file's content URI (the viewers it was handed to) that it changed. */
public class FileChangeNotifier {
    private static final FileChangeNotifier INSTANCE = new FileChangeNotifier();

    public static FileChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void notifyChanged(String path) {
        App.getInstance().getContentResolver().notifyChange(AceOpenFileProvider.getUriForFile(new File(path)), null);
    }
}
