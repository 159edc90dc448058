package ace;

/** Told when a download changes state. */
public interface DownloadListener {
    void onChanged(DownloadItem download, int total, int current);
}
