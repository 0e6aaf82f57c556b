// Stand-in for SwipeRecyclerView 1.0 (com.yanzhenjie.recyclerview.swipe.SwipeMenuItem): how one menu button looks.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final Context mContext;
    private int background;
    private String text;
    private int textColor;
    private int textSize;
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        this.background = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    /** The button: a TextView with the text, colour, size and background, sized width x height. */
    TextView createView() {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(background);
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }
}
