/*
 * Collects a contact form (name, email, phone, fax, memo) and sends it as a GET to applyProxy,
 * together with the user id from ActivityUtil and the proxyId extra given by the caller. The
 * commit button starts disabled, and a TextWatcher enables it only while the phone field is not
 * empty. The JSON reply is checked for errCode 0, which closes the screen with result code 202.
 * Any other code shows errMsg, and a network failure shows a toast. The close icon finishes
 * without setting a result.
 */
package com.pellevex.casemaster.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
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

public class ApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags the submit request in the shared queue; onSucceed acts only on this value.
     */
    public static final int COMMIT_WHAT = 1;
    private static final int REQUEST_IMAGE = 2;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private ImageView ic_close;
    private TextView memo, name, email, faxNum, phoneNum, commit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        memo = findViewById(R.id.memo);
        name = findViewById(R.id.name);
        email = findViewById(R.id.email);
        faxNum = findViewById(R.id.faxNum);
        phoneNum = findViewById(R.id.phoneNum);
        commit = findViewById(R.id.commit);
        ic_close = findViewById(R.id.ic_close);
    }

    @Override
    protected void initData() {
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the phone field gates submission; the name, email, fax and memo fields may
                // be empty.
                if (editable.toString().length() == 0) {
                    commit.setBackgroundResource(R.drawable.addcase_commit_layout_off);
                    commit.setClickable(false);
                } else {
                    commit.setBackgroundResource(R.drawable.addcase_commit_layout);
                    commit.setClickable(true);
                }
            }
        });
        ic_close.setOnClickListener(this);
        commit.setOnClickListener(this);
        // Starts disabled because the watcher fires only on a change, and an untouched phone field
        // is empty.
        commit.setBackgroundResource(R.drawable.addcase_commit_layout_off);
        commit.setClickable(false);

    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == COMMIT_WHAT) {
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    // errCode 0 counts as success; a reply without errCode throws and lands in the
                    // catch below.
                    if (jsonObject.getInt("errCode") == 0) {
                        ToastUtils.show(ApplyActivity.this, "请求成功", Toast.LENGTH_SHORT);
                        // Result code 202 tells the caller the application went through.
                        setResult(202);
                        finish();
                    } else {
                        // On a server error the screen stays open with its input, so the user can
                        // submit again.
                        ToastUtils.show(ApplyActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged; the user sees no message and the screen stays
                    // open.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            ToastUtils.show(ApplyActivity.this, "네트워크 오류입니다", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFinish(int what) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_close:
                // Closing here sets no result, so the caller gets its default cancelled result.
                finish();
                break;
            case R.id.commit:
                // Because the request is a GET, each added field is sent as a query parameter.
                Request<String> request = NoHttp.createStringRequest("http://api.sample-host.example/applyProxy", RequestMethod.GET);
                request.add("userId", ActivityUtil.getInstance().userId);
                request.add("phoneNum", phoneNum.getText().toString());
                request.add("faxNum", faxNum.getText().toString());
                request.add("name", name.getText().toString());
                request.add("memo", memo.getText().toString());
                request.add("email", email.getText().toString());
                // proxyId is passed through unchanged from the launching intent; if the extra is
                // absent, the value added is null.
                request.add("proxyId", getIntent().getStringExtra("proxyId"));
                ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                break;
            default:
                break;
        }
    }
}
