/*
 * Sends one GET request, tagged COMMIT_WHAT, through the shared ActivityUtil queue, with the
 * progress HUD shown from its start to its finish. The screen stays open after any reply; only the
 * back icon closes it.
 */
package com.pellevex.casemaster.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send the password guidance to an e-mail address. The answer's errMsg is
 * shown on success and on failure alike.
 */
public class ForgetActivity extends BaseActivity implements View.OnClickListener {
    public static final int COMMIT_WHAT = 1;
    private ImageView ic_back;
    private EditText email;
    private TextView commit;
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                if (what == COMMIT_WHAT) {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // A reply without errMsg throws JSONException, which is only logged, so no
                    // toast appears.
                    ToastUtils.show(ForgetActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A network failure shows no message; onFinish still dismisses the HUD.
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
            progressHUD.dismiss();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ic_back = findViewById(R.id.ic_back);
        email = findViewById(R.id.email);
        commit = findViewById(R.id.commit);
    }

    @Override
    protected void initData() {
        ic_back.setOnClickListener(this);
        commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.commit:
                // No empty check is made: a blank address is sent as is, and the server's errMsg
                // is what the user sees.
                Request<String> request = NoHttp.createStringRequest("http://api.service.example/findPassword", RequestMethod.GET);
                request.add("email", email.getText().toString().trim());
                ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                break;
        }
    }
}
