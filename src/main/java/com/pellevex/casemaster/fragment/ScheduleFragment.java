/*
 * Shows a month calendar, marks the dates that have events with coloured dots, and lists one day's
 * events below it. A per-date count request fills map with one entry per date, keyed "yyyy-M-d",
 * and the picker's decor reads that map to draw the dots. Tapping a date that has an entry sends a
 * per-day request, and its result fills the RecyclerView; other dates show the title placeholder
 * instead. One response listener handles both requests by their what code. When the counts arrive,
 * it asks for today's events and runs initView again so the picker works from the filled map.
 */
package com.pellevex.casemaster.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.DatePicker;
import cn.aigestudio.datepicker.views.MonthView;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.ScheduleAdapt;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.model.CaseListData;
import com.pellevex.casemaster.model.ColorNumber;
import com.pellevex.casemaster.model.EventsNum;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.DensityUtil;
import com.google.gson.Gson;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ScheduleFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Set in onAttach. It serves as the Context for the layout manager, the adapter and dip2px,
     * and receives the setToday and setDisscuss calls.
     */
    public MainActivity mainActivity;
    /**
     * The what codes tag each queued request. onSucceed switches on them to choose the model type
     * the body is parsed into.
     */
    public static final int COMMIT_WHAT = 1;
    public static final int DAY_WHAT = 2;
    /**
     * Takes no arguments bundle, so all state is built in onCreateView and initView.
     */
    public static ScheduleFragment newInstance() {
        ScheduleFragment scheduleFragment = new ScheduleFragment();
        return scheduleFragment;
    }
    public DatePicker picker;
    /**
     * split, myYear and myMonth hold the header's year and month as unpadded strings. The header
     * text is always rebuilt from both fields.
     */
    public String[] split;
    public String myYear;
    public String myMonth;
    public TextView today,date,title,right,left;
    public RecyclerView recyclerView;
    /**
     * Keys use the unpadded "yyyy-M-d" form the picker hands to the decor and the date-picked
     * listener. Each value's num list holds the yyMMdd date at index 0 and the event count at
     * index 1, and its colour list holds one colour string per dot.
     */
    public Map<String, ColorNumber> map = new HashMap<>();
    /**
     * yyMMdd is the date form the per-day request sends.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateFormatold;
    private ScheduleAdapt scheduleAdapt;
    private ImageView post;
    /**
     * The root view is kept so the count-success branch can pass it to initView again.
     */
    public View view;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host other than MainActivity throws, so mainActivity is non-null once the fragment
        // is attached.
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        } else {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dateFormat = new SimpleDateFormat("yyMMdd");
        // same "yyyy-M-d" form as the keys of map
        dateFormatold = new SimpleDateFormat("yyyy-M-d");
        View rootView = inflater.inflate(R.layout.fragment_schedule, container, false);
        today = rootView.findViewById(R.id.today);
        date = rootView.findViewById(R.id.date);
        title = rootView.findViewById(R.id.title);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // Queues the count request with the shared userId under COMMIT_WHAT. Its result goes to
        // onResponseListener.
        Request<String> request = NoHttp.createStringRequest("https://api.scheduler.example/getEventsNum", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
        view = rootView;
        initView(rootView);
        return rootView;
    }
    /**
     * requestDate is the yyMMdd string sent to the server, and mapKey is the "yyyy-M-d" form
     * checked against map. A date with no entry sends nothing and shows the placeholder, and the
     * DAY_WHAT branch handles any reply.
     */
    private void goToInternetForDay(String requestDate, String mapKey) {
        if (map.containsKey(mapKey)) {
            Request<String> request = NoHttp.createStringRequest("https://api.scheduler.example/getEventsOfADay", RequestMethod.GET);
            request.add("userId", ActivityUtil.getInstance().userId);
            request.add("date",requestDate);
            ActivityUtil.getInstance().requestQueue.add(DAY_WHAT, request, onResponseListener);
        } else {
            recyclerView.setVisibility(View.INVISIBLE);
            title.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Runs from onCreateView and again after each count load. Each run sets the picker back to the
     * current month and installs the listeners and decor once more.
     */
    private void initView(View view) {
        picker = view.findViewById(R.id.main_dp);
        Date now = new Date();
        // "yyyy-M" leaves the month unpadded, so a March date formats as "2024-3" and splits into
        // year "2024" and month "3".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-M");
        String format = simpleDateFormat.format(now);
        split = format.split("-");
        myYear = split[0];
        myMonth = split[1];
        date.setText(myYear + "년 " + myMonth + "월");
        picker.setDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
        picker.setFestivalDisplay(false);
        picker.setTodayDisplay(true);
        picker.setHolidayDisplay(false);
        picker.setDeferredDisplay(false);
        picker.setMode(DPMode.SINGLE);
        // The today label only delegates to mainActivity.setToday.
        today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.setToday();
            }
        });
        picker.setOnDateChangeListener(new MonthView.OnDateChangeListener() {
            @Override
            public void onYearChange(int year) {
                myYear = year+"";
                date.setText(myYear + "년 " + myMonth + "월");
            }

            @Override
            public void onMonthChange(int month) {
                myMonth = month+"";
                date.setText(myYear + "년 " + myMonth + "월");
            }
        });

        // 设置日期点击事件
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date, Region region) {
                // The picker's date string is used directly as the map key. Only dates that loaded
                // with an entry trigger a request.
                if (map.containsKey(date)) {
                    recyclerView.setVisibility(View.VISIBLE);
                    title.setVisibility(View.INVISIBLE);
                    String[] split = date.split("-");
                    // The day is padded to two digits, so "5" becomes "05".
                    if (split[2].length() < 2) split[2] = "0" + split[2];
                    if (Integer.parseInt(split[1]) < 10){
                        // Rebuilds the yyMMdd request form from the picker's unpadded date. A
                        // month or day below 10 gets a leading zero, so "2024-3-5" becomes "24" + "0" +
                        // "3" + "05" = "240305".
                        goToInternetForDay(split[0].replace("20", "") + "0" +split[1] + split[2], date);
                    } else{
                        // Months 10 to 12 already have two digits, so "2024-11-5" becomes "24" +
                        // "11" + "05" = "241105".
                        goToInternetForDay(split[0].replace("20", "") + split[1] + split[2], date);
                    }
                } else {
                    recyclerView.setVisibility(View.INVISIBLE);
                    title.setVisibility(View.VISIBLE);
                }
            }
        });
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorT(Canvas canvas, Rect rect, Paint paint, String data, int type) {
                super.drawDecorT(canvas, rect, paint, data, type);
                paint.setColor(Color.parseColor("#FF3500"));
                paint.setTextSize(22);
                // offsetDp is a vertical shift in dp, converted to pixels by dip2px and added to
                // the cell's centre Y. Types 6, 5 and 4 pick 13, 19 and 24, and any other type
                // keeps 0.
                int offsetDp=0;
                if (map.containsKey(data)){
                    switch (type) {
                        case 6:
                            offsetDp=13;
                            break;
                        case 5:
                            offsetDp=19;
                            break;
                        case 4:
                            offsetDp=24;
                            break;
                    }
                    // one dot per event colour, "4+" for four or more events
                    switch (Math.min(map.get(data).getNum().get(1), 4)){
                        // Math.min caps the count at 4, so any count of four or more draws "4+"
                        // with no dots. A count of zero or below matches no case and draws
                        // nothing.
                        case 4:
                            canvas.drawText("4+", (rect.centerX()), (rect.centerY()+DensityUtil.dip2px(mainActivity,offsetDp)), paint);
                            break;
                        case 3:
                            // Three dots sit at the centre and at plus and minus 2/11 of the cell
                            // width, so a 110 px cell puts them 20 px apart. Each colour string
                            // goes through Color.parseColor.
                            paint.setColor(Color.parseColor(map.get(data).getColor().get(0)));
                            canvas.drawText("●", (rect.centerX()-(rect.width()*2/11)), (rect.centerY()+DensityUtil.dip2px(mainActivity,offsetDp)), paint);
                            paint.setColor(Color.parseColor(map.get(data).getColor().get(1)));
                            canvas.drawText("●", (rect.centerX()), (rect.centerY()+DensityUtil.dip2px(mainActivity,offsetDp)), paint);
                            paint.setColor(Color.parseColor(map.get(data).getColor().get(2)));
                            canvas.drawText("●", (rect.centerX()+(rect.width()*2/11)), (rect.centerY()+DensityUtil.dip2px(mainActivity,offsetDp)), paint);
                            break;
                        case 2:
                            // Two dots sit at plus and minus 1/11 of the width, which is 10 px
                            // either side of centre in a 110 px cell.
                            paint.setColor(Color.parseColor(map.get(data).getColor().get(0)));
                            canvas.drawText("●", (rect.centerX()-(rect.width()*1/11)), (rect.centerY()+DensityUtil.dip2px(mainActivity,offsetDp)), paint);
                            paint.setColor(Color.parseColor(map.get(data).getColor().get(1)));
                            canvas.drawText("●", (rect.centerX()+(rect.width()*1/11)), (rect.centerY()+DensityUtil.dip2px(mainActivity,offsetDp)), paint);
                            break;
                        case 1:
                            paint.setColor(Color.parseColor(map.get(data).getColor().get(0)));
                            canvas.drawText("●", (rect.centerX()), (rect.centerY()+DensityUtil.dip2px(mainActivity,offsetDp)), paint);
                            break;
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
    /**
     * A single listener serves both requests, and only onSucceed has a body, so a failed request
     * leaves the screen as it was.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }
        @Override
        public void onSucceed(int what, Response<String> response) {
            Gson gson = new Gson();
            switch (what) {
                case COMMIT_WHAT:
                    EventsNum eventsNum = gson.fromJson(response.get(), EventsNum.class);
                    // With null colours, map stays as it was, but today's events are still
                    // requested and initView still runs.
                    if (eventsNum.getColors()!=null){
                        for (ColorNumber colorNumber : eventsNum.getColors()) {
                            // The server sends each date as a yyMMdd number in num[0]. It is split
                            // into an unpadded "yyyy-M-d" key, so 240315 becomes "20" + 24 + "-" +
                            // 3 + "-" + 15 = "2024-3-15".
                            // Entries are only added or replaced here, never removed, so dates
                            // from earlier loads stay marked.
                            map.put("20" + colorNumber.getNum().get(0) / 10000 + "-" + colorNumber.getNum().get(0) / 100 % 100 + "-" + colorNumber.getNum().get(0) % 100, colorNumber);
                            ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.WRITE_CALENDAR);
                        }
                    }
                    // Today is passed in both forms: yyMMdd for the request and "yyyy-M-d" for the
                    // map lookup, once the map holds the loaded dates.
                    goToInternetForDay(dateFormat.format(new Date(System.currentTimeMillis())), dateFormatold.format(new Date(System.currentTimeMillis())));
                    // Re-binds the picker to the current month, with the decor now reading the
                    // filled map.
                    initView(view);
                    break;
                case DAY_WHAT:
                    recyclerView.setVisibility(View.VISIBLE);
                    title.setVisibility(View.INVISIBLE);
                    CaseListData caseListData = gson.fromJson(response.get(), CaseListData.class);
                    // The adapter is built once, on the first day load, with a reference to this
                    // fragment. Later loads swap its data and call notifyDataSetChanged.
                    if (scheduleAdapt==null){
                        scheduleAdapt = new ScheduleAdapt(mainActivity, caseListData, ScheduleFragment.this);
                        recyclerView.setAdapter(scheduleAdapt);
                    } else{
                        scheduleAdapt.setCaseListData(caseListData);
                        scheduleAdapt.notifyDataSetChanged();
                    }
                    break;
            }
        }
        @Override
        public void onFailed(int what, Response<String> response) {
        }
        @Override
        public void onFinish(int what) {
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Counts are reloaded only when the fragment becomes visible while the shared flag is 1.
        // Resetting the flag to 0 right after queueing stops later shows from reloading until
        // something sets it to 1 again.
        if(!hidden&& ActivityUtil.getInstance().flag==1){
            Request<String> request = NoHttp.createStringRequest("https://api.scheduler.example/getEventsNum", RequestMethod.GET);
            request.add("userId", ActivityUtil.getInstance().userId);
            ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT,request, onResponseListener);
            ActivityUtil.getInstance().flag=0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 20 calls mainActivity.setDisscuss, and any other code goes only to the
        // superclass.
        if (resultCode==20){
            mainActivity.setDisscuss();
        }
    }
}
