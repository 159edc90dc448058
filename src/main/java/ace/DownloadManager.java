package ace;

import android.webkit.URLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app's downloads, newest last. */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final List<DownloadItem> downloads = new CopyOnWriteArrayList<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Adds the download of a link into the download folder, under the name the link, its
     * Content-Disposition and type give; start() begins it.
     */
    public DownloadItem add(String url, String contentDisposition, String mimeType) {
        String name = URLUtil.guessFileName(url, contentDisposition, mimeType);
        AppSettings settings = AppSettings.getInstance();
        if (settings.getDownloadPath() == null) {
            // read as the settings screen reads it
            settings.reload();
            settings.applyDefaults();
        }
        DownloadItem download = new DirectDownload(url, new File(settings.getDownloadPath(), name).getPath());
        downloads.add(download);
        return download;
    }

    public List<DownloadItem> getDownloads() {
        return new ArrayList<>(downloads);
    }

    public void remove(DownloadItem download) {
        downloads.remove(download);
    }
}
