/*
 * Gives every grid cell the same padding on all four sides, so neighbouring cells end up one full
 * spacing apart.
 */
package com.mivorio.dev795507.app1060121;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Spaces the cells of a grid by the given number of dp, half on each side of a cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // The dp are turned into pixels for this screen and halved, truncating: 8dp at density 2
        // is 16px, so 8px per side, and 3dp at density 1 gives 1px per side.
        halfSpacing = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
