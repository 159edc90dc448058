package ace;

/** An adapter whose items can be reordered by dragging. */
public interface DragAdapter {
    void onItemMove(int from, int to);
}
