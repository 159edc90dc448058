package ace;

/** Whether the file monitor runs; no setting turns it off. */
public class FileMonitorSettings {
    public static boolean isEnabled() {
        return true;
    }
}
