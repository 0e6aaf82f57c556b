/*
 * Shows the events of one case filtered by a page state, as one page of CaseInforFragment's pager.
 * onCreateView reads the state and case id from the arguments, starts a GET request for the case
 * detail, and creates the list adapter. The response listener parses the JSON, keeps the events
 * matching the state, and passes them to the adapter along with the case object from the
 * arguments.
 */
package com.pellevex.casemaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.adapt.CaseInfoAdapt;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.CaseInfoData;
import com.pellevex.casemaster.model.Event;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;

public class CaseInforItemFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_STATE = "column-count";
    /**
     * Request id handed to the queue with the detail request and checked in onSucceed before the
     * body is parsed.
     */
    private static final int CASEDATE_WHAT = 1;
    private static final int RESULT_CODE = 2;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;
    private CaseInfoAdapt caseInfoAdapt;
    public CaseDetailActivity caseDetailActivity;//上下文对象
    /**
     * Page index taken from the arguments. In onSucceed, 0 and every other value select events in
     * different ways.
     */
    public int state;//查询状态
    public int caseId;
    public ViewPager viewpager;
    /**
     * The state is stored under "column-count", the value of ARG_STATE. caseId is also
     * written to the field directly because goToInternet reads the field.
     */
    public static CaseInforItemFragment newInstance(int state, int caseId, Serializable data) {
        CaseInforItemFragment fragment = new CaseInforItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STATE, state);
        args.putInt("caseId", caseId);
        args.putSerializable("data", data);
        fragment.setArguments(args);
        fragment.caseId = caseId;
        return fragment;
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            goToInternet();

        }
    };
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a CaseDetailActivity host is accepted, since it serves as the context for the
        // layout manager, the adapter and the failure toast. Any other host throws an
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
        View view = inflater.inflate(R.layout.fragment_caseinfoitem, container, false);
        // Read back from the arguments so the values survive the fragment being recreated, when
        // newInstance's direct assignment to caseId is lost.
        state = getArguments().getInt(ARG_STATE);
        caseId = getArguments().getInt("caseId");
        // The request is queued before caseInfoAdapt is created below, and the success path of the
        // listener relies on that adapter.
        goToInternet();
        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(caseDetailActivity);
        mRecyclerView.setLayoutManager(manager);
        caseInfoAdapt = new CaseInfoAdapt(caseDetailActivity);
        mRecyclerView.setAdapter(caseInfoAdapt);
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
                CaseInfoData data = ActivityUtil.getInstance().gson.fromJson(response.get(), CaseInfoData.class);
                ArrayList<Event> datas = new ArrayList<>();
                // A response without an event list leaves the adapter and its current contents
                // untouched.
                if (data.getEvents() != null) {
                    for (Event event:data.getEvents()) {
                        // State 0 keeps every event whose kind is not 0, and any other state keeps
                        // only events of exactly that kind. Example: kinds 0, 2, 3, 2 give 2, 3, 2
                        // for state 0 and 2, 2 for state 2.
                        if (state == 0) {
                            if (event.getKind() != state) {
                                datas.add(event);
                            }
                        } else {
                            if (event.getKind() == state) {
                                datas.add(event);
                            }
                        }
                    }
                    // The filtered list replaces the parsed one before the data reaches the
                    // adapter, so the adapter only ever sees this page's events.
                    data.setEvents(datas);
                    CaseData caseData = (CaseData) getArguments().getSerializable("data");
                    caseInfoAdapt.setCaseInfoData(data);
                    caseInfoAdapt.setCaseData(caseData);
                    caseInfoAdapt.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Shows a short toast with a fixed Korean network error message, and the list keeps
            // whatever it showed before.
            ToastUtils.show(caseDetailActivity, "네트워크 오류입니다", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFinish(int what) {
        }

    };
    //执行网络请求
    private void goToInternet() {
        String uri = "https://api.service-host.example/getCaseDetail";
        Request<String> mRequest = NoHttp.createStringRequest(uri, RequestMethod.GET);
        //这里开启自动保存，下次可以加载这里的缓存，常用于请求一个网页时，没有网络的情况下可以看到上次看过的内容。
        mRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        mRequest.add("userId", ActivityUtil.getInstance().userId);
        mRequest.add("caseId", caseId);
        // The state is sent to the server as "kind", and onSucceed still filters the returned
        // events by it on the client.
        mRequest.add("kind", state);
        ActivityUtil.getInstance().requestQueue.add(CASEDATE_WHAT, mRequest, onResponseListener);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
