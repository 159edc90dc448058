package ace;

import android.graphics.Bitmap;

import com.vallenix.fileexplorer.ui.drag.DragGrid;

/**
 * What a page keeps about one selected item: its position and, for drags, the item view and a
 * snapshot of it.
 */
public class SelectionState {
    private int position;
    private DragGrid dragGrid;
    private Bitmap snapshot;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setDragGrid(DragGrid dragGrid) {
        this.dragGrid = dragGrid;
    }

    public DragGrid getDragGrid() {
        return dragGrid;
    }

    public void setSnapshot(Bitmap snapshot) {
        this.snapshot = snapshot;
    }

    public Bitmap getSnapshot() {
        return snapshot;
    }

    /** Frees the snapshot and drops the view. */
    public void release() {
        if (snapshot != null) {
            snapshot.recycle();
            snapshot = null;
        }
        dragGrid = null;
    }
}
