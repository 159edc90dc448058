/*
 * ItemTouchHelper callback that allows drag only, never swipe, and only between items of the same
 * view type. Drags start only when other code calls startDrag, since long-press drag is off. A
 * drag calls onItemSelected on the holder when it starts, forwards each move to a DragAdapter, and
 * calls onItemClear when the item settles.
 */
package com.vallenix.fileexplorer.ui.homepage;

import ace.DragAdapter;
import ace.DragViewHolder;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    /**
     * 拖动结束、item 回到停留位置后触发，我们可以在这里回调 item 的选中状态
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragViewHolder) {
            ((DragViewHolder) viewHolder).onItemClear();
        }

        // The super call keeps the default reset of the dragged view's drawing state.
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * 监听 item 可以被拖动的方向，网格布局可四向拖动，其他布局仅上下拖动，不支持侧滑
     *
     * @return 返回值, 可以改变需要监听何种方向上的变化
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlag;
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, so onSwiped is never reached.
        return makeMovementFlags(dragFlag, 0);
    }

    /**
     * 不支持长按拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * @return false，item 不响应侧滑手势
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * @param srcHolder    src is the source position of the view being dragged
     * @param targetHolder target is the target position of the view we are hovering over
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        // Refusing a move across view types keeps each item among items of its own type.
        if (srcHolder.getItemViewType() != targetHolder.getItemViewType()) {
            return false;
        }

        // The adapter does the actual reordering; ItemTouchHelper only reports the two positions.
        if (recyclerView.getAdapter() instanceof DragAdapter) {
            ((DragAdapter) recyclerView.getAdapter()).onItemMove(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        }

        // Returning true tells ItemTouchHelper the move happened, even when the adapter is not a
        // DragAdapter and nothing was reordered.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Idle means the drag ended, which clearView handles, so only active states mark the
        // holder selected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragViewHolder) {
                ((DragViewHolder) viewHolder).onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }
}
