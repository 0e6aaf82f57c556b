/*
 * Fetches the court's sections through getSections and hands them to BbsListAdapt. The adapter is
 * built before any data exists, with itemData still null, and receives the parsed ItemData when
 * the reply arrives. The chosen board is passed on only through preferences, not an activity
 * result, so the caller reads discussCourtsId after this screen closes; MainActivity.setDisscuss
 * is the path that reloads the board.
 */
package com.pellevex.casemaster.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.BbsListAdapt;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.ItemData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * Lists the sections (재판부) of the court in the extra "courtsId". A pick stores the board as
 * "courtId,sectionId" in discussCourtsId and its title in title_disscuss, then closes.
 */
public class BbsListActivity extends BaseActivity implements View.OnClickListener {
    public static final int COMMIT_WHAT = 1;
    private ImageView ic_back;
    private TextView title;
    private RecyclerView recycler_view;
    private BbsListAdapt bbsListAdapt;
    private ItemData itemData;
    /**
     * Defaults to 0 when the "courtsId" extra is missing, and is then sent as courtId 0.
     */
    private int courtId;
    private String name;
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == COMMIT_WHAT) {
                // Replaces itemData, which the click handler reads, so a click uses the latest
                // list.
                itemData = ActivityUtil.getInstance().gson.fromJson(response.get(), ItemData.class);
                bbsListAdapt.setItemData(itemData);
                bbsListAdapt.notifyDataSetChanged();
            }
        }

        // A failed request leaves the list as it was, with no message.
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbslist);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ic_back = findViewById(R.id.ic_back);
        title = findViewById(R.id.title);
        recycler_view = findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData() {
        courtId = getIntent().getIntExtra("courtsId", 0);
        name = getIntent().getStringExtra("name");
        title.setText(name);
        ic_back.setOnClickListener(this);
        bbsListAdapt = new BbsListAdapt(this, itemData, name);
        bbsListAdapt.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, int what, Object object) {
                // Each item is [sectionId, sectionName].
                SharedPreferencesUtils.setParam(BbsListActivity.this, "discussCourtsId", courtId + "," + itemData.getItems().get(position).get(0));
                SharedPreferencesUtils.setParam(BbsListActivity.this, "title_disscuss", name + " " + itemData.getItems().get(position).get(1));
                finish();
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(bbsListAdapt);

        // The request goes out once, when the screen is set up; the list is not reloaded
        // afterwards.
        Request<String> request = NoHttp.createStringRequest("http://api.service.example/getSections", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        request.add("courtId", courtId);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
        }
    }
}
