/*
 * Shows the user's push notification history as a list. initView attaches a PushAdapt that starts
 * with an empty Push. initData queues a history GET request tagged COMMIT_WHAT, and a progress HUD
 * covers it while it runs. onSucceed parses the reply into a Push, hands it to the adapter and
 * redraws the list. goToInternet queues a check-in request under the same tag, so its reply would
 * go through the same branch.
 */
package com.pellevex.casemaster.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.PushAdapt;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.Push;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class PushListActivity extends BaseActivity implements View.OnClickListener {
    public static final int NUMBER_WHAT = 2;
    public static final int COMMIT_WHAT = 1;
    private RecyclerView recyclerView;
    private PushAdapt pushAdapt;
    private ImageView ic_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pushlist);
        initView();
        initData();
    }

    public void goToInternet() {
        Request<String> request = NoHttp.createStringRequest("http://api.docketapp.example/appCheckIn", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes the screen; no result code is set.
        finish();
    }

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        ic_back = findViewById(R.id.ic_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starting with an empty Push lets the list bind before the server replies.
        pushAdapt = new PushAdapt(this, new Push());
        recyclerView.setAdapter(pushAdapt);
    }

    @Override
    protected void initData() {
        ic_back.setOnClickListener(this);
        // The network request starts as soon as the screen is set up, after the back listener is
        // attached.
        Request<String> request = NoHttp.createStringRequest("http://api.docketapp.example/getPushHistory", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
    }

    @Override
    public void onClick(View view) {

    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case COMMIT_WHAT:
                    // The parsed Push replaces the adapter's data as a whole, and
                    // notifyDataSetChanged redraws every row.
                    Push push = (Push) ActivityUtil.getInstance().fromJson(response.get(), Push.class);
                    pushAdapt.setPush(push);
                    pushAdapt.notifyDataSetChanged();
                    break;
                case R.id.ic_back:
                    finish();
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
            // The check avoids dismissing a HUD that is no longer showing.
            if (progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
        }
    };

}
