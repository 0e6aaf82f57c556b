/*
 * Feeds a swipe-menu RecyclerView with the case list plus two extra rows after the last case.
 * Those rows use types 0 and 1 and their own layouts, and no case data is bound to them. Case
 * rows, type 2, show a title, joined party names, background and button colours taken from the
 * case, time, court info and the next event date. Row clicks go to an OnItemClickListener with the
 * position, the case count, and the case, or null for the extra rows.
 */
package com.pellevex.casemaster.adapt;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.CaseData;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends SwipeMenuAdapter<RecyclerViewAdapter.DefaultViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;   //自定义Item监听器
    public ArrayList<CaseData> caseDatas;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm");

    public RecyclerViewAdapter(Context context, List<CaseData> caseDatas) {
        mContext = context;
        // The cast means callers must pass an ArrayList, or a ClassCastException follows. The list
        // is shared by reference, not copied.
        this.caseDatas = (ArrayList<CaseData>) caseDatas;
    }

    // The two positions after the case items hold the extra footer rows
    @Override
    public int getItemViewType(int position) {
        // Example: with 3 cases, positions 0–2 are type 2, position 3 is type 0, and position 4 is
        // type 1.
        if (position == caseDatas.size()) {
            return 0;
        } else if (position == caseDatas.size() + 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {

        // Type 0 and type 1 each get their own layout. Any other type, meaning a case row, gets
        // the item_three layout.
        return viewType == 0 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_casemanage_item_zero, parent, false) :
                (viewType == 1 ? LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_casemanage_item_one, parent, false) :
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_casemanage_item_three, parent, false));
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(final View view, int viewType) {
        return new DefaultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DefaultViewHolder holder, int position) {
        // Only case rows are filled in. The two extra rows keep their inflated content.
        if (getItemViewType(position) == 2) {
            // A null title falls back to year, classReplace and serial joined without separators.
            holder.title.setText(caseDatas.get(position).getTitle() == null ? caseDatas.get(position).getYear() + caseDatas.get(position).getClassReplace() + caseDatas.get(position).getSerial() : caseDatas.get(position).getTitle());

            List<? extends List<String>> parties = caseDatas.get(position).getParties();
            String part = "";
            for (List<String> list : parties) {
                part += "," + list.get(1);
            }
            // Both backgrounds must be GradientDrawables, and both colour strings must be
            // parseable by Color.parseColor, or binding throws.
            GradientDrawable nextEventBackground = (GradientDrawable) holder.nextEvent.getBackground();
            nextEventBackground.setColor(Color.parseColor(caseDatas.get(position).getBtnColor()));
            GradientDrawable layoutBackground = (GradientDrawable) holder.layout.getBackground();
            layoutBackground.setColor(Color.parseColor(caseDatas.get(position).getBgColor()));
            holder.parties.setText(part.replaceFirst(",", ""));
            // A non-null time gets two trailing spaces as a gap. A null time shows as empty.
            holder.time.setText(caseDatas.get(position).getTime() != null ? caseDatas.get(position).getTime() + "  " : "");
            holder.many.setText(caseDatas.get(position).getCourtName() + " " + caseDatas.get(position).getYear() + caseDatas.get(position).getClassReplace() + caseDatas.get(position).getSerial());
            // INVISIBLE rather than GONE keeps the row layout the same whether or not a next event
            // exists.
            if (caseDatas.get(position).getNextEvent() == null) {
                holder.nextEvent.setVisibility(View.INVISIBLE);
                holder.date.setVisibility(View.INVISIBLE);
            } else {
                holder.nextEvent.setVisibility(View.VISIBLE);
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(caseDatas.get(position).getNextEvent().replace("-", ". ").replace(".0", ". ") + ". ");
            }
        }

        // Runs for every row, extra rows included, so a recycled holder always carries the current
        // listener.
        holder.setOnItemClickListener(mOnItemClickListener);    //复用ViewHolder设置自定义监听器
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The two extra rows must stay in step with getItemViewType and the type checks in
        // binding.
        return caseDatas.size() + 2;
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView nextEvent;
        TextView date;
        TextView parties;
        TextView many;
        TextView time;
        public LinearLayout layout;

        OnItemClickListener mOnItemClickListener;

        public DefaultViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            nextEvent = view.findViewById(R.id.nextEvent);
            date = view.findViewById(R.id.date);
            title = view.findViewById(R.id.title);
            many = view.findViewById(R.id.many);
            parties = view.findViewById(R.id.parties);
            layout = view.findViewById(R.id.layout);
            time = view.findViewById(R.id.time);
        }

        //暴露自定义点击事件
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

            this.mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The first argument is always null. For the extra rows the position is at least
                // the case count, so the case passed is null.
                mOnItemClickListener.onItemClick(null, getAdapterPosition(), caseDatas.size(), caseDatas.size() > getAdapterPosition() ? caseDatas.get(getAdapterPosition()) : null);
            }
        }
    }
}
