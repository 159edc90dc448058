package ace;

import android.app.Activity;

/** The "more" popup of the action bar's menu_more item. */
public abstract class MenuPopup extends OptionsPopup {
    public MenuPopup(Activity activity, boolean isPortrait) {
        super(activity, com.vallenix.ex.file.manager.R.id.menu_more);
    }
}
