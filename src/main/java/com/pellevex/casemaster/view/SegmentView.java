/*
 * Builds a horizontal row of equal-width text segments in the constructor, one per title, and
 * highlights the first. A tap first recolours the segments through select and then tells the
 * listener, if one is set, which position was tapped. The highlight lives only in the segments'
 * colours; there is no separate selected-index field.
 */
package com.pellevex.casemaster.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.utils.DensityUtil;

/**
 * Three segments (사건정보, 메모, 진행) side by side; the selected one is highlighted and a tap
 * reports its position.
 */
public class SegmentView extends LinearLayout {
    private static final String[] TITLES = {"사건정보", "메모", "진행"};
    /**
     * Sized from TITLES, so adding a title adds a segment and widens the loop with no other
     * change.
     */
    private TextView[] segments = new TextView[TITLES.length];
    private onSegmentViewClickListener listener;

    public SegmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = DensityUtil.dip2px(context, 8);
        for (int i = 0; i < TITLES.length; i++) {
            // A final copy of i, so each anonymous listener keeps its own position instead of the
            // loop counter.
            final int position = i;
            TextView textView = new TextView(context);
            textView.setText(TITLES[i]);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(15);
            textView.setPadding(0, padding, 0, padding);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlight moves before the callback, so it changes even when no listener
                    // is set.
                    select(position);
                    if (listener != null) {
                        listener.onSegmentViewClick(v, position);
                    }
                }
            });
            segments[i] = textView;
            // Width 0 with weight 1 splits the row equally, so each of the three segments gets a
            // third.
            addView(textView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // The first segment starts highlighted; the listener is not called for this initial
        // selection.
        select(0);
    }

    private void select(int position) {
        for (int i = 0; i < segments.length; i++) {
            if (i == position) {
                segments[i].setBackgroundColor(ContextCompat.getColor(getContext(), R.color.maincolor));
                segments[i].setTextColor(Color.WHITE);
            } else {
                segments[i].setBackgroundColor(Color.WHITE);
                segments[i].setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    /**
     * Optional: with null, a tap only moves the highlight.
     */
    public void setOnSegmentViewClickListener(onSegmentViewClickListener listener) {
        this.listener = listener;
    }

    public interface onSegmentViewClickListener {
        void onSegmentViewClick(View v, int position);
    }
}
