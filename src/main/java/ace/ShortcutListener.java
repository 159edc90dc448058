package ace;

/** Told which bookmark or history entry the user picked in the shortcut dialog. */
public interface ShortcutListener {
    void onSelected(FileItem2 item);
}
