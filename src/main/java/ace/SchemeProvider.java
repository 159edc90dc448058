package ace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the entries of a path scheme ("bookmark://", "history://"): paths kept one per line in a
 * store file under the app's root folder.
 */
public abstract class SchemeProvider {
    private final File store;

    protected SchemeProvider(File store) {
        this.store = store;
    }

    /** The entries in the order of the store file; none while the file does not exist. */
    public List<FileItem2> listFiles() {
        List<FileItem2> items = new ArrayList<>();
        if (!store.isFile()) {
            return items;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(store))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isEmpty()) {
                    items.add(new FileItem2(new File(line)));
                }
            }
        } catch (IOException e) {
            // an unreadable store lists what was read up to the error
        }
        return items;
    }
}
