/*
 * Lists the courts fetched from getCourts in an adapter and returns the chosen court ids to the
 * caller with result code 11 under the extra courtsId. onSucceed parses the response into
 * areasData, fills each area's names from its courts, and hands the data to AddCourtsListAdapter;
 * a failed request shows a toast. Going back, by key or icon, turns the adapter's history entries
 * of the form "area_court" into a comma separated id list. The save button returns "0".
 */
package com.pellevex.casemaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.AddCourtsListAdapter;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.Area;
import com.pellevex.casemaster.model.AreasData;
import com.pellevex.casemaster.model.Court;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class AddCourtsListActivity extends BaseActivity implements View.OnClickListener {
    public static final int COMMIT_WHAT = 1;


    private TextView cancle, go_commit, commit, save;
    private ImageView ic_back;
    private LinearLayout cancle_layout, agreeLayout;

    private ListView recyclerView;

    private AddCourtsListAdapter addCourtsListAdapter;

    private AreasData areasData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcourslist);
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
                // The parsed areas define the index space that the history entries in the adapter
                // refer to.
                areasData = ActivityUtil.getInstance().gson.fromJson(response.get(), AreasData.class);
                for (Area area : areasData.getAreas()) {
                    for (Court court : area.getCourts()) {
                        area.getNames().add(court.getName());
                    }
                }
                // The adapter exists only after a successful response; onBackPressed checks for
                // null to cover a back press before loading or after a failure.
                addCourtsListAdapter = new AddCourtsListAdapter(AddCourtsListActivity.this, areasData);
                recyclerView.setAdapter(addCourtsListAdapter);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // After a failure the adapter stays null, so going back returns "0".
            ToastUtils.show(AddCourtsListActivity.this, "네트워크 오류입니다", Toast.LENGTH_SHORT);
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
        ic_back.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        // Each selected id is appended with a leading comma and the first one is stripped at the
        // end.
        String nums = "";
        // Collect the ids of the selected courts as a comma separated list (none before the list
        // has loaded)
        if (addCourtsListAdapter != null) {
            for (String id : addCourtsListAdapter.history) {
                String[] id_area = id.split("_");
                // For history entries "0_1" and "2_0" whose courts have ids 7 and 12, nums becomes
                // ",7,12".
                nums = nums + "," + areasData.getAreas().get(Integer.parseInt(id_area[0])).getCourts().get(Integer.parseInt(id_area[1])).getId();
            }
        }
        if ("".equals(nums)) {
            // With no selection, or no loaded list, the caller receives "0".
            intent.putExtra("courtsId", "0");
        } else {
            // Removes only the first comma, so ",7,12" becomes "7,12".
            intent.putExtra("courtsId", nums.replaceFirst(",", ""));
        }
        setResult(11, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.save:
                Intent intent = new Intent();
                // Save ignores any selection and sends the same "0" that an empty selection
                // produces.
                intent.putExtra("courtsId", "0");

                setResult(11, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
