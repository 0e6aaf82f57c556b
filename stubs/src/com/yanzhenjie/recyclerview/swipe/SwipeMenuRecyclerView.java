// Stand-in for SwipeRecyclerView 1.0 (com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView): a RecyclerView with swipe menus and drag.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

public class SwipeMenuRecyclerView extends RecyclerView {

    public static final int RIGHT_DIRECTION = -1;

    SwipeMenuCreator mSwipeMenuCreator;
    OnSwipeMenuItemClickListener mSwipeMenuItemClickListener;
    private OnItemMoveListener mOnItemMoveListener;
    private OnItemStateChangedListener mOnItemStateChangedListener;
    private boolean mLongPressDragEnabled;

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // long-press drag moves rows up and down; rows are not swiped away
        new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
                return mOnItemMoveListener == null ? 0 : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
                return mOnItemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            }

            @Override
            public void onSwiped(ViewHolder viewHolder, int direction) {
                mOnItemMoveListener.onItemDismiss(viewHolder.getAdapterPosition());
            }

            @Override
            public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                if (mOnItemStateChangedListener != null) {
                    mOnItemStateChangedListener.onSelectedChanged(viewHolder, actionState);
                }
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return mLongPressDragEnabled;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                // Rows can never be swiped away in this stub, unlike SwipeRecyclerView, where
                // setItemViewSwipeEnabled turns swiping on.
                return false;
            }
        }).attachToRecyclerView(this);
    }

    /** Set before setAdapter: rows take their menus when they are created. */
    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        mSwipeMenuCreator = swipeMenuCreator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener swipeMenuItemClickListener) {
        mSwipeMenuItemClickListener = swipeMenuItemClickListener;
    }

    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        mOnItemMoveListener = onItemMoveListener;
    }

    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        mOnItemStateChangedListener = onItemStateChangedListener;
    }

    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        mLongPressDragEnabled = longPressDragEnabled;
    }
}
