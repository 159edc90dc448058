/*
 * Shows an expandable list whose children are laid out as a grid. GridAdapter wraps the caller's
 * ExpandableListAdapter and turns each group's children into rows. Each row is a horizontal
 * LinearLayout holding numColumns cells. Setters store the requested column count, width and
 * spacing and request a layout. onMeasure then calls updateColumnLayout, which derives the actual
 * numColumns, columnWidth and horizontalSpacing from the measured width; the adapter reads those
 * derived fields when it counts rows and builds row views.
 */
package com.github.lorvono.common.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;

import com.vallenix.fileexplorer.R;

public class AceAnimatedExpandableGridView extends AceAnimatedExpandableListView {
	/**
	 * Wrapper for an {@link android.widget.ExpandableListAdapter}
	 * that lays out the children of each group in rows of columns.
	 */
	private class GridAdapter extends AnimatedExpandableListAdapter {

		/**
		 * The caller's adapter: group calls pass straight through to it, while getRealChildView
		 * translates a row position into inner child indices.
		 */
		private final ExpandableListAdapter adapter;

		private GridAdapter(ExpandableListAdapter adapter) {
			this.adapter = adapter;
		}

		/**
		 * Builds one grid row: row childPosition covers inner child indices from
		 * numColumns*childPosition up to numColumns*(childPosition+1)-1, and a plain empty View
		 * fills each slot past the last child so every row keeps numColumns cells. Example: 3
		 * columns, childPosition 2 and 7 children give offsets 6, 7 and 8, where 6 is a real item
		 * and 7 and 8 are fillers. A recycled LinearLayout is reused, and its existing cells are
		 * offered back to the inner adapter as convert views.
		 */
		@Override
		@SuppressLint("InlinedApi")
		public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			LinearLayout layout;
			if (convertView != null
					&& convertView instanceof LinearLayout
					) {
				layout = (LinearLayout) convertView;
			} else {
				layout = new LinearLayout(getContext());
			}

			// Params and padding are set only on a row that has no params yet, so a recycled row
			// keeps the padding it got when it was first set up; verticalSpacing becomes the row's
			// top padding and so forms the gap between rows.
			if (layout.getLayoutParams() == null) {
				layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				layout.setPadding(rowPaddingLeft, verticalSpacing, rowPaddingRight, 0);

				layout.setGravity(Gravity.CENTER_HORIZONTAL);
			}

			int childrenCount = adapter.getChildrenCount(groupPosition);
			int offset = numColumns * childPosition;
			int i;
			// offset walks the inner child indices for this row, while i is the cell slot within
			// the row.
			for (i = 0; offset < numColumns * (childPosition + 1); offset++, i++) {
				View child = null;
				if (i < layout.getChildCount()) {
					child = layout.getChildAt(i);
				}

				// The cell is detached first because addView below does not accept a view that
				// still has a parent; it is added back at the same slot i.
				if (child != null) {
					((ViewGroup) child.getParent()).removeView(child);
				}

				// Only a cell that carries a tag, meaning it last showed a real item, is passed as
				// the convert view, so a filler View is never handed to the inner adapter for
				// reuse.
				if (offset < childrenCount) {
					child = adapter.getChildView(groupPosition, offset, offset == childrenCount - 1, child != null && child.getTag() != null
                            ? child : null, parent);
					// The tag holds the inner adapter's item and marks this cell as reusable for
					// real items.
					child.setTag(adapter.getChild(groupPosition, offset));
				} else {
					child = new View(getContext());

					// A null tag keeps this filler from being offered as a convert view on the
					// next rebuild.
					child.setTag(null);
				}

				// Cells without LinearLayout params get new ones, and existing ones are resized to
				// the current column width. Cells are columnWidth square with weight 1 and half the
				// horizontal spacing on each side.
				if (!(child.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
					LinearLayout.LayoutParams childParams;

					if (child.getLayoutParams() == null) {
						childParams = new LinearLayout.LayoutParams(columnWidth, columnWidth, 1);
					} else {
						childParams = new LinearLayout.LayoutParams(columnWidth, columnWidth, 1);
					}

					childParams.setMargins(horizontalSpacing / 2, 0, horizontalSpacing / 2, 0);

					child.setLayoutParams(childParams);
				} else {
					LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) child.getLayoutParams();
					childParams.width = columnWidth;
					childParams.height = columnWidth;
					childParams.setMargins(horizontalSpacing / 2, 0, horizontalSpacing / 2, 0);
					child.setLayoutParams(childParams);
				}

				layout.addView(child, i);
			}

			// Drops surplus cells left in a recycled row that had more slots than numColumns now
			// gives, for example a fourth cell after a change to 3 columns.
			if (layout.getChildCount() > i) {
				layout.removeViews(i, layout.getChildCount() - i);
			}

			return layout;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return adapter.getChild(groupPosition, childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0L;
		}

		/**
		 * Converts the inner child count into a row count by rounding children/numColumns up: 7
		 * children in 3 columns give (3 + 7 - 1) / 3 = 3 rows, and 0 children give 0. While
		 * numColumns still holds its initial AUTO_FIT, which updateColumnLayout always replaces
		 * with at least 1, each child gets its own row.
		 */
		@Override
		public int getRealChildrenCount(int groupPosition) {
			int childrenCount = adapter.getChildrenCount(groupPosition);
			int rowCount;
			if (AceAnimatedExpandableGridView.this.numColumns != AUTO_FIT) {
				if (childrenCount > 0) {
					rowCount = (AceAnimatedExpandableGridView.this.numColumns + childrenCount - 1) / AceAnimatedExpandableGridView.this.numColumns;
				} else {
					rowCount = 0;
				}
			} else {
				rowCount = childrenCount;
			}
			// A positive requested count replaces the result above with the same round-up done by
			// division and remainder: 7 / 3 = 2 with remainder 1, so 3 rows.
			if (requestedNumColumns > 0){
				rowCount = childrenCount / requestedNumColumns;
				if (childrenCount % requestedNumColumns > 0){
					rowCount += 1;
				}
			}

			return rowCount;
		}

		/**
		 * Puts the low 31 bits of the group id in the upper word, sets the sign bit to mark a
		 * child and ORs the child id into the lower bits. Group ids from getCombinedGroupId lack
		 * the sign bit, so a group and a child never share an id. Example: group 2, child 0 gives
		 * 0x8000000200000000.
		 */
		@Override
		public long getCombinedChildId(long groupId, long childId) {
			long mask = 0x7fffffffL;
			return (groupId & mask) << 32 | 0x8000000000000000L | childId;
		}

		@Override
		public long getCombinedGroupId(long groupId) {
			long mask = 0x7fffffffL;
			return (groupId & mask) << 32;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return adapter.getGroup(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return adapter.getGroupCount();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return adapter.getGroupId(groupPosition);
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			return adapter.getGroupView(groupPosition, isExpanded, convertView, parent);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
			adapter.onGroupCollapsed(groupPosition);
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			adapter.onGroupExpanded(groupPosition);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on both the wrapper and the inner adapter, so change
			// notifications from the caller's adapter reach the list directly.
			super.registerDataSetObserver(observer);

			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);

			adapter.unregisterDataSetObserver(observer);
		}
	}

	/**
	 * The stretch modes decide in updateColumnLayout where the width left over after the requested
	 * columns and gaps goes: nowhere, into the inner gaps, into the columns, or into numColumns +
	 * 1 gaps.
	 */
	public static final int NO_STRETCH = 0;

	public static final int STRETCH_SPACING = 1;

	public static final int STRETCH_COLUMN_WIDTH = 2;

	public static final int STRETCH_SPACING_UNIFORM = 3;

	/**
	 * Number of columns is computed from the available width
	 */
	public static final int AUTO_FIT = -1;

	/**
	 * The requested values come from the setters and attributes. numColumns, columnWidth and
	 * horizontalSpacing are derived from them at measure time, and those are what row building
	 * reads.
	 */
	private int requestedNumColumns;
	private int numColumns = AUTO_FIT;
	private int rowPaddingLeft;
	private int rowPaddingRight;
	private int horizontalSpacing = 0;
	private int verticalSpacing = 0;
	private int stretchMode = STRETCH_COLUMN_WIDTH;
	private int requestedColumnWidth;
	private int requestedHorizontalSpacing;
	private int columnWidth;
	private GridAdapter gridAdapter;

    public AceAnimatedExpandableGridView(Context context) {
        this(context, null);
    }

    public AceAnimatedExpandableGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AceAnimatedExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by index within the ClExpandableGridView styleable: 0 is column
        // width, 1 horizontal spacing, 2 column count, 3 and 4 row padding, 5 stretch mode and 6
        // vertical spacing. These indices must follow the declared attribute order.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClExpandableGridView, defStyle, 0);

        int horizontalSpacing = array.getDimensionPixelOffset(1, 0);

        setHorizontalSpacing(horizontalSpacing);

        int verticalSpacing = array.getDimensionPixelOffset(6, 0);
        setVerticalSpacing(verticalSpacing);

        int stretchMode = array.getInt(5, STRETCH_COLUMN_WIDTH);
        // A negative stretch mode is ignored and the default STRETCH_COLUMN_WIDTH stays.
        if (stretchMode >= NO_STRETCH) {
            setStretchMode(stretchMode);
        }

        int columnWidth = array.getDimensionPixelOffset(0, -1);
        // Column width is applied only when positive; the -1 default leaves requestedColumnWidth
        // at 0.
        if (columnWidth > 0) {
            setColumnWidth(columnWidth);
        }

        // The column count defaults to 1; AUTO_FIT (-1) selects width-based counting in
        // updateColumnLayout.
        int numColumns = array.getInt(2, 1);

        setNumColumns(numColumns);

        int rowPaddingLeft = array.getDimensionPixelSize(3, 0);
        setRowPaddingLeft(rowPaddingLeft);

        int rowPaddingRight = array.getDimensionPixelSize(4, 0);
        setRowPaddingRight(rowPaddingRight);

        array.recycle();
    }

    /**
     * Computes the column count, column width and horizontal spacing for the given width.
     * @return true if the requested columns did not fit into the available width
     */
    private boolean updateColumnLayout(int widthSize)
    {
        int paddingH = getPaddingLeft() + getPaddingRight();
		int availableWidth = widthSize - paddingH;

		int requestedHorizontalSpacing = this.requestedHorizontalSpacing;
		int stretchMode = this.stretchMode;
		int requestedColumnWidth = this.requestedColumnWidth;
		boolean didNotInitiallyFit = false;

		// AUTO_FIT counts how many column-plus-gap units fit, adding one gap to the width because
		// n columns need only n-1 gaps. Example: 960 px available, 200 px columns and 20 px
		// spacing give (960 + 20) / 220 = 4. Without a requested width it falls back to 2 columns.
		if (this.requestedNumColumns == AUTO_FIT) {
			if(requestedColumnWidth > 0)
				this.numColumns = (availableWidth + requestedHorizontalSpacing) /(requestedColumnWidth + requestedHorizontalSpacing);
			else
				this.numColumns = 2;
		}
		else
			this.numColumns = this.requestedNumColumns;

		// Catches zero or negative counts, such as a requested width wider than the view, so the
		// divisions below and in getRealChildrenCount never divide by zero.
		if (this.numColumns <= 0)
			this.numColumns = 1;

		switch (stretchMode) {
			case NO_STRETCH:
				this.columnWidth = requestedColumnWidth;
				this.horizontalSpacing = requestedHorizontalSpacing;
				break;
			default:
				// The width left after the requested columns and gaps: in the example above, 960 -
				// 4*200 - 3*20 = 100. A negative value shrinks the columns or gaps and makes the
				// method return true.
				int spaceLeftOver = availableWidth - (numColumns * requestedColumnWidth) - ((numColumns - 1) * requestedHorizontalSpacing);
				if (spaceLeftOver < 0) didNotInitiallyFit = true;

				switch (stretchMode) {

				case STRETCH_COLUMN_WIDTH:
					// Each column gets an equal share: 200 + 100 / 4 = 225.
					this.columnWidth = requestedColumnWidth + spaceLeftOver / numColumns;
					this.horizontalSpacing = requestedHorizontalSpacing;
					break;
				case STRETCH_SPACING:
					this.columnWidth = requestedColumnWidth;

					// The leftover goes into the numColumns - 1 inner gaps: 20 + 100 / 3 = 53.
					// With one column it is all added to the spacing.
					if (numColumns > 1) this.horizontalSpacing = requestedHorizontalSpacing + spaceLeftOver / (numColumns - 1);
					else this.horizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;

					break;
				case STRETCH_SPACING_UNIFORM:
					this.columnWidth = requestedColumnWidth;

					// The leftover is split over numColumns + 1 gaps: 20 + 100 / 5 = 40.
					if (numColumns > 1) this.horizontalSpacing = requestedHorizontalSpacing + spaceLeftOver / (numColumns + 1);
					else this.horizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;

					break;
				}

	            break;
		}

		return didNotInitiallyFit;
    }

	/**
	 * Get the width of each column in pixels.
	 * @return column width in pixels
	 */
    public int getColumnWidth() {
    	return columnWidth;
    }

    /**
	 * Get the horizontal spacing between columns in pixels
	 * @return horizontal spacing in pixels
	 */
    public int getHorizontalSpacing() {
    	return horizontalSpacing;
    }

    public ExpandableListAdapter getInnerAdapter() {
    	// Relies on the adapter having been set through setAdapter, which wraps it in a
    	// GridAdapter.
    	return ((GridAdapter) getExpandableListAdapter()).adapter;
    }

    /**
     * Get the number of columns in the grid
     * @return number of columns
     */
    @ViewDebug.ExportedProperty
    public int getNumColumns() {
    	return numColumns;
    }

    /**
     * Get the requested width of each column in pixels.
     * @return column width in pixels
     */
    public int getRequestedColumnWidth() {
    	return requestedColumnWidth;
    }

    /**
     * Get the requested horizontal spacing between columns in pixels
     * @return horizontal spacing in pixels
     */
    public int getRequestedHorizontalSpacing() {
    	return requestedHorizontalSpacing;
    }

    /**
     * Get the stretch mode of the grid
     * @return stretch mode
     */
    public int getStretchMode() {
    	return stretchMode;
    }

    /**
     * Get the vertical spacing between rows in pixels
     * @return vertical spacing in pixels
     */
    public int getVerticalSpacing() {
    	return verticalSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width constraint, the view asks for one column width plus padding and scrollbar,
        // or only padding and scrollbar before a column width is known.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            widthSize = columnWidth > 0 ? columnWidth + getPaddingLeft()
                    + getPaddingRight() + getVerticalScrollbarWidth() : getPaddingLeft()
                    + getPaddingRight() + getVerticalScrollbarWidth();
        }

        // The derived column values are recomputed on every measure, so a setter's change takes
        // effect here after its requestLayout.
        updateColumnLayout(widthSize);
    }

    @Override
	public void setAdapter(ExpandableListAdapter adapter) {
		// Wraps the caller's adapter so the list sees rows instead of children; gridAdapter keeps
		// the wrapper.
		super.setAdapter(gridAdapter = new GridAdapter(adapter));
	}

    /**
     * Set the width of each column in pixels.
     * @param columnWidth column width in pixels
     */
    public void setColumnWidth(int columnWidth) {
    	// Requests a layout only on a real change; the value reaches columnWidth at the next
    	// measure.
    	if (columnWidth != requestedColumnWidth) {
    		requestedColumnWidth = columnWidth;

    		requestLayout();
    	}
    }

    /**
     * Set the horizontal spacing between columns in pixels
     * @param horizontalSpacing horizontal spacing in pixels
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
    	if (horizontalSpacing != requestedHorizontalSpacing) {
	    	requestedHorizontalSpacing = horizontalSpacing;

    		requestLayout();
    	}
    }

    /**
     * Set the number of columns
     * @param numColumns Number of columns
     */
    public void setNumColumns(int numColumns) {
    	if (numColumns != requestedNumColumns) {
			requestedNumColumns = numColumns;

    		requestLayout();
    	}
    }

    /**
     * Row padding is applied only when getRealChildView first sets up a row view.
     */
    public void setRowPaddingLeft(int padding) {
        if(padding == rowPaddingLeft){
            return;
        }
        rowPaddingLeft = padding;
        requestLayout();
    }

    public void setRowPaddingRight(int padding) {
        if(padding == rowPaddingRight){
            return;
        }
        rowPaddingRight = padding;
        requestLayout();
    }

    /**
     * Set the stretch mode
     * @param stretchMode One of the AceAnimatedExpandableGridView STRETCH modes
     */
    public void setStretchMode(int stretchMode) {
    	if (stretchMode != this.stretchMode) {
	    	this.stretchMode = stretchMode;

    		requestLayout();
    	}
    }

    /**
     * Set the vertical spacing between rows in pixels
     * @param verticalSpacing vertical spacing in pixels
     */
    public void setVerticalSpacing(int verticalSpacing) {
    	// Unlike column values, the vertical spacing is used directly as the row top padding, with
    	// no derived step.
    	if (verticalSpacing != this.verticalSpacing) {
	    	this.verticalSpacing = verticalSpacing;

    		requestLayout();
    	}
    }
}
