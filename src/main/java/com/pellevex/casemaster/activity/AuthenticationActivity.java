/*
 * Sends the form through the shared ActivityUtil request queue. One listener handles the reply and
 * shows the progress HUD from onStart to onFinish. With errCode 0, the review state is written
 * both to preferences and to the in-memory CheckData, so MainActivity's copy at its next start
 * keeps it. Any other errCode shows the server's errMsg and leaves the form open.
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
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lawyer authentication request: registration number and ID-card issue number are required,
 * phone, fax and e-mail are optional. After submission the state is 1 (under review).
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the single request sent here, so onSucceed can tell its reply apart.
     */
    public static final int COMMIT_WHAT = 1;
    private ImageView ic_back;
    private EditText registrationNum, idCardNum, phoneNum, faxNum, email;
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
                    // A reply missing errCode or errMsg throws JSONException, which is only
                    // logged, so no toast appears.
                    if (jsonObject.getInt("errCode") == 0) {
                        //1: 심사중
                        SharedPreferencesUtils.setParam(AuthenticationActivity.this, "hasAuthLawyer", 1);
                        // MainActivity.onCreate writes checkData's value into preferences, so
                        // setting only the preference would be undone at its next start.
                        ActivityUtil.getInstance().checkData.setHasAuthLawyer(1);
                        ToastUtils.show(AuthenticationActivity.this, "변호사 인증을 신청했습니다. 심사 후 승인됩니다", Toast.LENGTH_SHORT);
                        finish();
                    } else {
                        ToastUtils.show(AuthenticationActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A network failure shows nothing; onFinish still dismisses the HUD.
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
        setContentView(R.layout.activity_authentication);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ic_back = findViewById(R.id.ic_back);
        registrationNum = findViewById(R.id.registrationNum);
        idCardNum = findViewById(R.id.idCardNum);
        phoneNum = findViewById(R.id.phoneNum);
        faxNum = findViewById(R.id.faxNum);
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
                // Only these two fields are checked, after trimming; the optional ones are sent
                // even when empty.
                if ("".equals(registrationNum.getText().toString().trim()) || "".equals(idCardNum.getText().toString().trim())) {
                    ToastUtils.show(this, "필수 항목을 입력해주세요", Toast.LENGTH_SHORT);
                } else {
                    // A GET request, so every field travels in the query string.
                    Request<String> request = NoHttp.createStringRequest("http://api.service.example/authLawyer", RequestMethod.GET);
                    request.add("userId", ActivityUtil.getInstance().userId);
                    request.add("registrationNum", registrationNum.getText().toString().trim());
                    request.add("idCardNum", idCardNum.getText().toString().trim());
                    request.add("phoneNum", phoneNum.getText().toString().trim());
                    request.add("faxNum", faxNum.getText().toString().trim());
                    request.add("email", email.getText().toString().trim());
                    ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                }
                break;
        }
    }
}
