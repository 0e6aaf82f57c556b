/*
 * Shows one tab of proxy entries inside MainActivity. Instances are made through newInstance,
 * which stores a kind and a courts id as arguments. When the view is created, goToInternet reads
 * those arguments, requests getProxyList for that kind, and the listener passes the parsed
 * ProxyData to ProxyAdapt. The court id sent to the server comes from the "courtsId" preference
 * (default "0"); the courtsId argument is only stored in a field.
 */
package com.pellevex.casemaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.ProxyAdapt;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.model.ProxyData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.MarginDecoration;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class ProxyItemFragment extends BaseFragment implements View.OnClickListener {
    public MainActivity mainActivity;

    private static final int RESULT_CODE = 2;


    public RecyclerView mRecyclerView;

    private ProxyAdapt proxyAdapt;

    /**
     * This string serves only as the bundle key for the kind value.
     */
    private static final String ARG_KIND = "column-count";

    public int kind;

    public String courtsId;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        } else {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_proxy, container, false);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // An empty ProxyData lets the list attach before the reply arrives.
        proxyAdapt = new ProxyAdapt(mainActivity, new ProxyData());
        mRecyclerView.addItemDecoration(new MarginDecoration(mainActivity));
        mRecyclerView.setAdapter(proxyAdapt);
        goToInternet();
        return view;
    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case CASEDATE_WHAT:
                    // The reply replaces all of the adapter's data. Failed requests are ignored,
                    // so the list keeps whatever it showed before.
                    ProxyData proxyData = ActivityUtil.getInstance().gson.fromJson(response.get(), ProxyData.class);
                    proxyAdapt.setProxyData(proxyData);
                    proxyAdapt.notifyDataSetChanged();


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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);




    }

    /**
     * This id goes to the queue with the request and selects the branch in onSucceed.
     */
    private static final int CASEDATE_WHAT = 1;

    private void goToInternet() {
        // Requires arguments set through newInstance; getInt returns 0 if the kind key is absent.
        kind = getArguments().getInt(ARG_KIND);
        courtsId = getArguments().getString("courtsId");

        Request<String> request = NoHttp.createStringRequest("http://api.app.example/getProxyList", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);


        request.add("type", kind);
        request.add("courtId", (String) SharedPreferencesUtils.getParam(mainActivity, "courtsId", "0"));


        ActivityUtil.getInstance().requestQueue.add(CASEDATE_WHAT, request, onResponseListener);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Puts both values in the arguments bundle so they survive fragment re-creation and can be
     * read in goToInternet.
     */
    public static ProxyItemFragment newInstance(int kind, String courtsId) {


        ProxyItemFragment fragment = new ProxyItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KIND, kind);
        args.putString("courtsId", courtsId);
        fragment.setArguments(args);
        return fragment;
    }

}
