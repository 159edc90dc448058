package ace;

import com.github.lorvono.trash.AppTrashItem;

import java.io.File;

/** One junk file of an app, as the junk preview lists it. */
public class TrashItemNode extends FileItem2 {
    private final AppTrashItem trashItem;

    public TrashItemNode(AppTrashItem trashItem) {
        super(new File(trashItem.filePath));
        this.trashItem = trashItem;
    }

    public Object getTrashItem() {
        return trashItem;
    }
}
