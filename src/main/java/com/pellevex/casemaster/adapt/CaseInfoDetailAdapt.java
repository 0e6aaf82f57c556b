/*
 * Shows a case's details as a list of label/value rows, followed by one footer row whose content
 * depends on the user's membership and on `flag`. Each row's label and value come from the
 * two-string lists in `data`. The footer either offers a subscription screen or a button that
 * hands `flag` back to the owning fragment. A row whose label contains "재판부" (when the case has a
 * section) shows a sign that stores the court and section in shared preferences and closes the
 * detail screen with result 20.
 */
package com.pellevex.casemaster.adapt;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.activity.SubscribeActivity;
import com.pellevex.casemaster.fragment.CaseInfoDetalFragment;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 사건상세
 */

public class CaseInfoDetailAdapt extends RecyclerView.Adapter {

    /**
     * Each inner list is one row: index 0 is the label and index 1 the value. Both must exist,
     * because binding reads `get(0)` and `get(1)` without checks.
     */
    public ArrayList<ArrayList<String>> data = null;
    /**
     * Chooses the footer's icon and text (0 gives the "진행중인 사건으로 이동" variant, any other value the
     * "보관함으로 이동" one). It is also the argument passed to `setSaveOrNot` when the pay button is
     * tapped.
     */
    public int flag;
    private CaseData caseData;
    private CaseDetailActivity caseDetailActivity;
    private CaseInfoDetalFragment caseInfoDetalFragment;

    /**
     * The activity must be a `CaseDetailActivity`; any other `FragmentActivity` makes the cast
     * throw `ClassCastException`.
     */
    public CaseInfoDetailAdapt(FragmentActivity activity, ArrayList<ArrayList<String>> data, CaseInfoDetalFragment caseInfoDetalFragment, int flag, CaseData caseData) {
        this.caseDetailActivity = (CaseDetailActivity) activity;
        this.caseInfoDetalFragment = caseInfoDetalFragment;
        this.caseData=caseData;
        this.data = data;
        this.flag = flag;
    }

    @Override
    public int getItemViewType(int position) {
        // The only position past the data rows is the footer. With 3 rows, positions 0–2 return 1
        // and position 3 returns 0.
        if (position == data.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_caseinfodeatil_item, parent, false);
            holder = new ViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_caseinfodeatil_item_other, parent, false);
            holder = new ViewHolderOther(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText(data.get(position).get(0));
            viewHolder.content.setText(data.get(position).get(1));
            // The sign appears only when the label contains "재판부" and the case's section id is
            // non-zero; otherwise it is hidden with GONE so it takes no space.
            if (data.get(position).get(0).contains("재판부")&&caseData.getSectionId()!=0) {
                viewHolder.sign.setVisibility(View.VISIBLE);
            } else {
                viewHolder.sign.setVisibility(View.GONE);
            }
            // Alternates row backgrounds: even positions get the light grey and odd positions get
            // white.
            if (position % 2 == 0) {
                viewHolder.view.setBackgroundColor(Color.parseColor("#F9F9F9"));
            } else {
                viewHolder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
        } else {
            // A membership value of 0 shows only the `free` panel. Every other value shows only
            // the `pay` panel, after setting its icon and text from `flag`.
            int isMembership = ActivityUtil.getInstance().checkData.getIsMembership();
            if (isMembership == 0) {
                ViewHolderOther viewHolderOther = (ViewHolderOther) holder;
                viewHolderOther.free.setVisibility(View.VISIBLE);
                viewHolderOther.pay.setVisibility(View.GONE);
            } else {
                if (flag == 0) {
                    ViewHolderOther viewHolderOther = (ViewHolderOther) holder;
                    viewHolderOther.image.setImageResource(R.mipmap.ic_box_small_on);
                    viewHolderOther.title.setText("진행중인 사건으로 이동");
                } else {
                    ViewHolderOther viewHolderOther = (ViewHolderOther) holder;
                    viewHolderOther.image.setImageResource(R.mipmap.ic_box_small);
                    viewHolderOther.title.setText("보관함으로 이동");
                }
                ViewHolderOther viewHolderOther = (ViewHolderOther) holder;
                viewHolderOther.free.setVisibility(View.GONE);
                viewHolderOther.pay.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // One extra item for the footer, so an empty `data` still shows the footer alone.
        return data.size() + 1;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, content, sign;
        View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
            sign = view.findViewById(R.id.sign);
            sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the court and section names joined with no separator, and the ids as
                    // "courtId,sectionId" (for example ids 5 and 12 give "5,12"). It then finishes
                    // with result code 20 so the calling screen can read them.
                    SharedPreferencesUtils.setParam(caseDetailActivity, "title_disscuss", caseData.getCourtName() + caseData.getSectionName());
                    SharedPreferencesUtils.setParam(caseDetailActivity, "discussCourtsId", caseData.getCourtId()+ ","+ caseData.getSectionId());
                    caseDetailActivity.setResult(20);
                    caseDetailActivity.finish();
                }
            });
        }
    }


    public class ViewHolderOther extends RecyclerView.ViewHolder {
        LinearLayout free, pay;
        ImageView image;
        TextView title;

        public ViewHolderOther(View view) {
            super(view);

            image = view.findViewById(R.id.image);
            title = view.findViewById(R.id.title);
            free = view.findViewById(R.id.free);
            pay = view.findViewById(R.id.pay);
            pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the current `flag` to the fragment, which decides what the pay button
                    // does.
                    caseInfoDetalFragment.setSaveOrNot(flag);
                }
            });
            free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started through the fragment, so request code 33 comes back to the
                    // fragment's `onActivityResult` rather than the activity's.
                    Intent intent = new Intent(caseDetailActivity, SubscribeActivity.class);
                    caseInfoDetalFragment.startActivityForResult(intent, 33);
                }
            });
        }
    }
}
