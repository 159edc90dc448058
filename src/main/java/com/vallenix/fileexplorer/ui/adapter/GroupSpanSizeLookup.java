/*
 * Span lookup for a grid: with grouping on, position 0 spans the full row and all others take one
 * span.
 */
package com.vallenix.fileexplorer.ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

import java.lang.ref.WeakReference;

/**
 * 分组模式下，第一项（分组标题）占满整行，其余各占一格
 *
 */
public class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	private WeakReference<GridLayoutManager> managerRef;
	private boolean grouped = false;
	
	public GroupSpanSizeLookup(GridLayoutManager layoutManage) {
		this.managerRef = new WeakReference<>(layoutManage);
	}
	
	/**
	 * 启用/关闭分组模式
	 */
	public void setGrouped(boolean open) {
		this.grouped = open;
	}
	
	@Override
	public int getSpanSize(int position) {
		if (!grouped) {
			return 1;
		}
		if (position == 0) {
			try {
				// If the weak reference was cleared, get() returns null; the exception is caught
				// and the header gets one span.
				return managerRef.get().getSpanCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 1;
	}

}
