/*
 * Shows one proxy request fetched from the server and changes the screen to suit the viewer's
 * role. initData reads the "proxyId" extra and calls refresh, which queues a GET request.
 * onSucceed parses the reply with Gson into the proxy field and fills in the date, state,
 * contents, fee and description. It then picks what to show: an adapter-backed list for the
 * requester, an apply button or an "applied" badge while nobody is selected, contact details for
 * the selected applier, and nothing extra for anyone else. Applying opens ApplyActivity, and a 202
 * result from it reloads the details.
 */
package com.pellevex.casemaster.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.ProxyDetailAdapt;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.Applier;
import com.pellevex.casemaster.model.Proxy;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

public class ProxyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag of the detail request. refresh is its only sender, and onSucceed handles only this tag.
     */
    public static final int COMMIT_WHAT = 1;
    private TextView state, one, two, descr, date, applycommit,lawyerNo,phonenumber,mail;
    private RecyclerView recycler_view;
    private Proxy proxy;
    private ImageView back;
    /**
     * Kept as the intent's String. It is sent unchanged and is parsed to an int only in the
     * requester view.
     */
    private String proxyId;
    private LinearLayout apply_ok,layout,pass;
    private ArrayList<String> mSelectPath;
    private static final int REQUEST_IMAGE = 2;
    private String imageUrl = "";
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proxy_detail);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        applycommit = findViewById(R.id.applycommit);
        phonenumber = findViewById(R.id.phonenumber);
        apply_ok = findViewById(R.id.apply_ok);
        mail = findViewById(R.id.mail);
        back = findViewById(R.id.back);
        date = findViewById(R.id.date);
        state = findViewById(R.id.state);
        one = findViewById(R.id.one);
        two = findViewById(R.id.two);
        descr = findViewById(R.id.descr);
        recycler_view = findViewById(R.id.recycler_view);
        layout = findViewById(R.id.apply_ok);
        pass = findViewById(R.id.pass);
    }

    @Override
    protected void initData() {
        proxyId = getIntent().getStringExtra("proxyId");
        back.setOnClickListener(this);
        applycommit.setOnClickListener(this);
        refresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.applycommit:
                   Intent intent = new Intent(ProxyDetailActivity.this, ApplyActivity.class);
                    // Concatenating with "" turns the id into a String extra; a null id would
                    // become the text "null".
                    intent.putExtra("proxyId", "" + proxyId);
                    // onActivityResult checks only the result code, not request code 11.
                    startActivityForResult(intent, 11);
        }
    }

    @Override
    public void onBackPressed() {
        // Result code 10 is returned both for the system back key and for the back view, since
        // onClick routes to this method.
        setResult(10);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 202 is the result that triggers a reload from the server; any other result leaves the
        // screen as it is.
        if (resultCode == 202) {
            refresh();
        }
       }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case COMMIT_WHAT:
                    proxy = ActivityUtil.getInstance().gson.fromJson(response.get(), Proxy.class);
                    // eventDate is split on "-". Parsing the month and day as ints drops leading
                    // zeros, so parts "03" and "05" show as "3. 5.".
                    String[] split = proxy.getEventDate().split("-");
                    // Keeps the time up to the last colon, so "14:30:00" shows as "14:30".
                    date.setText(split[0] + ". " + Integer.parseInt(split[1]) + ". " + Integer.parseInt(split[2] )+ "."+ "  "+proxy.getEventTime().substring(0, proxy.getEventTime().lastIndexOf(":")));
                    // State 0 shows the "still looking" label in blue; any other value shows the
                    // completed label in grey.
                    if (proxy.getState() == 0) {
                        state.setText("구하는 중");
                        state.setTextColor(Color.parseColor("#3F72AC"));
                    } else {
                        state.setText("완료");
                        state.setTextColor(Color.parseColor("#9B9B9B"));
                    }
                    one.setText(" • " + proxy.getContents());
                    two.setText(" • 비용:  " + proxy.getFee());
                    descr.setText(proxy.getDescr());
                    // In the requester's view the list appears, and the apply button and pass
                    // panel are hidden.
                    if (proxy.getRequesterId() == ActivityUtil.getInstance().userId) { //본인이 올린
                        recycler_view.setVisibility(View.VISIBLE);
                        applycommit.setVisibility(View.INVISIBLE);
                        pass.setVisibility(View.INVISIBLE);
                        // The parsed proxy's id is replaced with the intent value before the
                        // adapter gets it; parseInt throws if proxyId is not numeric.
                        proxy.setProxyId(Integer.parseInt(proxyId));
                        recycler_view.setLayoutManager(new LinearLayoutManager(ProxyDetailActivity.this));
                        ProxyDetailAdapt proxyDetailAdapt = new ProxyDetailAdapt(ProxyDetailActivity.this, proxy);
                        recycler_view.setAdapter(proxyDetailAdapt);
                    } else {
                        // applierId 0 means nobody has been selected yet, so other users may still
                        // apply.
                        if (proxy.getApplierId() == 0) { //해당상황에서 지원 가능
                            boolean isApply = false;
                            // Any applier whose id matches the current user sets isApply; the loop
                            // checks every entry.
                            for (Applier applier : proxy.getAppliers()
                                 ) {
                                if (ActivityUtil.getInstance().userId == applier.getApplierId()) {
                                    isApply=true;
                                }
                            }
                          // The user has already applied, so the apply_ok badge replaces the apply
                          // button.
                          if (isApply) {//지원할 수 있는데 이미 지원했다
                            recycler_view.setVisibility(View.INVISIBLE);
                            applycommit.setVisibility(View.INVISIBLE);
                            apply_ok.setVisibility(View.VISIBLE);
                          }else {
                            recycler_view.setVisibility(View.INVISIBLE);
                            applycommit.setVisibility(View.VISIBLE);
                            apply_ok.setVisibility(View.INVISIBLE);
                          }
                        }else {//이미 선택된 사람
                            // The selected applier sees the pass panel, filled with the phone
                            // number and email from the reply.
                            if (proxy.getApplierId() == ActivityUtil.getInstance().userId) {//내가 선택된 사람
                                pass.setVisibility(View.VISIBLE);
                                phonenumber.setText(proxy.getPhoneNum());
                                mail.setText(proxy.getEmail());
                            }else {//선택되지 못한 사람동 위 모두 아니면 모두 감춘다
                                // Users who were not selected see neither the list, the apply
                                // button nor the pass panel.
                                recycler_view.setVisibility(View.INVISIBLE);
                                applycommit.setVisibility(View.INVISIBLE);
                                pass.setVisibility(View.INVISIBLE);
                            }
                        }

                    }



                    break;
            }
        }

        // A failed request leaves the previous contents on screen and shows no message.
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
        }
    };

    public void refresh() {
        // Each call sends a new request with the same tag, so the views are repainted from the
        // newest reply.
        Request<String> request = NoHttp.createStringRequest("http://api.docketapp.example/getProxyDetail", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        request.add("proxyId", proxyId);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
    }

}
