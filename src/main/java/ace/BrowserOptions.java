package ace;

import com.github.dalnovan.WebExplorer;

/** The browser's options, as the app sets them at its start. */
public class BrowserOptions implements WebExplorer.OptionsProvider {
    private final boolean isPrivate;
    private final boolean enabled;
    private final String homePage;

    public BrowserOptions(boolean isPrivate, boolean enabled, String homePage) {
        this.isPrivate = isPrivate;
        this.enabled = enabled;
        this.homePage = homePage;
    }

    /** A private browser keeps no history. */
    @Override
    public boolean isPrivate() {
        return isPrivate;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** What the browser shows when it is started with no URL. */
    @Override
    public String getHomePage() {
        return homePage;
    }
}
