/*
 * RecyclerView asks getItemOffsets for every row and adds the offsets around it.
 */
package com.alrebex.radroller.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves the given number of pixels below each row.
 */
public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public VerticalSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the bottom is set, so the last row also gets the gap and the other sides stay at
        // zero.
        outRect.bottom = spacing;
    }
}
