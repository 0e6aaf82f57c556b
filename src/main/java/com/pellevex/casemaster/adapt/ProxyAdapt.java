/*
 * Binds the items of a ProxyData to list rows, each showing a description, an event date and time,
 * a state label and a court name. The date is built by string replacement on the item's date and
 * time values and then cut at the last colon. Tapping a row starts ProxyDetailActivity for a
 * result, passing the tapped item's proxy id as a string extra. That result goes back to the
 * MainActivity given to the constructor, under MainActivity.PROXY_DETAIL.
 */
package com.pellevex.casemaster.adapt;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.ProxyDetailActivity;
import com.pellevex.casemaster.model.Proxy;
import com.pellevex.casemaster.model.ProxyData;

import java.text.SimpleDateFormat;

public class ProxyAdapt extends RecyclerView.Adapter<ProxyAdapt.ViewHolder> {
    /**
     * Must be non-null. Only its item list may be null, and getItemCount treats a null list as
     * empty.
     */
    private ProxyData proxyData;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Used both as the Intent context and as the activity that starts the detail screen, so the
     * result comes back to it.
     */
    private MainActivity mainActivity;


    /**
     * Only swaps the reference. The list redraws only after the caller issues a RecyclerView
     * notify call.
     */
    public void setProxyData(ProxyData proxyData) {

        this.proxyData = proxyData;

    }

    public ProxyAdapt(MainActivity mainActivity, ProxyData proxyData) {
        super();
        this.proxyData = proxyData;
        this.mainActivity = mainActivity;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_proxy_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.descr.setText(proxyData.getItems().get(position).getDescr());
        // Shown as "yyyy. MM. dd. HH:mm", dropping the seconds
        String str_date = proxyData.getItems().get(position).getEventDate().replace("-",". ").replace(".0",". ")+". "+proxyData.getItems().get(position).getEventTime();
        // The time must contain a colon, because lastIndexOf returning -1 would make substring
        // throw.
        holder.date.setText(str_date.substring(0,str_date.lastIndexOf(":")));
        // Only state 0 gets the first label and colour; every other state value falls to the
        // second pair.
        if (proxyData.getItems().get(position).getState() == 0) {
            holder.state.setText("구하는 중");
            holder.state.setTextColor(Color.parseColor("#3F72AC"));
        } else {
            holder.state.setText("완료");
            holder.state.setTextColor(Color.parseColor("#9B9B9B"));
        }
        holder.courtNamedepartment.setText(proxyData.getItems().get(position).getCourtName());
    }

    @Override
    public int getItemCount() {
        return proxyData.getItems() == null ? 0 : proxyData.getItems().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView state;
        TextView date;
        TextView courtNamedepartment;
        TextView descr;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            // Set once per holder but reads getAdapterPosition at click time, so a recycled holder
            // opens whichever item it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mainActivity, ProxyDetailActivity.class);
                    // The id is turned into a String by concatenation, so the detail activity gets
                    // a string extra, not a number.
                    intent.putExtra("proxyId", proxyData.getItems().get(getAdapterPosition()).getProxyId() + "");
                    mainActivity.startActivityForResult(intent, MainActivity.PROXY_DETAIL);
                }
            });
            state = view.findViewById(R.id.state);
            date = view.findViewById(R.id.date);
            courtNamedepartment = view.findViewById(R.id.courtNamedepartment);
            descr = view.findViewById(R.id.descr);

        }
    }
}
