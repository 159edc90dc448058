package ace;

import java.io.File;

/** The "history://" scheme: the folders opened before, kept in the history folder of the app's root. */
public class HistoryProvider extends SchemeProvider {
    public HistoryProvider(int operation) {
        super(new File(AppPaths.ROOT, "history/paths"));
    }
}
