/*
 * Shows one case as six swipeable pages inside CaseDetailActivity, which must be the host.
 * newInstance stores the case id and the case object as arguments. onCreateView inflates the
 * layout, and initViewPager reads those arguments back, builds six CaseInforItemFragment pages
 * numbered 0 to 5, and binds them to the tab strip. initViewPager then widens and spaces each tab
 * through reflection. refresh later swaps in a fresh set of six pages built from the same id and
 * case, so initViewPager must have run before it. A separate GET request for the user's case list
 * writes its result into recyclerViewAdapter when it succeeds.
 */
package com.pellevex.casemaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.adapt.RecyclerViewAdapter;
import com.pellevex.casemaster.adapt.TabCaseFragmentPagerAdapter;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.CaseListData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.DensityUtil;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CaseInforFragment extends BaseFragment implements View.OnClickListener {
    private static final int RESULT_CODE = 2;
    /**
     * Request id handed to the queue with the case list request and checked in onSucceed, so only
     * that response is parsed.
     */
    private static final int CASEDATE_WHAT = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public SwipeMenuRecyclerView mRecyclerView;
    public RecyclerViewAdapter recyclerViewAdapter;
    public CaseDetailActivity caseDetailActivity;//上下文对象
    public List<BaseFragment> fragmentsList;
    public ViewPager viewpager;
    int caseId;
    CaseData caseData;
    TabCaseFragmentPagerAdapter tabFragmentPagerAdapter;
    /**
     * The keys "caseId" and "data" must match the ones initViewPager reads back, and data is
     * expected to be a CaseData because it is cast to one there.
     */
    public static CaseInforFragment newInstance(int caseId, Serializable data) {
        CaseInforFragment fragment = new CaseInforFragment();
        Bundle args = new Bundle();
        args.putInt("caseId", caseId);
        args.putSerializable("data", data);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only fires on a pull-down gesture, and onCreateView disables the refresh layout, so this
     * stays idle unless the layout is enabled again.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            goToInternet();

        }
    };
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept as the context for dp conversions and is finished from
        // onActivityResult, so any other kind of host is rejected here with an
        // IllegalArgumentException.
        if (context instanceof CaseDetailActivity) {
            caseDetailActivity=(CaseDetailActivity)context;
        } else {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_caseinfo, container, false);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        // 设置下拉刷新监听器
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        initViewPager(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //OnResponse监听接口
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == CASEDATE_WHAT) {
                // The body is parsed as CaseListData, and the cast on the next line needs getCases
                // to return an ArrayList, or a ClassCastException is thrown.
                CaseListData data = ActivityUtil.getInstance().gson.fromJson(response.get(), CaseListData.class);
                recyclerViewAdapter.caseDatas = (ArrayList<CaseData>) data.getCases();
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
            // Runs after success and failure alike, so the refresh spinner stops either way.
            mSwipeRefreshLayout.setRefreshing(false);
        }

    };
    //执行网络请求
    private void goToInternet() {
        String uri = "https://api.service-host.example/getCaseList";
        Request<String> mRequest = NoHttp.createStringRequest(uri, RequestMethod.GET);
        // The only parameter sent is the shared user id, and the success handler shows whatever
        // list comes back for it.
        mRequest.add("userId", ActivityUtil.getInstance().userId);
        ActivityUtil.getInstance().requestQueue.add(CASEDATE_WHAT, mRequest, onResponseListener);
    }

    @Override
    public void onClick(View v) {
    }
    private void initViewPager(View view) {
        TabLayout tab = view.findViewById(R.id.tablayout);
        // setupWithViewPager below rebuilds the tabs from the pager adapter, so these three are
        // replaced by one tab per page.
        tab.addTab(tab.newTab());
        tab.addTab(tab.newTab());
        tab.addTab(tab.newTab());
        // get returns an Object that is unboxed to int here, so a missing "caseId" argument throws
        // a NullPointerException.
        caseId = (int) getArguments().get("caseId");
        caseData = (CaseData) getArguments().get("data");
        tab.setTabMode(TabLayout.MODE_FIXED);
        viewpager = view.findViewById(R.id.viewpager);
        fragmentsList = new ArrayList<>();
        // Every page gets the same case id and case object and differs only in its index, which
        // the page uses as its state to filter events.
        CaseInforItemFragment item0 = CaseInforItemFragment.newInstance(0,caseId,caseData);
        CaseInforItemFragment item1 = CaseInforItemFragment.newInstance(1, caseId, caseData);
        CaseInforItemFragment item2 = CaseInforItemFragment.newInstance(2, caseId, caseData);
        CaseInforItemFragment item3 = CaseInforItemFragment.newInstance(3, caseId, caseData);
        CaseInforItemFragment item4 = CaseInforItemFragment.newInstance(4, caseId, caseData);
        CaseInforItemFragment item5 = CaseInforItemFragment.newInstance(5, caseId, caseData);
        fragmentsList.add(item0);
        fragmentsList.add(item1);
        fragmentsList.add(item2);
        fragmentsList.add(item3);
        fragmentsList.add(item4);
        fragmentsList.add(item5);
        tabFragmentPagerAdapter = new TabCaseFragmentPagerAdapter(getChildFragmentManager(),fragmentsList);
        viewpager.setAdapter(tabFragmentPagerAdapter);
        viewpager.setCurrentItem(0);
        // Called after setAdapter so that the tabs are created from the adapter's six pages.
        tab.setupWithViewPager(viewpager);
        Class<?> tabLayoutClass = tab.getClass();
        Field tabStrip = null;
        try {
            // mTabStrip is TabLayout's private LinearLayout holding one view per tab. It is
            // reached by reflection because TabLayout gives no public access to it.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            LinearLayout layout = null;
            if (tabStrip != null) {
                layout = (LinearLayout) tabStrip.get(tab);
            }
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 gives every tab an equal share of the strip's width
                // whatever its title length, and FILL_PARENT fills the height.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.FILL_PARENT, 1);
                // On API 17 and above each tab also gets 10dp on its left and right, converted to
                // pixels for this activity's display.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //4.2以上
                    params.setMargins(DensityUtil.dip2px(caseDetailActivity, 10), 0, DensityUtil.dip2px(caseDetailActivity, 10), 0);
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 987 from a started activity is passed on as this activity's own result and
        // the activity is closed, so the screen that opened it also receives 987.
        if (resultCode == 987) {
            caseDetailActivity.setResult(987);
            caseDetailActivity.finish();
        }
    }
    /**
     * New page instances replace the old ones through setFragments. caseId, caseData and
     * tabFragmentPagerAdapter are set in initViewPager, so calling this before onCreateView fails
     * with a NullPointerException.
     */
    public void refresh() {
        fragmentsList = new ArrayList<>();
        CaseInforItemFragment item0 = CaseInforItemFragment.newInstance(0,caseId,caseData);
        CaseInforItemFragment item1 = CaseInforItemFragment.newInstance(1, caseId, caseData);
        CaseInforItemFragment item2 = CaseInforItemFragment.newInstance(2, caseId, caseData);
        CaseInforItemFragment item3 = CaseInforItemFragment.newInstance(3, caseId, caseData);
        CaseInforItemFragment item4 = CaseInforItemFragment.newInstance(4, caseId, caseData);
        CaseInforItemFragment item5 = CaseInforItemFragment.newInstance(5, caseId, caseData);
        fragmentsList.add(item0);
        fragmentsList.add(item1);
        fragmentsList.add(item2);
        fragmentsList.add(item3);
        fragmentsList.add(item4);
        fragmentsList.add(item5);
        tabFragmentPagerAdapter.setFragments(fragmentsList);
    }

}
