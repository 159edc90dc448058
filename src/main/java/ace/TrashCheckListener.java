package ace;

import android.widget.CheckBox;

/** Told when a junk row's check box is cleared, before the clean. */
public interface TrashCheckListener {
    void onTrashItemChecked(TrashEntry entry, CheckBox checkBox);
}
