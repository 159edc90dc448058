package ace;

import android.content.Context;

import com.vallenix.fileexplorer.App;

/** Makes the junk scanners; a scanner made by {@link #create} starts scanning at once. */
public class TrashScannerFactory {
    private static final TrashScannerFactory INSTANCE = new TrashScannerFactory();
    private static TrashScanner last;

    public static TrashScannerFactory from(Context context) {
        return INSTANCE;
    }

    public TrashScanner create(Context context, boolean deep, boolean deepFirst, int limit) {
        last = new TrashScanner(context);
        last.start();
        return last;
    }

    /** The scanner made last, if any. */
    public TrashScanner cached() {
        return last;
    }

    /** A scanner over an earlier scan's data, that scans nothing. */
    public static TrashScanner fromCache(TrashData data) {
        TrashScanner scanner = new TrashScanner(App.getAppContext());
        scanner.setData(data);
        return scanner;
    }
}
