/*
 * Shows each message of a Push as a row with its text and a date. The date comes from rewriting
 * the item's time string and dropping everything after its last colon. A null item list gives an
 * empty list, and setPush swaps the source without notifying the view.
 */
package com.pellevex.casemaster.adapt;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.Push;
import com.pellevex.casemaster.model.PushDate;

public class PushAdapt extends RecyclerView.Adapter<PushAdapt.ViewHolder> {
    private Push push;
    private BaseActivity pushListActivity;

    public void setPush(Push push) {

        this.push = push;

    }

    public PushAdapt(BaseActivity pushListActivity, Push push) {
        super();
        this.pushListActivity = pushListActivity;
        this.push = push;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_push_item, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Example: "2020-03-05 10:20:30" becomes "2020-03-05-10:20:30", then "2020. 03. 05.
        // 10:20:30". The next line cuts it to "2020. 03. 05. 10:20", so the time must contain a
        // colon.
        String time = push.getItems().get(position).getTime().replace(" ", "-").replace("-",". ");
        holder.date.setText(time.substring(0,time.lastIndexOf(":")));
        holder.content.setText(push.getItems().get(position).getMsg());
    }

    @Override
    public int getItemCount() {
        // A null item list counts as zero rows.
        return push.getItems()==null?0:push.getItems().size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        TextView date;
        public ViewHolder(View view) {
            super(view);
            content = view.findViewById(R.id.content);
            date = view.findViewById(R.id.date);
        }
    }
}
