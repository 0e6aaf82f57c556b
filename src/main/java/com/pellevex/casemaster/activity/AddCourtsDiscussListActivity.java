/*
 * Shows the courts from the same getCourts request in a list adapter and returns result code 123
 * whenever it closes, whether the user goes back or a started activity returns. The areas are
 * parsed and their names lists filled from their courts before AddCourtsDiscussListAdapter
 * receives areasData. The save button, labelled "전체 선택", writes "0,0" under the preference key
 * discussCourtsId before leaving.
 */
package com.pellevex.casemaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.AddCourtsDiscussListAdapter;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.Area;
import com.pellevex.casemaster.model.AreasData;
import com.pellevex.casemaster.model.Court;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class AddCourtsDiscussListActivity extends BaseActivity implements View.OnClickListener {
    public static final int COMMIT_WHAT = 1;


    private TextView cancle, go_commit, commit, save;
    private ImageView ic_back;
    private LinearLayout cancle_layout, agreeLayout;

    private ListView recyclerView;

    private AddCourtsDiscussListAdapter addCourtsDiscussListAdapter;

    private AreasData areasData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcaselist);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ic_back = findViewById(R.id.ic_back);
        recyclerView = findViewById(R.id.recycler_view);
        save = findViewById(R.id.save);
    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == COMMIT_WHAT) {
                // areasData stays null until this runs, and the list shows nothing before the
                // response arrives.
                areasData = ActivityUtil.getInstance().gson.fromJson(response.get(), AreasData.class);
                // Each area's names list is filled from its courts in court order before the
                // adapter sees the data.
                for (Area area : areasData.getAreas()) {
                    for (Court court : area.getCourts()) {
                        area.getNames().add(court.getName());
                    }
                }
                // The adapter is created only after a successful response; on failure the list
                // stays empty and nothing is shown.
                addCourtsDiscussListAdapter = new AddCourtsDiscussListAdapter(AddCourtsDiscussListActivity.this, areasData);
                recyclerView.setAdapter(addCourtsDiscussListAdapter);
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
    protected void initData() {
        Request<String> request = NoHttp.createStringRequest("http://api.sample-host.example/getCourts", RequestMethod.GET);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);

        save.setOnClickListener(this);
        save.setText("전체 선택");
        ic_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.save:
                // Stores "0,0" under discussCourtsId, then leaves through onBackPressed, which
                // sets result 123.
                SharedPreferencesUtils.setParam(this, "discussCourtsId", "0,0");
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(123);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never pops normally; it always finishes with result code
        // 123 and no data.
        setResult(123);
        finish();
    }
}
