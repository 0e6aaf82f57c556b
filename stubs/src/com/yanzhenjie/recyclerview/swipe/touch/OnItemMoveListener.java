// Stand-in for SwipeRecyclerView 1.0 (com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener).
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
