package ace;

import java.io.File;

/** The "bookmark://" scheme: the bookmarked paths, kept in the bookmark folder of the app's root. */
public class BookmarkProvider extends SchemeProvider {
    public BookmarkProvider(int operation) {
        super(new File(AppPaths.ROOT, "bookmark/paths"));
    }
}
