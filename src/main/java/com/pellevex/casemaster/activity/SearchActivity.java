/*
 * Shows case search results. Tapping the search icon sends the trimmed keyword, the user id and
 * type 2 as a GET request through the shared NoHttp queue, tagged COMMIT_WHAT. The reply is parsed
 * into CaseListData, and its case list replaces the adapter's list, which is then redrawn. Tapping
 * a row opens CaseDetailActivity. When any child screen returns result code 20, this screen passes
 * 20 back to its own caller and closes. initView must run before initData, because initData
 * attaches listeners and the adapter to the views that initView looks up.
 */
package com.pellevex.casemaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.RecyclerViewSearchAdapter;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.CaseListData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.MarginDecorationSearch;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private RecyclerView recyclerView;
    private TextView search_text;
    /**
     * Shared by the response listener, which swaps its caseDatas list, and the row click listener,
     * which reads that list by position.
     */
    public RecyclerViewSearchAdapter recyclerViewAdapter;
    private ImageView search;
    /**
     * Replies are routed by the what code given when the request was queued. onStart, onFailed and
     * onFinish do nothing, so a failed search leaves the previous results on screen.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case COMMIT_WHAT:
                    CaseListData caseListData = (CaseListData) ActivityUtil.getInstance().fromJson(response.get(), CaseListData.class);
                    // A reply that parses to null, or that has no case list, leaves the current
                    // rows unchanged.
                    if (caseListData != null && caseListData.getCases() != null) {
                        // The list is replaced, not appended to, so each search shows only its own
                        // results, and notifyDataSetChanged redraws every row.
                        recyclerViewAdapter.caseDatas = (ArrayList) caseListData.getCases();
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                    break;
                case COMMIT_SELECT_WHAT:
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        if (jsonObject.getInt("errCode") == 0) {
                            String date = (String) SharedPreferencesUtils.getParam(SearchActivity.this, "select", "당일(오전8시)");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so a 20 from any launched screen closes this one and
        // forwards the same code upward.
        if (resultCode == 20) {
            setResult(20);
            finish();
        }
    }

    @Override
    protected void initView() {
        back = findViewById(R.id.back);
        recyclerView = findViewById(R.id.recycler_view);
        search_text = findViewById(R.id.search_text);
        search = findViewById(R.id.search);
    }

    /**
     * Request tags passed to the queue, so the single listener can tell which call a reply belongs
     * to.
     */
    public static final int COMMIT_WHAT = 1;
    public static final int COMMIT_SELECT_WHAT = 2;

    @Override
    protected void initData() {
        back.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        search.setOnClickListener(this);
        // The adapter starts with an empty list, so nothing is shown until the first search reply
        // arrives.
        recyclerViewAdapter = new RecyclerViewSearchAdapter(this, new ArrayList<>());
        recyclerViewAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addItemDecoration(new MarginDecorationSearch(this));
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int caseId, Object data) {
            Bundle bundle = new Bundle();
            // The caseId comes from the adapter's current list at the tapped position, not from
            // the caseId argument, so the list must still match the rows that were displayed.
            bundle.putInt("caseId", recyclerViewAdapter.caseDatas.get(position).getCaseId());
            bundle.putSerializable("caseInfo", (Serializable) data);
            bundle.putInt("number", position);
            Intent intent = new Intent(SearchActivity.this, CaseDetailActivity.class);
            intent.putExtras(bundle);
            // Request code 99 is not read back; onActivityResult reacts only to result code 20.
            startActivityForResult(intent, 99);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.search:
                // Each tap queues a new request. The keyword is trimmed, and an empty keyword is
                // still sent.
                Request<String> request = NoHttp.createStringRequest("http://api.service.example/getCaseList", RequestMethod.GET);
                request.add("userId", ActivityUtil.getInstance().userId);
                request.add("type", 2);
                request.add("keyword", search_text.getText().toString().trim());
                ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                break;
        }
    }
}
