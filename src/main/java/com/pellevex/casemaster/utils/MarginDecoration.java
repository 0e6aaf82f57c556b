/*
 * Adds the same gap on all four sides of each RecyclerView row; because neighbouring rows each add
 * their own, rows end up twice the margin apart.
 */
package com.pellevex.casemaster.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a small margin around each row.
 */
public class MarginDecoration extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecoration(Context context) {
        // Converted to pixels once, at construction, from 5 dp.
        margin = DensityUtil.dip2px(context, 5);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(margin, margin, margin, margin);
    }
}
