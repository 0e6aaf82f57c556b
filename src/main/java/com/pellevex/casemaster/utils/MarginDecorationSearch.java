package com.pellevex.casemaster.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a small margin above and below each row of the search and archive lists.
 */
public class MarginDecorationSearch extends RecyclerView.ItemDecoration {
    private int margin;

    public MarginDecorationSearch(Context context) {
        margin = DensityUtil.dip2px(context, 3);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, margin, 0, margin);
    }
}
