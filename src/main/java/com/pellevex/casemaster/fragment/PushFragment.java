/*
 * Shows the user's push history in a list. onCreateView sets up a RecyclerView whose PushAdapt
 * starts with an empty Push, then sends a GET request with the user id. When the reply arrives it
 * is parsed into a Push, given to the adapter, and the list is redrawn. Start, finish and failure
 * callbacks do nothing.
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
import com.pellevex.casemaster.adapt.PushAdapt;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.model.Push;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class PushFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the history call; it comes back as `what` in onSucceed.
     */
    public static final int COMMIT_WHAT=1;
    public static final int NUMBER_WHAT=2;

    /**
     * Set in onAttach; it is the Context for the layout manager and the adapter.
     */
    public MainActivity mainActivity;
    private RecyclerView recyclerView;
    private PushAdapt pushAdapt;


    public static PushFragment newInstance() {
        return new PushFragment();
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (!(context instanceof MainActivity))
        {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        } else
        {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pushlist, container, false);
        recyclerView=view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));

        // An empty Push gives the adapter an object to work with before the first reply arrives.
        pushAdapt=new PushAdapt(mainActivity,new Push());
        recyclerView.setAdapter(pushAdapt);
        // A new request is sent each time the view is created, so returning to this screen reloads
        // the history.
        goToInternet();
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }


   /* 网络
  *
  * */

    private void goToInternet()
    {
        // GET request whose only parameter is the user id from ActivityUtil.
        Request<String> request = NoHttp.createStringRequest("https://api.lawapp.example/getPushHistory", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT,request,onResponseListener);
    }
    @Override
    public void onClick(View view) {
    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only the history reply is handled; other codes are ignored.
            switch (what)
            {
                case COMMIT_WHAT:
                       // ActivityUtil's fromJson result is cast to Push; the new object replaces
                       // the adapter's data.
                       Push push= (Push) ActivityUtil.getInstance().fromJson(response.get(),Push.class);
                       pushAdapt.setPush(push);
                       // Redraws every row, because the whole Push object was replaced.
                       pushAdapt.notifyDataSetChanged();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
