/*
 * Insets every cell by the same pixel count on all four sides, so neighbouring cells end up twice
 * that apart (4 px gives an 8 px gap) and the outer edges get one inset.
 */
package com.ixnoria.kpopwallpapers.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given number of pixels free around each cell.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
