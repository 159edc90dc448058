package ace;

import androidx.fragment.app.Fragment;

/** The host of the player's "more" pages (bottom sheet or side panel): shows a page, or closes. */
public interface SheetHost {
    void showFragment(Fragment fragment);

    void dismissSheet();
}
