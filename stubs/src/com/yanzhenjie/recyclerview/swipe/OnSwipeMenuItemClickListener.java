// Stand-in for SwipeRecyclerView 1.0 (com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener).
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {

    /** direction: SwipeMenuRecyclerView.RIGHT_DIRECTION for the right menu. */
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
