/*
 * Feeds a swipe-menu RecyclerView with case search results, using one layout for every row and
 * exactly one row per case. Each row shows the case title, joined party names, court info and,
 * when present, the next event date. Clicks go to an OnItemClickListener only when the holder has
 * a valid adapter position.
 */
package com.pellevex.casemaster.adapt;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewSearchAdapter extends SwipeMenuAdapter<RecyclerViewSearchAdapter.DefaultViewHolder> {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;   //自定义Item监听器
    public ArrayList<CaseData> caseDatas;

    public RecyclerViewSearchAdapter(Context context, List<CaseData> caseDatas) {
        mContext = context;
        // Callers must pass an ArrayList because of this cast. The list is kept by reference.
        this.caseDatas = (ArrayList<CaseData>) caseDatas;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {

        // There are no footer rows here, so viewType is ignored and every row uses the same
        // layout.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_casemanage_item_three, parent, false);
    }

    @Override
    public DefaultViewHolder onCompatCreateViewHolder(final View view, int viewType) {
        return new DefaultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DefaultViewHolder holder, int position) {

            // The title is set as-is, with no year/serial fallback, so a null title shows as empty
            // text.
            holder.title.setText(caseDatas.get(position).getTitle());

            List<? extends List<String>> parties = caseDatas.get(position).getParties();
            String part = "";
            for (List<String> list:parties) {
                part += ","+list.get(1);
            }
            holder.parties.setText(part.replaceFirst(",",""));
            holder.many.setText(caseDatas.get(position).getCourtName()+" "+caseDatas.get(position).getYear()+caseDatas.get(position).getClassReplace()+caseDatas.get(position).getSerial());
            // INVISIBLE keeps the space for the next-event views, so rows line up whether or not
            // an event exists.
            if (caseDatas.get(position).getNextEvent()==null){
                holder.nextEvent.setVisibility(View.INVISIBLE);
                holder.date.setVisibility(View.INVISIBLE);
            }else {
                holder.nextEvent.setVisibility(View.VISIBLE);
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(caseDatas.get(position).getNextEvent().replace("-",". ").replace(".0",". ")+". ");
            }

        // Rebinding refreshes the listener on recycled holders.
        holder.setOnItemClickListener(mOnItemClickListener);    //复用ViewHolder设置自定义监听器
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Exactly one row per case, with no extra rows.
        return caseDatas.size();
    }

    public class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView title;
        TextView nextEvent;
        TextView date;
        TextView parties;
        TextView many;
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
        }

        //暴露自定义点击事件
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

            this.mOnItemClickListener = onItemClickListener;
        }

        @Override
        public void onClick(View v) {
            // The NO_POSITION check skips clicks on rows being removed or not yet laid out.
            // Because the item count equals the list size, any valid position yields a non-null
            // case.
            if (mOnItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(null,getAdapterPosition(), caseDatas.size(),caseDatas.size()>getAdapterPosition()?caseDatas.get(getAdapterPosition()):null);
            }
        }
    }
}
