/*
 * Renders a case's events in a RecyclerView; each row shows the event date, a kind label with
 * kind-specific colours, its contents and its result. Whether the label looks active depends on
 * whether the event's date and time are now or later. Tapping a row's proxyId view reads the
 * "hasAuthLawyer" preference. Depending on its value, the tap opens authentication, asks
 * CaseDetailActivity to handle the event, or opens the proxy request or proxy detail screen. The
 * host must be a CaseDetailActivity, and setCaseInfoData and setCaseData supply the data that rows
 * and clicks read.
 */
package com.pellevex.casemaster.adapt;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.AuthenticationActivity;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.activity.ProxyDetailActivity;
import com.pellevex.casemaster.activity.RequestProxyActivity;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.CaseInfoData;
import com.pellevex.casemaster.model.Event;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CaseInfoAdapt extends RecyclerView.Adapter {

    private CaseDetailActivity caseDetailActivity;
    /**
     * Starts as an empty CaseInfoData so getItemCount can run before setCaseInfoData is called.
     */
    private CaseInfoData caseInfoData = new CaseInfoData();
    /**
     * Read only when the proxy request screen is opened, so it must be set before such a tap.
     */
    private CaseData caseData;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat timeDateFormat;

    public CaseInfoAdapt(FragmentActivity fragmentActivity) {
        // The cast fails unless the activity passed in is a CaseDetailActivity.
        caseDetailActivity = (CaseDetailActivity) fragmentActivity;
        // Date-only pattern, used for events without a time. The next pattern is used when a time
        // is present.
        dateFormat = new SimpleDateFormat("yy-MM-dd");
        timeDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View signsItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_caseinfo_item, parent, false);
        ViewHolder itemViewHolder = new ViewHolder(signsItemView);

        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        // A date such as "2023-05-07" becomes "2023. 5. 7." because parseInt drops the leading
        // zeros of month and day. The string needs at least three hyphen-separated parts, with a
        // numeric month and day.
        String[] dateParts = caseInfoData.getEvents().get(position).getDate().split("-");
        String dateStr = dateParts[0] + ". " + Integer.parseInt(dateParts[1]) + ". " + Integer.parseInt(dateParts[2]) + ".";
        holder.date.setText(dateStr);

        int resBg = 0;
        int resTv = 0;
        Date now = new Date(System.currentTimeMillis());
        Date eventDate = null;
        try {
            // With a null time, the event is compared by its date alone, which parses as midnight
            // of that day.
            if (caseInfoData.getEvents().get(position).getTime() == null) {
                eventDate = dateFormat.parse(caseInfoData.getEvents().get(position).getDate());
            } else {
                // Date and time are joined with a space to fit the "yy-MM-dd HH:mm:ss" pattern.
                eventDate = timeDateFormat.parse(caseInfoData.getEvents().get(position).getDate() + " " + caseInfoData.getEvents().get(position).getTime());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both times are cut to whole seconds, so an event in the current second still counts as
        // enabled.
        boolean enabled = eventDate.getTime() / 1000 >= now.getTime() / 1000;
        // Only kinds 1 to 5 are mapped. Any other kind leaves both resources at 0 and the label
        // text unchanged.
        switch (caseInfoData.getEvents().get(position).getKind()) {
            case 1:
                resBg = R.drawable.zero_layout;
                resTv = R.drawable.zero_text_color_selector;
                holder.flag.setText("기일");
                break;
            case 2:
                resBg = R.drawable.one_layout;
                resTv = R.drawable.one_text_color_selector;
                holder.flag.setText("명령");
                break;
            case 3:
                resBg = R.drawable.three_layout;
                resTv = R.drawable.three_text_color_selector;
                holder.flag.setText("서류");
                break;
            case 4:
                resBg = R.drawable.four_layout;
                resTv = R.drawable.four_text_color_selector;
                holder.flag.setText("송달");
                break;
            case 5:
                resBg = R.drawable.five_layout;
                resTv = R.drawable.five_text_color_selector;
                holder.flag.setText("법원");
                break;
        }

        ColorStateList textColors;

        // From API 23 the theme-aware overload is used, since older versions only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textColors = caseDetailActivity.getResources().getColorStateList(resTv, null);
        } else {
            textColors = caseDetailActivity.getResources().getColorStateList(resTv);
        }

        holder.flag.setBackgroundResource(resBg);
        holder.flag.setTextColor(textColors);
        // The enabled state decides which colour the selector shows, so labels of past events use
        // its disabled colour.
        holder.flag.setEnabled(enabled);
        holder.content.setTextColor(textColors);
        // Contents are always disabled, so they always take the selector's disabled colour.
        holder.content.setEnabled(false);
        holder.content.setText(caseInfoData.getEvents().get(position).getContents());
        if (position % 2 == 0) {
            holder.view.setBackgroundColor(Color.parseColor("#F9F9F9"));
        } else {
            holder.view.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.result.setText(caseInfoData.getEvents().get(position).getResult());
    }

    /**
     * Replaces the data without notifying the RecyclerView.
     */
    public void setCaseInfoData(CaseInfoData caseInfoData) {
        this.caseInfoData = caseInfoData;
    }

    @Override
    public int getItemCount() {
        // A null event list counts as zero rows.
        return caseInfoData.getEvents() == null ? 0 : caseInfoData.getEvents().size();
    }

    public void setCaseData(CaseData caseData) {
        this.caseData = caseData;
    }

    private void goToCheck() {
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView result;
        TextView date;
        TextView flag;
        TextView proxyId;
        TextView content;
        View view;

        public ViewHolder(final View view) {
            super(view);
            this.view = view;
            flag = view.findViewById(R.id.flag);
            result = view.findViewById(R.id.result);
            date = view.findViewById(R.id.date);
            proxyId = view.findViewById(R.id.proxyId);
            // The handler looks up the event at getAdapterPosition when tapped, so it follows
            // whichever row the holder currently shows.
            proxyId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // -1 / 0: authentication required, 1: internet lookup, 2: proxy request or detail
                    int hasAuthLawyer = (int) SharedPreferencesUtils.getParam(caseDetailActivity, "hasAuthLawyer", 0);
                    switch (hasAuthLawyer) {
                        case -1:
                        case 0:
                            caseDetailActivity.startActivity(new Intent(caseDetailActivity, AuthenticationActivity.class));
                            break;
                        case 1:
                            caseDetailActivity.goToInternet(caseInfoData.getEvents().get(getAdapterPosition()));
                            break;
                        case 2:
                            // A proxyId of -1 opens the request screen. Any other value opens the
                            // detail screen for that id.
                            if (caseInfoData.getEvents().get(getAdapterPosition()).getProxyId()==-1) {
                                Intent intent = new Intent(caseDetailActivity, RequestProxyActivity.class);
                                intent.putExtra("data",caseData);
                                intent.putExtra("cell", caseInfoData.getEvents().get(getAdapterPosition()));
                                intent.putExtra("courtsId",caseData.getCourtId());
                                // The result returns to CaseDetailActivity with request code 222.
                                caseDetailActivity.startActivityForResult(intent,222);
                            } else {
                                //跳转到代办师详情页
                                Intent intent = new Intent(caseDetailActivity, ProxyDetailActivity.class);
                                // The id is sent as a string extra.
                                intent.putExtra("proxyId", caseInfoData.getEvents().get(getAdapterPosition()).getProxyId()+"");
                                caseDetailActivity.startActivity(intent);

                            }
                            break;
                    }


                }
            });
            content = view.findViewById(R.id.contents);
        }
    }
}
