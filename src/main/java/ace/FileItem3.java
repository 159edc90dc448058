package ace;

/** An entry of a popup menu: its id, its label and what it does. */
public class FileItem3 {
    public final int id;
    public final CharSequence title;
    public final Runnable action;

    public FileItem3(int id, CharSequence title, Runnable action) {
        this.id = id;
        this.title = title;
        this.action = action;
    }
}
