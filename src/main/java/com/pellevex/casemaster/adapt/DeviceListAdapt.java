/*
 * Shows the account's bound devices in a RecyclerView. Every bind, count and click reads the
 * shared ActivityUtil.getInstance().checkData.device list directly, with no copy of its own. A
 * changed list therefore shows up only after the adapter is notified, and checkData must be set
 * before the list is displayed.
 */
package com.pellevex.casemaster.adapt;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.Device;
import com.pellevex.casemaster.model.ItemData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.Installation;

/**
 * One row per device bound to the account (checkData.device); this install's own device is
 * marked.
 */
public class DeviceListAdapt extends RecyclerView.Adapter<DeviceListAdapt.ViewHolder> {

    /**
     * Set this before rows can be tapped, because the row click handler calls it without a null
     * check.
     */
    private OnItemClickListener onItemClickListener;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public DeviceListAdapt(Context context, ItemData itemData, String name) {
        super();
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes the same shared list that getItemCount sizes, so bind and count stay in
        // step.
        Device device = ActivityUtil.getInstance().checkData.device.get(position);
        // Installation.id is on the left of equals, so a device with a null uuid compares as false
        // and shows plain, without an exception.
        if (Installation.id(context).equals(device.getUuid())) {
            // A model of "ABC-1" on this install shows as "ABC-1 (현재 기기)".
            holder.model.setText(device.getModel() + " (현재 기기)");
        } else {
            holder.model.setText(device.getModel());
        }
    }

    @Override
    public int getItemCount() {
        return ActivityUtil.getInstance().checkData.device.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView model;

        public ViewHolder(final View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current index. The listener gets what = 0
                    // and the Device at that index in the shared list.
                    int position = getAdapterPosition();
                    onItemClickListener.onItemClick(v, position, 0, ActivityUtil.getInstance().checkData.device.get(position));
                }
            });
            model = view.findViewById(R.id.model);
        }
    }
}
