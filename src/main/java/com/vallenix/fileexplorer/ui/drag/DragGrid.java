package com.vallenix.fileexplorer.ui.drag;

/**
 * An item view that can be dragged; its controller is set when the view is bound.
 */
public interface DragGrid {
    void setDragController(DragController controller);
}
