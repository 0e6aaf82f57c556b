// Stand-in for SwipeRecyclerView 1.0 (com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter): wraps each row with its swipe menu.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    /**
     * In a SwipeMenuRecyclerView with a creator, a view type with right menu items gets its content
     * wrapped in a SwipeMenuLayout, which the holder then holds; other rows are the content itself.
     */
    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView && ((SwipeMenuRecyclerView) parent).mSwipeMenuCreator != null) {
            SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
            SwipeMenu swipeLeftMenu = new SwipeMenu();
            SwipeMenu swipeRightMenu = new SwipeMenu();
            recyclerView.mSwipeMenuCreator.onCreateMenu(swipeLeftMenu, swipeRightMenu, viewType);
            if (!swipeRightMenu.getMenuItems().isEmpty()) {
                SwipeMenuLayout row = new SwipeMenuLayout(contentView, swipeRightMenu.getMenuItems(), recyclerView.mSwipeMenuItemClickListener);
                VH holder = onCompatCreateViewHolder(row, viewType);
                row.mViewHolder = holder;
                return holder;
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
