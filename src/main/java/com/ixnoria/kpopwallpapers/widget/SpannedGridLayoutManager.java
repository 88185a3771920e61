/*
 * Vertical grid layout that lets items span several cells. On every layout pass placeItems gives
 * each position a block in a boolean occupancy table, recording the block in mCells and the total
 * row count. The scroll offset is then clamped, and fill attaches exactly the items whose blocks
 * overlap the visible band. Scrolling only moves mScrollOffset between zero and getMaxScroll,
 * shifts the attached children and calls fill again. The scroll-range methods report that offset,
 * the band height and the content height for scrollbars.
 */
package com.ixnoria.kpopwallpapers.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A vertically scrolling grid whose items may span several columns and rows. Items are placed in
 * position order into the first free cells from the top left; the lookup is asked for the
 * positions in ascending order.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {
    private final GridSpanLookup mSpanLookup;
    private final int mColumns;
    /**
     * Cell width divided by cell height.
     */
    private final float mCellAspectRatio;
    /**
     * Per position: first row, first column, row span and column span.
     */
    private int[][] mCells = new int[0][];
    private int mRowCount;
    private int mScrollOffset;

    public interface GridSpanLookup {
        SpanInfo getSpanInfo(int position);
    }

    public static class SpanInfo {
        public int columnSpan;
        public int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }
    }

    public SpannedGridLayoutManager(Context context, GridSpanLookup spanLookup, int columns, float cellAspectRatio) {
        mSpanLookup = spanLookup;
        mColumns = columns;
        mCellAspectRatio = cellAspectRatio;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        placeItems(state.getItemCount());
        // Re-placing can shrink the grid, for instance after removals, so the old offset is pulled
        // back into the new range before any views are added.
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, getMaxScroll()));
        detachAndScrapAttachedViews(recycler);
        fill(recycler);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: an offset of 100 and dy of -150 give target 0 and consumed -100; returning the
        // smaller value tells RecyclerView that the top was reached.
        int target = Math.max(0, Math.min(mScrollOffset + dy, getMaxScroll()));
        int consumed = target - mScrollOffset;
        mScrollOffset = target;
        offsetChildrenVertical(-consumed);
        fill(recycler);
        return consumed;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mScrollOffset;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getVisibleHeight();
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mRowCount * getCellHeight();
    }

    /**
     * The smallest position among the items on screen, or RecyclerView.NO_POSITION when none is.
     */
    public int getFirstVisibleItemPosition() {
        int first = RecyclerView.NO_POSITION;
        for (int i = 0; i < getChildCount(); i++) {
            // Children are not kept in position order, so every one is checked.
            int position = getPosition(getChildAt(i));
            if (first == RecyclerView.NO_POSITION || position < first) {
                first = position;
            }
        }
        return first;
    }

    private void placeItems(int itemCount) {
        mCells = new int[itemCount][];
        mRowCount = 0;
        List<boolean[]> taken = new ArrayList<>();
        // Rows above this one are full, so the search for free cells starts here.
        int firstOpenRow = 0;
        // Example with 3 columns and spans 2x2, 1x1, 1x1, 1x1: item 0 takes rows 0-1 and columns
        // 0-1; item 1 lands at row 0, column 2, which fills row 0; item 2 goes to row 1, column 2;
        // item 3 goes to row 2, column 0; mRowCount ends at 3.
        for (int position = 0; position < itemCount; position++) {
            SpanInfo span = mSpanLookup.getSpanInfo(position);
            // Only the column span is capped at the column count; the row span is used as given.
            int columnSpan = Math.min(span.columnSpan, mColumns);
            // Rows past the end of taken count as free, so the search ends there at the latest. A
            // later, smaller item can still fill a hole left higher up, so the order on screen may
            // differ from position order.
            for (int row = firstOpenRow; mCells[position] == null; row++) {
                for (int column = 0; column + columnSpan <= mColumns && mCells[position] == null; column++) {
                    if (isFree(taken, row, column, span.rowSpan, columnSpan)) {
                        for (int r = row; r < row + span.rowSpan; r++) {
                            // A row is added to taken only when an item first reaches it.
                            while (taken.size() <= r) {
                                taken.add(new boolean[mColumns]);
                            }
                            for (int c = column; c < column + columnSpan; c++) {
                                taken.get(r)[c] = true;
                            }
                        }
                        mCells[position] = new int[]{row, column, span.rowSpan, columnSpan};
                        mRowCount = Math.max(mRowCount, row + span.rowSpan);
                    }
                }
            }
            while (firstOpenRow < taken.size() && isFull(taken.get(firstOpenRow))) {
                firstOpenRow++;
            }
        }
    }

    private static boolean isFull(boolean[] row) {
        for (boolean cell : row) {
            if (!cell) {
                return false;
            }
        }
        return true;
    }

    private boolean isFree(List<boolean[]> taken, int row, int column, int rowSpan, int columnSpan) {
        // Rows not yet in taken are empty, so only the rows that exist are checked.
        for (int r = row; r < row + rowSpan && r < taken.size(); r++) {
            for (int c = column; c < column + columnSpan; c++) {
                if (taken.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Recycles the children that left the screen and adds the items that came into it.
     */
    private void fill(RecyclerView.Recycler recycler) {
        int cellHeight = getCellHeight();
        int top = mScrollOffset;
        int bottom = mScrollOffset + getVisibleHeight();
        Set<Integer> shown = new HashSet<>();
        // The loop walks backwards because removing a child shifts the indexes of the children
        // after it; children whose position no longer has a cell are recycled as well.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            int position = getPosition(child);
            if (position < mCells.length && isVisible(mCells[position], cellHeight, top, bottom)) {
                shown.add(position);
            } else {
                removeAndRecycleView(child, recycler);
            }
        }
        int cellWidth = getCellWidth();
        Rect insets = new Rect();
        // top and bottom are measured from the scroll offset and exclude padding, the same
        // coordinates isVisible uses for cell rows.
        for (int position = 0; position < mCells.length; position++) {
            int[] cell = mCells[position];
            if (shown.contains(position) || !isVisible(cell, cellHeight, top, bottom)) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            int width = cell[3] * cellWidth;
            int height = cell[2] * cellHeight;
            calculateItemDecorationsForChild(view, insets);
            // The decoration insets are taken off the measured size, so the view plus its
            // decoration exactly fills the cell block that layoutDecorated places.
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(width - insets.left - insets.right, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height - insets.top - insets.bottom, View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + cell[1] * cellWidth;
            int y = getPaddingTop() + cell[0] * cellHeight - mScrollOffset;
            layoutDecorated(view, left, y, left + width, y + height);
        }
    }

    private boolean isVisible(int[] cell, int cellHeight, int top, int bottom) {
        int cellTop = cell[0] * cellHeight;
        return cellTop < bottom && cellTop + cell[2] * cellHeight > top;
    }

    private int getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / mColumns;
    }

    private int getCellHeight() {
        // Example: a width of 1080 px with no padding and 3 columns gives 360 px cells, and a
        // ratio of 0.75 makes them 480 px tall.
        return Math.round(getCellWidth() / mCellAspectRatio);
    }

    private int getVisibleHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getMaxScroll() {
        // Example: 10 rows of 480 px in a 1920 px band give 2880; content shorter than the band
        // gives 0.
        return Math.max(0, mRowCount * getCellHeight() - getVisibleHeight());
    }
}
