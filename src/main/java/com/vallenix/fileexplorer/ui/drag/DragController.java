package com.vallenix.fileexplorer.ui.drag;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps track of the item views that can be dragged. Views are held weakly, so recycled and
 * dropped views leave on their own.
 */
public class DragController {
    private final Set<DragGrid> grids = Collections.newSetFromMap(new WeakHashMap<>());

    public void register(DragGrid grid) {
        grids.add(grid);
    }
}
