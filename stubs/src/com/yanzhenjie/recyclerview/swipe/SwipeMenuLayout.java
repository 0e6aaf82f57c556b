// Stand-in for SwipeRecyclerView 1.0 (com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout): a row with its right menu, opened by a horizontal swipe.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.List;

/**
 * Child 0 is the content, as wide as the row; child 1 the menu, laid out just past the right
 * edge. Opening scrolls the row left by the menu's width.
 */
public class SwipeMenuLayout extends ViewGroup implements Closeable {

    private final View mContent;
    private final LinearLayout mMenu;
    private final Scroller mScroller;
    private final int mTouchSlop;
    RecyclerView.ViewHolder mViewHolder;
    private float mDownX;
    private float mDownY;
    private int mDownScrollX;
    private boolean mDragging;

    SwipeMenuLayout(View content, List<SwipeMenuItem> items, final OnSwipeMenuItemClickListener listener) {
        super(content.getContext());
        mContent = content;
        mScroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // the row takes the content's size and margins in the RecyclerView
        ViewGroup.LayoutParams params = content.getLayoutParams();
        setLayoutParams(params);
        addView(content, new LayoutParams(params.width, params.height));
        mMenu = new LinearLayout(getContext());
        mMenu.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < items.size(); i++) {
            final int menuPosition = i;
            View button = items.get(i).createView();
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every button click reports RIGHT_DIRECTION because this stub builds only a
                    // right menu from one list of items, unlike SwipeRecyclerView, which can also
                    // give a row a left menu.
                    listener.onItemClick(SwipeMenuLayout.this, mViewHolder.getAdapterPosition(), menuPosition, SwipeMenuRecyclerView.RIGHT_DIRECTION);
                }
            });
            mMenu.addView(button);
        }
        addView(mMenu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mContent.measure(widthMeasureSpec, heightMeasureSpec);
        mMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(mContent.getMeasuredHeight(), MeasureSpec.EXACTLY));
        setMeasuredDimension(mContent.getMeasuredWidth(), mContent.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        mContent.layout(0, 0, width, b - t);
        mMenu.layout(width, 0, width + mMenu.getMeasuredWidth(), b - t);
    }

    @Override
    public void smoothCloseMenu() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }

    /** A move further sideways than the touch slop, and more sideways than up or down. */
    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownScrollX = getScrollX();
        mDragging = false;
        mScroller.forceFinished(true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && isHorizontalDrag(ev)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    int x = mDownScrollX + (int) (mDownX - ev.getX());
                    scrollTo(Math.max(0, Math.min(mMenu.getWidth(), x)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // past half the menu it opens, else it closes; the swipe is no click
                    smoothScrollTo(getScrollX() > mMenu.getWidth() / 2 ? mMenu.getWidth() : 0);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        super.onTouchEvent(ev);
        return true;
    }
}
