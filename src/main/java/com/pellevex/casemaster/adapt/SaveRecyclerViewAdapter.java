/*
 * Shows saved cases in a swipe-menu RecyclerView and opens a case's detail screen when a row is
 * tapped. The swipe library inflates each row through onCreateContentView and wraps it into a
 * DefaultViewHolder through onCompatCreateViewHolder, and onBindViewHolder fills that holder from
 * the shared caseDatas list. The click handler reads the same list at the holder's current
 * position and starts CaseDetailActivity through the fragment with request code 99, so the result
 * comes back to that fragment.
 */
package com.pellevex.casemaster.adapt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.fragment.CaseSaveBoxFragment;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.CaseData;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class SaveRecyclerViewAdapter extends SwipeMenuAdapter<SaveRecyclerViewAdapter.DefaultViewHolder> {

    /**
     * Binding, item count and clicks all read this one list, so any change to it must be followed
     * by a notify call on the adapter.
     */
    public ArrayList<CaseData> caseDatas;
    private CaseSaveBoxFragment caseSaveBoxFragment;
    private Context mContext;


    private OnItemClickListener mOnItemClickListener;

    public SaveRecyclerViewAdapter(Context mContext, List<CaseData> caseDatas, CaseSaveBoxFragment caseSaveBoxFragment) {
        this.mContext = mContext;
        // The caller's list is kept by reference, not copied, and must really be an ArrayList or
        // this cast throws ClassCastException.
        this.caseDatas = (ArrayList<CaseData>) caseDatas;
        this.caseSaveBoxFragment = caseSaveBoxFragment;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_casemanage_item_three, parent, false);
    }



    @Override
    public DefaultViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new DefaultViewHolder(realContentView);
    }

    @Override
    public void onBindViewHolder(DefaultViewHolder holder, int position) {

        // A null title falls back to year, class and serial joined without separators, for example
        // 2019, "X" and 123 give "2019X123".
        holder.title.setText(caseDatas.get(position).getTitle()==null?
                caseDatas.get(position).getYear()+
                        caseDatas.get(position).getClassReplace()+
                        caseDatas.get(position).getSerial():caseDatas.get(position).getTitle()
        );
        // Each party is a list whose second element (index 1) is the shown name; a party list
        // shorter than two entries throws here.
        String partiesNames = "";
        for(List<String> party :caseDatas.get(position).getParties() ){
            partiesNames+=","+party.get(1);

        }
        // Every name was added with a leading comma, so only the first one is removed: names A and
        // B give ",A,B" and then "A,B"; with no parties the text stays "".
        holder.parties.setText(partiesNames.replaceFirst(",",""));
        holder.many.setText(caseDatas.get(position).getCourtName()+" "+
                caseDatas.get(position).getYear()+
                caseDatas.get(position).getClassReplace()+
                caseDatas.get(position).getSerial());

        // Rows are recycled, so both branches must set visibility; INVISIBLE keeps the space of
        // the hidden views, so row height does not change.
        if(caseDatas.get(position).getNextEvent()==null){
            holder.nextEvent.setVisibility(View.INVISIBLE);
            holder.date.setVisibility(View.INVISIBLE);



        }else {
            holder.nextEvent.setVisibility(View.VISIBLE);
            holder.date.setVisibility(View.VISIBLE);

            // For "2019-05-07" the dashes become ". " to give "2019. 05. 07", the ".0" replace
            // finds nothing in that text, and the suffix makes "2019. 05. 07. ".
            holder.date.setText(caseDatas.get(position).getNextEvent().replace("-",". ").replace(".0",". ")+". ");


        }

    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return caseDatas.size();
    }

    /**
     * Inner, not static, so the click handler can reach caseDatas, mContext and
     * caseSaveBoxFragment.
     */
    public class DefaultViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        TextView nextEvent, title, parties,many,date;

        public DefaultViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION (-1) is returned while the row is being removed or the data is
                    // changing; going on would call get(-1).
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Bundle bundle = new Bundle();
                    // The activity gets the case id, the whole serialized CaseData, the row index
                    // and a flag of 0.
                    bundle.putInt("caseId",caseDatas.get(getAdapterPosition()).getCaseId());
                    bundle.putSerializable("caseInfo",caseDatas.get(getAdapterPosition()));
                    bundle.putInt("number",getAdapterPosition());
                    bundle.putInt("flag",0);
                    Intent intent = new Intent(mContext, CaseDetailActivity.class);
                    intent.putExtras(bundle);
                    // Starting from the fragment rather than the context sends the result to the
                    // fragment's onActivityResult under request code 99.
                    caseSaveBoxFragment.startActivityForResult(intent,99);
                }
            });
            nextEvent =itemView.findViewById(R.id.nextEvent);
            date=itemView.findViewById(R.id.date);
            title =itemView.findViewById(R.id.title);
            many=itemView.findViewById(R.id.many);
            parties =itemView.findViewById(R.id.parties);

            layout = itemView.findViewById(R.id.layout);
        }
    }

}
