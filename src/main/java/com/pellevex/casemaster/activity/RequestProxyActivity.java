/*
 * A form for asking someone to act as proxy for one case event. The intent supplies the case
 * ("data"), the event ("cell") and a court id. initData shows the case title, case number, event
 * date and contents. It keeps the submit button disabled until a phone number is typed, and it
 * reformats the fee with thousands separators as the user types. Submitting sends the form fields
 * and the event id as a GET request and saves the court id to preferences. An errCode 0 reply sets
 * ActivityUtil's flag to 1 and finishes with result code 222.
 */
package com.pellevex.casemaster.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.Event;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.NetWorkUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;

public class RequestProxyActivity extends BaseActivity implements View.OnClickListener {
    public static final int COMMIT_WHAT = 1;
    private Handler mHandler = new Handler();
    private ScrollView mScrollView;
    private ImageView ic_back;
    private TextView title, three, content, date, commit;
    private EditText faxNum, phoneNum, email, fee, descr;
    private Event event;
    int courtsId;
    /**
     * Starts false, so the first edit to the fee is not reformatted. afterTextChanged sets it to
     * true. onTextChanged clears it before calling setText, so the nested callback that setText
     * triggers skips reformatting and does not loop.
     */
    private boolean formatFee;
    private LinearLayout agreeLayout, activityRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requestproxy);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // Defaults to 0 when the extra is missing; it is used only when saving to preferences on
        // submit.
        courtsId = getIntent().getIntExtra("courtsId", 0);
        ic_back = findViewById(R.id.ic_back);
        title = findViewById(R.id.title);
        three = findViewById(R.id.three);
        content = findViewById(R.id.content);
        date = findViewById(R.id.date);
        faxNum = findViewById(R.id.faxNum);
        phoneNum = findViewById(R.id.phoneNum);
        email = findViewById(R.id.email);
        fee = findViewById(R.id.fee);
        descr = findViewById(R.id.descr);
        commit = findViewById(R.id.commit);
    }

    @Override
    protected void initData() {
        ic_back.setOnClickListener(this);
        commit.setOnClickListener(this);
        // Submit starts disabled with the "off" background; the phone watcher below enables it.
        commit.setClickable(false);
        commit.setBackgroundResource(R.drawable.addcase_commit_layout_off);
        CaseData caseData = (CaseData) getIntent().getSerializableExtra("data");
        event = (Event) getIntent().getSerializableExtra("cell");
        title.setText(caseData.getTitle());
        // The case number joins department, year, class and serial with no separators.
        three.setText(caseData.getDepartment() + caseData.getYear() + caseData.getClassReplace() + caseData.getSerial());
        String[] split = event.getDate().split("-");
        // Parsing month and day as ints drops leading zeros, so parts "03" and "05" show as "3.
        // 5.".
        date.setText(split[0] + ". " + Integer.parseInt(split[1]) + ". " + Integer.parseInt(split[2]) + ".");
        content.setText(event.getContents());

        fee.requestFocus();
        fee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {
                if (formatFee) {
                    formatFee = false;
                    // Commas are removed before parsing, so "1,2345" becomes "12345" and is shown
                    // again as "12,345".
                    String s = charSequence.toString().replace(",", "");
                    if ("".equals(s)) {
                        return;
                    } else {
                        // For an all-digit value the whole string is regrouped, so "1234567"
                        // becomes "1,234,567", and the cursor moves to the end.
                        if (s.matches("[0-9]+")) {
                            String s1 = qianweifenge(Double.parseDouble(s));
                            fee.setText(s1);
                            fee.setSelection(s1.length()); //光标移动到最后
                        } else if ("".equals(s.substring(0, s.length() - 1))) {
                            fee.setText("");
                        } else {
                            String s1 = qianweifenge(Double.parseDouble(s.substring(0, s.length() - 1)));
                            fee.setText(s1);
                            fee.setSelection(s1.length()); //光标移动到最后
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                formatFee = true;
            }
        });
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the phone field controls submit: emptying it disables the button again,
                // while the other fields may stay blank.
                if (editable.toString().length() == 0) {
                    commit.setClickable(false);
                    commit.setBackgroundResource(R.drawable.addcase_commit_layout_off);
                } else {
                    commit.setClickable(true);
                    commit.setBackgroundResource(R.drawable.addcase_commit_layout);
                }
            }
        });

    }

    /**
     * The pattern ",###" groups digits in threes and shows no decimals, so 1234567.0 is formatted
     * as "1,234,567".
     */
    public static String qianweifenge(Double num) {
        //显示成  #,###
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(num);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.commit:
                // With no network the tap does nothing and shows no message.
                if (NetWorkUtil.isAvailable(this)) {
                    Request<String> request = NoHttp.createStringRequest("http://api.docketapp.example/requestProxy", RequestMethod.GET);
                    request.add("userId", ActivityUtil.getInstance().userId);
                    request.add("eventId", event.getId());
                    request.add("descr", descr.getText().toString());
                    // The fee is sent as displayed, with its grouping commas.
                    request.add("fee", fee.getText().toString());
                    request.add("phoneNum", phoneNum.getText().toString());
                    request.add("faxNum", faxNum.getText().toString());
                    request.add("email", email.getText().toString());
                    ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                    // The court id is saved as a String right after the request is queued, before
                    // any reply arrives, so it is stored whatever the outcome.
                    SharedPreferencesUtils.setParam(RequestProxyActivity.this, "courtsId", "" + courtsId);
                }
                break;
            case R.id.cancle:
                agreeLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.go_commit:
                agreeLayout.setVisibility(View.VISIBLE);
                break;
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
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        // errCode 0 sets ActivityUtil's shared flag to 1 and returns result code
                        // 222 to the caller. Other codes show errMsg and keep the form open.
                        if (jsonObject.getInt("errCode") == 0) {
                            ActivityUtil.getInstance().flag = 1;
                            setResult(222);
                            finish();
                        } else {
                            ToastUtils.show(RequestProxyActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is only logged; the form stays open with
                        // no message.
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Any failed request shows the network-error toast and leaves the form as it is.
            ToastUtils.show(RequestProxyActivity.this, "네트워크 오류입니다", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFinish(int what) {

        }
    };
}
