/*
 * Lists the schedule tab's case events, one row per entry of caseListData.getCases(), which drives
 * both the row count and the binding. Each row shows the event name, the event time cut at its
 * last colon (so "10:30:00" becomes "10:30", and a time with no colon throws), the title or its
 * fallback, the party names and the department with case number. setCaseListData only swaps the
 * reference, so the caller must trigger a notify call for the list to redraw. Tapping a row starts
 * CaseDetailActivity from the fragment with request code 99.
 */
package com.pellevex.casemaster.adapt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.fragment.ScheduleFragment;
import com.pellevex.casemaster.model.CaseListData;

import java.util.ArrayList;

//일정 탭 리사이클러뷰 어댑터
public class ScheduleAdapt extends RecyclerView.Adapter<ScheduleAdapt.ViewHolder>{

    private CaseListData caseListData;
    private MainActivity mainActivity;

    private ScheduleFragment scheduleFragment;

    /**
     * Replaces the data source without notifying the adapter; rows keep showing old data until the
     * caller refreshes.
     */
    public void setCaseListData(CaseListData caseListData) {
        this.caseListData = caseListData;
    }

    /**
     * mainActivity is only used as the Intent context; scheduleFragment receives the activity
     * result.
     */
    public ScheduleAdapt(MainActivity mainActivity, CaseListData caseListData, ScheduleFragment scheduleFragment){
        this.caseListData=caseListData;
        this.mainActivity=mainActivity;
        this.scheduleFragment=scheduleFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()) //LayoutInflater to instantiate your layout XML file into its corresponding View objects.
                .inflate(R.layout.fragment_shcedule_item, parent, false);
        return new ViewHolder(view);
    }

    //onBindViewHolder() 에서 position값을 확인하여 holder 객체의 값을 변경한다.
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // 사건 이벤트 이름
        holder.eventName.setText(caseListData.getCases().get(position).getEventName());

        // 사건 이벤트 시간(00:00)
        holder.eventTime.setText(caseListData.getCases().get(position).getEventTime().substring(0,caseListData.getCases().get(position).getEventTime().lastIndexOf(":")));

        // 사건 제목
        holder.title.setText(caseListData.getCases().get(position).getTitle()==null?
                caseListData.getCases().get(position).getYear()+
                        caseListData.getCases().get(position).getClassReplace()+
                        caseListData.getCases().get(position).getSerial():
                caseListData.getCases().get(position).getTitle()
        );
        // Each name (element 1 of a party list) gets a trailing comma, and the last comma is cut
        // off: A and B give "A,B," then "A,B"; the isEmpty check keeps substring from getting -1
        // when there are no parties.
        String partiesName="";
        for(ArrayList<String> name:caseListData.getCases().get(position).getParties()){
            partiesName+=name.get(1)+",";
        }
        holder.parties.setText(
                partiesName.isEmpty() ? "" : partiesName.substring(0,partiesName.length()-1)
        );
        // Department and case number are joined with no separator, for example "D" with 2019, "X",
        // 123 gives "D2019X123".
        holder.department.setText(
                caseListData.getCases().get(position).getDepartment()+
                        caseListData.getCases().get(position).getYear()+
                        caseListData.getCases().get(position).getClassReplace()+
                        caseListData.getCases().get(position).getSerial()
        );


    }

    @Override
    public int getItemCount() {
        // getCases() must not be null once the adapter is attached, or counting throws.
        return caseListData.getCases().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView eventName,eventTime,title,parties,department;

        public ViewHolder(View itemView) {
            super(itemView);
            //해당 아이템 터치 시 Holder에서 처리한다.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row is looked up at the holder's current adapter position when tapped,
                    // not at the position it was bound with.
                    Intent intent=new Intent(mainActivity,CaseDetailActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("caseId",caseListData.getCases().get(getAdapterPosition()).getCaseId());
                    bundle.putSerializable("caseInfo", caseListData.getCases().get(getAdapterPosition()));
                                //putSerializable직렬화방식으로 객체 전달 하겠다는뜻
                    intent.putExtras(bundle);
                    // Launching through the fragment delivers the result to the fragment's
                    // onActivityResult with request code 99.
                    scheduleFragment.startActivityForResult(intent,99);

                }
            }); //클릭 시 호출되는 리스너를 등록한다.

            // Views are looked up once per holder and reused on every bind.
            eventName=itemView.findViewById(R.id.eventName);
            eventTime=itemView.findViewById(R.id.eventTime);
            title=itemView.findViewById(R.id.title);
            parties=itemView.findViewById(R.id.parties);
            department=itemView.findViewById(R.id.department);
        }
    }
}
