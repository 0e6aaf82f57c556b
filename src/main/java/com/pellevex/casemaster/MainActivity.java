/*
 * Runs once when the main screen opens, after login or a process restart. It first restores the
 * user's CheckData and id into the ActivityUtil singleton, then switches five tab fragments in one
 * container through setTab. Other screens reach back in through the singleton's mainActivity
 * reference to retitle the case tab, reload the board, reset the calendar or refresh the proxy
 * list. initView must run before initData, because initData wires and colours the tab views it
 * finds.
 */
package com.pellevex.casemaster;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.fragment.CaseManageFragment;
import com.pellevex.casemaster.fragment.DiscussFragment;
import com.pellevex.casemaster.fragment.ProxyManageFragment;
import com.pellevex.casemaster.fragment.PushFragment;
import com.pellevex.casemaster.fragment.ScheduleFragment;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Main screen: five bottom tabs over one container. Each tab's fragment is created on its first
 * selection and afterwards only hidden or shown.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    //ProxyDetailActivity 요청코드 10
    public static final int PROXY_DETAIL = 10;
    /**
     * The selected tab's label is drawn in maincolor and the other four in #666666.
     */
    private TextView tab_case, tab_schedule, tab_proxy, tab_discuss, tab_push;
    /**
     * Each fragment field stays null until its tab is first chosen; hideFragments and the public
     * setters depend on that.
     */
    private CaseManageFragment caseManageFragment;
    private ScheduleFragment scheduleFragment;
    private ProxyManageFragment proxyManageFragment;
    private DiscussFragment discussFragment;
    private PushFragment pushFragment;
    /**
     * Replaced by a fresh transaction on every setTab call; each transaction is committed once.
     */
    private FragmentTransaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Lets fragments and other activities call this activity's public methods through the
        // singleton.
        ActivityUtil.getInstance().mainActivity = this;
        // After a process restart the singleton is empty: the check data saved at login is used.
        if (ActivityUtil.getInstance().checkData == null) {
            // The raw JSON that LoginActivity stored under "checkdata" is parsed back into a
            // CheckData object.
            ActivityUtil.getInstance().checkData = (CheckData) ActivityUtil.getInstance().fromJson((String) SharedPreferencesUtils.getParam(this, "checkdata", ""), CheckData.class);
        }
        // Every request across the app sends ActivityUtil's userId, so it is set before any
        // fragment exists.
        ActivityUtil.getInstance().userId = ActivityUtil.getInstance().checkData.getUserId();
        // Copies the server's value back into preferences on each start; AuthenticationActivity
        // changes both copies so they agree.
        SharedPreferencesUtils.setParam(this, "hasAuthLawyer", ActivityUtil.getInstance().checkData.getHasAuthLawyer());
        ActivityUtil.getInstance().width = getResources().getDisplayMetrics().widthPixels;
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tab_case = findViewById(R.id.tab_case);
        tab_schedule = findViewById(R.id.tab_schedule);
        tab_proxy = findViewById(R.id.tab_proxy);
        tab_discuss = findViewById(R.id.tab_discuss);
        tab_push = findViewById(R.id.tab_push);
    }

    @Override
    protected void initData() {
        tab_case.setOnClickListener(this);
        tab_schedule.setOnClickListener(this);
        tab_proxy.setOnClickListener(this);
        tab_discuss.setOnClickListener(this);
        tab_push.setOnClickListener(this);
        // The case tab opens first, so caseManageFragment exists once onCreate returns.
        setTab(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_case:
                setTab(0);
                break;
            case R.id.tab_schedule:
                setTab(1);
                break;
            case R.id.tab_proxy:
                setTab(2);
                break;
            case R.id.tab_discuss:
                setTab(3);
                break;
            case R.id.tab_push:
                setTab(4);
                break;
        }
    }

    /**
     * Only created fragments are hidden; a null field was never added, so there is nothing to
     * hide.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (caseManageFragment != null) {
            transaction.hide(caseManageFragment);
        }
        if (scheduleFragment != null) {
            transaction.hide(scheduleFragment);
        }
        if (proxyManageFragment != null) {
            transaction.hide(proxyManageFragment);
        }
        if (discussFragment != null) {
            transaction.hide(discussFragment);
        }
        if (pushFragment != null) {
            transaction.hide(pushFragment);
        }
    }

    /**
     * Example: the first setTab(2) hides the existing fragments, greys all labels, adds a new
     * ProxyManageFragment and colours tab_proxy. A later setTab(2) shows the same instance
     * instead. A position outside 0–4 leaves everything hidden and grey.
     */
    private void setTab(int position) {
        transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        tab_case.setTextColor(Color.parseColor("#666666"));
        tab_schedule.setTextColor(Color.parseColor("#666666"));
        tab_proxy.setTextColor(Color.parseColor("#666666"));
        tab_discuss.setTextColor(Color.parseColor("#666666"));
        tab_push.setTextColor(Color.parseColor("#666666"));
        switch (position) {
            case 0:
                if (caseManageFragment == null) {
                    caseManageFragment = new CaseManageFragment();
                    transaction.add(R.id.fragment, caseManageFragment);
                } else {
                    transaction.show(caseManageFragment);
                }
                tab_case.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case 1:
                if (scheduleFragment == null) {
                    scheduleFragment = ScheduleFragment.newInstance();
                    transaction.add(R.id.fragment, scheduleFragment);
                } else {
                    transaction.show(scheduleFragment);
                }
                tab_schedule.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case 2:
                if (proxyManageFragment == null) {
                    proxyManageFragment = ProxyManageFragment.newInstance();
                    transaction.add(R.id.fragment, proxyManageFragment);
                } else {
                    transaction.show(proxyManageFragment);
                }
                tab_proxy.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case 3:
                if (discussFragment == null) {
                    discussFragment = DiscussFragment.newInstance();
                    transaction.add(R.id.fragment, discussFragment);
                } else {
                    transaction.show(discussFragment);
                }
                tab_discuss.setTextColor(getResources().getColor(R.color.maincolor));
                break;
            case 4:
                if (pushFragment == null) {
                    pushFragment = PushFragment.newInstance();
                    transaction.add(R.id.fragment, pushFragment);
                } else {
                    transaction.show(pushFragment);
                }
                tab_push.setTextColor(getResources().getColor(R.color.maincolor));
                break;
        }
        // All hides, adds and shows are applied together, so one tab never appears on top of
        // another.
        transaction.commit();
    }

    public void setCaseManagerTitle(String s) {
        // caseManageFragment is created by setTab(0) in initData, so it is non-null once onCreate
        // has run.
        caseManageFragment.setTablayoutTitle(s);
    }

    public void setCaseManagerDate(int i) {
        caseManageFragment.setSaveDate(i);
    }

    /**
     * Shows the board tab. A board fragment created earlier reloads with the stored
     * discussCourtsId; a new one loads it when its view is created.
     */
    public void setDisscuss() {
        if (discussFragment != null) {
            discussFragment.refresh();
        }
        setTab(3);
    }

    /**
     * The schedule's today button: moves the calendar back to the current month. The picker
     * reports the change to the fragment's listener, which updates its month label.
     */
    public void setToday() {
        // "yyyy-M" gives the month without a leading zero; both parts parse to ints, with the
        // month in 1–12.
        String[] split = new SimpleDateFormat("yyyy-M").format(new Date()).split("-");
        // scheduleFragment is only set once the schedule tab has been opened.
        scheduleFragment.picker.setDate(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
    }

    public void addCaseHint() {
        ToastUtils.show(this, "사건을 누르면 상세 정보와 진행 내용을 볼 수 있습니다", Toast.LENGTH_LONG);
        // Clears the casehint flag after the hint is shown.
        SharedPreferencesUtils.setParam(this, "casehint", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The proxy list reloads for this request code whatever the resultCode;
        // proxyManageFragment was created when its tab was used.
        if (requestCode == PROXY_DETAIL) {
            proxyManageFragment.refresh();
        }
    }
}
