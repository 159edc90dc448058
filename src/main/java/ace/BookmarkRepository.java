package ace;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.vallenix.ex.file.manager.R;
import com.vallenix.fileexplorer.utils.BookmarkManager;
import com.vallenix.fileexplorer.utils.entity.BookmarkData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved bookmarks, in the order they were added: the bookmark store of the app's root folder
 * (one path a line, the file that BookmarkProvider lists as "bookmark://"). A bookmark is named
 * after the last part of its path. Every change is announced through BookmarkManager.
 */
public class BookmarkRepository {

    private static File store() {
        return new File(AppPaths.ROOT, "bookmark/paths");
    }

    public static synchronized List<BookmarkData> loadAll() {
        List<BookmarkData> list = new ArrayList<>();
        File store = store();
        if (!store.isFile()) {
            return list;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(store))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    list.add(new BookmarkData(new File(line).getName(), line));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void saveAll(List<BookmarkData> list) throws IOException {
        File store = store();
        File dir = store.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (Writer writer = new FileWriter(store)) {
            for (BookmarkData data : list) {
                writer.write(data.targetLocation);
                writer.write('\n');
            }
        }
    }

    /** Saves a bookmark at the end of the list; one to the same path moves there. */
    public static void add(String path) throws IOException {
        synchronized (BookmarkRepository.class) {
            List<BookmarkData> list = loadAll();
            removePath(list, path);
            list.add(new BookmarkData(new File(path).getName(), path));
            saveAll(list);
        }
        BookmarkManager.notifyChanged();
    }

    public static void remove(BookmarkData data) throws IOException {
        synchronized (BookmarkRepository.class) {
            List<BookmarkData> list = loadAll();
            removePath(list, data.targetLocation);
            saveAll(list);
        }
        BookmarkManager.notifyChanged();
    }

    private static void removePath(List<BookmarkData> list, String path) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).targetLocation.equals(path)) {
                list.remove(i);
            }
        }
    }

    /** The "add" entry gets a plus; a file a file icon; a folder, or a path gone, a folder icon. */
    public static Drawable iconFor(Context context, String virtualKey, String target) {
        if ("add".equals(virtualKey)) {
            return ContextCompat.getDrawable(context, android.R.drawable.ic_input_add);
        }
        boolean file = target != null && new File(target).isFile();
        return ContextCompat.getDrawable(context, file ? R.drawable.page_ic_file : R.drawable.page_ic_folder);
    }
}
