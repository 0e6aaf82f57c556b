/*
 * Sends the e-mail, password and this installation's id to the login endpoint and parses the reply
 * into CheckData. With errCode 0, the raw reply is saved as "checkdata", which MainActivity parses
 * back after a process restart. The user id and CheckData are also placed in the ActivityUtil
 * singleton before MainActivity starts. Any other errCode shows errMsg and keeps the form open.
 */
package com.pellevex.casemaster.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.Installation;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

/**
 * Logs an existing account in. Success stores the same preferences as registration, opens
 * MainActivity and returns result 11, which closes RegisterActivity too.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    public static final int COMMIT_WHAT = 1;
    private ImageView ic_back;
    private EditText email, password;
    private TextView commit;
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case COMMIT_WHAT:
                    // The whole reply is parsed; errCode decides success, and the same object
                    // becomes the session's CheckData.
                    CheckData checkData = ActivityUtil.getInstance().gson.fromJson(response.get(), CheckData.class);
                    if (checkData.getErrCode() == 0) {
                        SharedPreferencesUtils.setParam(LoginActivity.this, "userId", checkData.getUserId());
                        // The raw JSON is stored rather than the object, so MainActivity can
                        // rebuild CheckData with fromJson.
                        SharedPreferencesUtils.setParam(LoginActivity.this, "checkdata", response.get());
                        // The "name" preference holds the trimmed e-mail as typed.
                        SharedPreferencesUtils.setParam(LoginActivity.this, "name", email.getText().toString().trim());
                        SharedPreferencesUtils.setParam(LoginActivity.this, "password", password.getText().toString().trim());
                        SharedPreferencesUtils.setParam(LoginActivity.this, "login", true);
                        ActivityUtil.getInstance().userId = checkData.getUserId();
                        // Set before MainActivity starts, so its onCreate finds checkData and
                        // skips reading preferences.
                        ActivityUtil.getInstance().checkData = checkData;
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        setResult(11);
                        finish();
                    } else {
                        ToastUtils.show(LoginActivity.this, checkData.getErrMsg(), Toast.LENGTH_SHORT);
                    }
                    break;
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
        setContentView(R.layout.activity_login);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ic_back = findViewById(R.id.ic_back);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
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
                // Neither field is checked here; empty values go to the server, and its errMsg is
                // what the user sees.
                Request<String> request = NoHttp.createStringRequest("http://api.service.example/login", RequestMethod.GET);
                // Sent along with the credentials; the same Installation.id value goes with every
                // login from this install.
                request.add("uuid", Installation.id(this));
                request.add("isRegister", 0);
                request.add("email", email.getText().toString().trim());
                request.add("password", password.getText().toString().trim());
                ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                break;
        }
    }
}
