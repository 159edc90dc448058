/*
 * Span lookup for a grid: when grouped is true, position 0 spans the manager's full row and others
 * take one span; otherwise every position takes one span.
 */
package com.vallenix.fileexplorer.ui.category;

import androidx.recyclerview.widget.GridLayoutManager;

import java.lang.ref.WeakReference;

/**
 * 分组模式下，第一项（分组标题）占满整行，其余各占一格
 *
 */
public class GroupSpanSizeLoopup extends GridLayoutManager.SpanSizeLookup {

	private boolean grouped; //是否启用分组
	private WeakReference<GridLayoutManager> managerRef;
	
	@Override
	public int getSpanSize(int position) {
		if (!grouped) {
			return 1;
		}
		if (position == 0) {
			try {
				return managerRef.get().getSpanCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

}
