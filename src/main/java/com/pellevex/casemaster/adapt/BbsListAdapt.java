/*
 * Shows the items of an ItemData in a RecyclerView, one row per item, with alternating grey and
 * white backgrounds and element 1 of each item's list as the title. A tap on a row forwards its
 * adapter position to the registered OnItemClickListener, with null and 0 in the other arguments.
 */
package com.pellevex.casemaster.adapt;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.BbsListActivity;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.ItemData;

public class BbsListAdapt extends RecyclerView.Adapter<BbsListAdapt.ViewHolder> {

    /**
     * Must be set before any row is tapped, because the row click calls it without a null check.
     */
    private OnItemClickListener onItemClickListener;
    private ItemData itemData;
    private String name;
    private BbsListActivity bbsListActivity;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Swaps the data only. The RecyclerView is not told to refresh here.
     */
    public void setItemData(ItemData itemData) {
        this.itemData = itemData;
    }

    public BbsListAdapt(BbsListActivity bbsListActivity, ItemData itemData, String name) {
        super();
        this.itemData = itemData;
        this.name = name;
        this.bbsListActivity = bbsListActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View signsItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_bbs_item, parent, false);
        ViewHolder itemViewHolder = new ViewHolder(signsItemView);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Even positions are grey and odd ones white, so position 0 is grey and position 1 is
        // white.
        if (position % 2 == 0) {
            holder.view.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else {
            holder.view.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Element 1 of each item is used as the title.
        holder.title.setText(itemData.getItems().get(position).get(1));
    }

    @Override
    public int getItemCount() {
        // A null ItemData gives an empty list rather than a NullPointerException.
        return itemData == null ? 0 : itemData.getItems().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView parties;
        TextView department;
        TextView eventName;
        TextView eventTime;
        View view;

        /**
         * The click listener is set once per holder and reads the position at tap time through
         * getAdapterPosition, so it stays correct after the holder is rebound to another row.
         */
        public ViewHolder(final View view) {
            super(view);
            this.view = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(null, getAdapterPosition(),0,null);
                }
            });
            eventName = view.findViewById(R.id.eventName);
            eventTime = view.findViewById(R.id.eventTime);
            title = view.findViewById(R.id.title);
            parties = view.findViewById(R.id.parties);
            department = view.findViewById(R.id.department);
        }
    }
}
