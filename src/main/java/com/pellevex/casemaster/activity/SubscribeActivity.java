/*
 * Shows the subscription offer screen and runs a store purchase for one of two subscription
 * buttons, then reports the purchase to the server. The buttons start disabled and are enabled
 * only when the billing connection reports success, and disabled again if it disconnects. A
 * successful purchase is sent as a GET request through the shared request queue in the
 * ActivityUtil singleton. That singleton also holds the membership state that decides which
 * buttons show and that purchase handling updates, serialises with its gson instance and saves to
 * preferences. The screen then sets result code 33 and closes. The billing wrapper lives from
 * onCreate until onDestroy.
 */
package com.pellevex.casemaster.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.billing.BillingWrapper;
import com.pellevex.casemaster.billing.GooglePlayConnectionListener;
import com.pellevex.casemaster.billing.SubscriptionPurchaseListener;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.DebugLog;
import com.pellevex.casemaster.utils.NavigationUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class SubscribeActivity extends BaseActivity {

    private TextView goToMarket;
    private TextView btnPlus120;
    private TextView btnPlus60;
    /**
     * Tag for the purchase report in the shared request queue; onResponseListener acts only on
     * responses carrying this tag.
     */
    private static final int COMMIT_WHAT = 1;
    /**
     * Created in billingCreate and cleared and set to null in billingDestroy, so it is usable only
     * between onCreate and onDestroy.
     */
    private BillingWrapper billingWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // Window.setStatusBarColor exists only from API 21; the colour has zero alpha, so the
        // status bar is fully transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#00000000"));
        }
        // The billing connection starts before the views are bound; its callbacks touch the
        // buttons only through runOnUiThread.
        billingCreate();     //초기화
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingDestroy();
    }

    /**
     * Both purchase buttons start disabled so no purchase flow can start before the billing
     * connection callback enables them.
     */
    private void bind() {
        goToMarket = findViewById(R.id.gotoplay);
        btnPlus120 = findViewById(R.id.btn_plus_120);
        btnPlus60 = findViewById(R.id.btn_plus_60);
        btnPlus120.setEnabled(false);
        btnPlus60.setEnabled(false);
    }

    @Override
    protected void initView() {
        bind();
        goToMarket.setOnClickListener(v -> NavigationUtil.navigateToMarket(this));
        btnPlus120.setOnClickListener(this::onPlus120Click);
        btnPlus60.setOnClickListener(this::onPlus60Click);
    }

    @Override
    public void onBackPressed() {
        // Back returns the same result code 33 that a completed purchase sets, so the caller
        // cannot tell the two apart by the code alone.
        setResult(33);
        finish();
    }

    @Override
    protected void initData() {
        TextView title = findViewById(R.id.title);
        TextView title_bottom = findViewById(R.id.title_bottom);
        TextView title_bottom_botto = findViewById(R.id.title_bottom_botto);

        // Branches on the stored membership value: 0 shows both buttons; 2 keeps the buttons as
        // laid out and only replaces the three heading texts; 4 hides both; any other value hides
        // only the 60 button. INVISIBLE keeps the buttons' layout space.
        if (ActivityUtil.getInstance().checkData.getIsMembership() == 0) {
            btnPlus60.setVisibility(View.VISIBLE);
            btnPlus120.setVisibility(View.VISIBLE);
        } else if (ActivityUtil.getInstance().checkData.getIsMembership() == 2) {
            title.setText("업그레이드  혜택");
            title_bottom.setText("플러스 회원으로 업그레이드 하시면");
            title_bottom_botto.setText("사건을 최대");
        } else if (ActivityUtil.getInstance().checkData.getIsMembership() == 4) {
            btnPlus60.setVisibility(View.INVISIBLE);
            btnPlus120.setVisibility(View.INVISIBLE);
        } else {
            btnPlus60.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * You need to run this on the onClick event from the "Buy" button on the subscription item.
     */
    private void onPlus120Click(View view) {
        billingWrapper.launchSubscriptionPurchaseFlow(this, BillingWrapper.SupportedProductId.PLUS120,
                new SubscriptionPurchaseListener() {
                    @Override
                    public void onSuccess(List<Purchase> purchases) {
                        // Only the first purchase in the list is reported; any further entries are
                        // ignored.
                        Purchase purchase = purchases.get(0);

                        // All purchase details travel as query parameters of a GET request;
                        // product code 4 marks this button's product.
                        Request<String> request = NoHttp.createStringRequest("http://api.service-host.example/checkPurchase", RequestMethod.GET);
                        request.add("userId", ActivityUtil.getInstance().userId);
                        request.add("productCode", 4);
                        request.add("purchaseTime", purchase.getPurchaseTime());
                        request.add("orderId", purchase.getOrderId());
                        request.add("purchaseState", purchase.getPurchaseState());
                        request.add("developerPayload", purchase.getDeveloperPayload());
                        request.add("purchaseToken", purchase.getPurchaseToken());
                        // No local state changes here; membership is updated and the screen closed
                        // only when onResponseListener receives a success for this request.
                        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                    }

                    @Override
                    public void onUserCancelled() {
                        DebugLog.i("UserCancelled");
                    }

                    @Override
                    public void onFailure(BillingResult billingResult) {
                        DebugLog.e("onFailure " + billingResult);
                    }
                });
    }

    /**
     * You need to run this on the onClick event from the "Buy" button on the subscription item.
     */
    private void onPlus60Click(View view) {
        // Same flow as onPlus120Click but with product code 5, and this path also updates local
        // state and closes without waiting for the server reply.
        billingWrapper.launchSubscriptionPurchaseFlow(this, BillingWrapper.SupportedProductId.PLUS60,
                new SubscriptionPurchaseListener() {
                    @Override
                    public void onSuccess(List<Purchase> purchases) {
                        Purchase purchase = purchases.get(0);

                        Request<String> request = NoHttp.createStringRequest("http://api.service-host.example/checkPurchase", RequestMethod.GET);
                        request.add("userId", ActivityUtil.getInstance().userId);
                        request.add("productCode", 5);
                        request.add("purchaseTime", purchase.getPurchaseTime());
                        request.add("orderId", purchase.getOrderId());
                        request.add("purchaseState", purchase.getPurchaseState());
                        request.add("developerPayload", purchase.getDeveloperPayload());
                        request.add("purchaseToken", purchase.getPurchaseToken());
                        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                        // Membership is set to 5 and persisted as soon as the request is queued,
                        // before the server has answered.
                        ActivityUtil.getInstance().checkData.setIsMembership(5);
                        String jsonData = ActivityUtil.getInstance().gson.toJson(ActivityUtil.getInstance().checkData);
                        SharedPreferencesUtils.setParam(mContext, "checkdata", jsonData);
                        setResult(33);
                        finish();
                    }

                    @Override
                    public void onUserCancelled() {
                        DebugLog.i("UserCancelled");
                    }

                    @Override
                    public void onFailure(BillingResult billingResult) {
                        DebugLog.e("onFailure " + billingResult);
                    }
                });
    }


    /**
     * Leaves billingWrapper null, so this must run only once, after billingCreate.
     */
    private void billingDestroy() {
        billingWrapper.clear();
        billingWrapper = null;
    }

    private void billingCreate() {
        billingWrapper = new BillingWrapper(getApplication());
        billingWrapper.init(new GooglePlayConnectionListener() {
            @Override
            public void onServiceDisconnected() {
                DebugLog.wtf("구글 플레이 연결 실패");
                // View changes are posted with runOnUiThread because Android views may only be
                // changed on the main thread.
                SubscribeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnPlus60.setEnabled(false);
                        btnPlus120.setEnabled(false);
                    }
                });
            }

            @Override
            public void onSuccess() {
                SubscribeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnPlus60.setEnabled(true);
                        btnPlus120.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Shared by both purchase paths; callbacks for tags other than COMMIT_WHAT do nothing.
     */
    private final OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what != COMMIT_WHAT) {
                return;
            }

            // The response body is not read, so any response delivered as a success sets
            // membership to 4 and vipFlag to 1.
            ActivityUtil.getInstance().checkData.setIsMembership(4);
            ActivityUtil.getInstance().vipFlag = 1;
            String jsonData = ActivityUtil.getInstance().gson.toJson(ActivityUtil.getInstance().checkData);
            // Stores the whole checkData object as JSON under the key "checkdata", so the same
            // value can be read back from preferences.
            SharedPreferencesUtils.setParam(mContext, "checkdata", jsonData);
            setResult(33);
            finish();
        }

        // A failed report leaves membership unchanged and keeps the screen open.
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };

}
