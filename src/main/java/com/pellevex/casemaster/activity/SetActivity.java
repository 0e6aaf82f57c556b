/*
 * Runs the settings screen, which shows the nickname, login name, membership tier, verification
 * state and alarm-time choice, and lets the user change them through three dialogs and server
 * calls. Each call goes on the shared NoHttp queue with a what code: COMMIT_WHAT for the nickname,
 * COMMIT_SELECT_WHAT for the alarm time and COMMIT_CHECK for the verification status. One listener
 * shows a progress overlay for each call, routes the reply by that code, and saves accepted values
 * to shared preferences before updating the labels. selectedBox tracks the one checked alarm box;
 * initDialog rebuilds it from the stored "select" value. initView must run before initData, which
 * wires listeners onto the views and dialogs that initView creates.
 */
package com.pellevex.casemaster.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.CheckData;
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

// 설정
public class SetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    /**
     * Tags for queued requests, matched in onSucceed to pick how each reply is handled.
     */
    public static final int COMMIT_WHAT = 1;
    public static final int COMMIT_SELECT_WHAT = 2;
    public static final int COMMIT_CHECK = 3;
    private TextView name, userid;
    /**
     * dialog edits the nickname, dialogvip shows the current membership details, and dialog_select
     * picks the alarm time.
     */
    private Dialog dialog, dialogvip, dialog_select;
    private TextView dialog_cancle, dialog_commit;
    private TextView exit;
    private LinearLayout devicelist;
    private LinearLayout namelayout;
    private LinearLayout gotoauthentication;
    private LinearLayout setrenzheng;
    private TextView renzhengtext;
    private EditText nametext;
    private LinearLayout systemui;
    private LinearLayout select;
    private LinearLayout help;
    private LinearLayout ermOfService;
    private LinearLayout PrivacyPolicy;
    private TextView vip;
    private TextView select_text;
    private Dialog dialogExit;
    private TextView dialog_exit_cancle;
    private TextView ok, title;
    private TextView dialog_delete_cancle, dialog_delete_commit;
    /**
     * one, two and three are the alarm choices in dialog_select. selectedBox is the currently
     * checked one, or null; it is read when the choice is sent and again when the reply is saved.
     */
    private CheckBox one, two, three, selectedBox;

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            // Every queued request shows the overlay, and onFinish hides it whether the call
            // succeeded or failed.
            progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case COMMIT_WHAT:
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        // The nickname is saved and shown only after the server accepts it with
                        // errCode 0. Otherwise a toast says the name already exists, and the
                        // dialog stays open so the user can try another name.
                        if (jsonObject.getInt("errCode") == 0) {
                            SharedPreferencesUtils.setParam(SetActivity.this, "nickName", nametext.getText().toString().trim());
                            name.setText(nametext.getText().toString().trim());
                            dialog.dismiss();
                        } else {
                            ToastUtils.show(SetActivity.this, "이미 존재하는 필명입니다", Toast.LENGTH_SHORT);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case COMMIT_SELECT_WHAT:
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        if (jsonObject.getInt("errCode") == 0) {
                            String date = "";
                            // The label saved depends on which box is selected when the reply
                            // arrives, not when the request was sent. For example, if two is
                            // selected, the previous-day label is stored under "select".
                            switch (selectedBox.getId()) {
                                case R.id.one:
                                    date = "당일(오전8시)";
                                    SharedPreferencesUtils.setParam(SetActivity.this, "select", date);
                                    break;
                                case R.id.two:
                                    date = "전일(오전8시)";
                                    SharedPreferencesUtils.setParam(SetActivity.this, "select", date);
                                    break;
                                case R.id.three:
                                    date = "받지 않음";
                                    SharedPreferencesUtils.setParam(SetActivity.this, "select", date);
                                    break;
                            }
                            // The label is re-read from preferences, with the same-day label as
                            // the default, so the text shows exactly what was stored. A nonzero
                            // errCode skips all of this and leaves the dialog open.
                            String dateStr = (String) SharedPreferencesUtils.getParam(SetActivity.this, "select", "당일(오전8시)");
                            select_text.setText(dateStr);
                            dialog_select.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case COMMIT_CHECK:
                    CheckData checkData = (CheckData) ActivityUtil.getInstance().fromJson(response.get(), CheckData.class);
                    // The status is stored before any toast, so later taps on setrenzheng and the
                    // next initData use the new value. Code 1 shows "under review" and 2 shows
                    // "verified"; any other value is stored without a message.
                    SharedPreferencesUtils.setParam(SetActivity.this, "hasAuthLawyer", checkData.getHasAuthLawyer());
                    switch (checkData.getHasAuthLawyer()) {
                        case 1:
                            ToastUtils.show(SetActivity.this, "심사중", Toast.LENGTH_SHORT);
                            break;
                        case 2:
                            ToastUtils.show(SetActivity.this, "인증완료", Toast.LENGTH_SHORT);
                            break;
                    }
                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Every failed request shows the same network-error toast, whatever its what code.
            ToastUtils.show(SetActivity.this, "네트워크 오류입니다", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFinish(int what) {
            if (progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        dialogExit = new Dialog(this);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExit.setContentView(R.layout.dialog_warn);
        dialog_exit_cancle = dialogExit.findViewById(R.id.dialog_cancle_1);
        ok = dialogExit.findViewById(R.id.ok);
        ok.setOnClickListener(this);
        dialog_exit_cancle.setOnClickListener(this);
        title = dialogExit.findViewById(R.id.title);
        title.setText("로그아웃 하시겠습니까?");
        devicelist = findViewById(R.id.devicelist);
        setrenzheng = findViewById(R.id.setrenzheng);
        exit = findViewById(R.id.exit);
        namelayout = findViewById(R.id.namelayout);
        help = findViewById(R.id.help);
        vip = findViewById(R.id.vip);
        dialogvip = new Dialog(this);
        dialogvip.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogvip.setContentView(R.layout.dialog_vip_30);
        TextView description = dialogvip.findViewById(R.id.description);
        TextView maxcount = dialogvip.findViewById(R.id.maxcount);
        TextView dialog_title = dialogvip.findViewById(R.id.dialog_title);
        // Only membership codes 4 and 5 change the label and the dialog text, setting the Plus 120
        // or Plus 60 wording and the matching case count. Other codes keep the layout's defaults
        // here; onActivityResult later handles codes 2 and 3.
        switch (ActivityUtil.getInstance().checkData.getIsMembership()) {
            case 4:
                vip.setText("Plus 120 회원");
                description.setText("플러스 120 회원은 사건을");
                maxcount.setText("120");
                dialog_title.setText("Plus 120 회원이십니다");
                break;
            case 5:
                vip.setText("Plus 60 회원");
                description.setText("플러스 60 회원은 사건을");
                maxcount.setText("60");
                dialog_title.setText("Plus 60 회원이십니다");
                break;
        }
        renzhengtext = findViewById(R.id.renzhengtext);
        back = findViewById(R.id.back);
        select_text = findViewById(R.id.select_text);
        name = findViewById(R.id.name);
        userid = findViewById(R.id.userid);
        ermOfService = findViewById(R.id.ermOfService);
        // The nickname dialog is built once and reused, so text typed into nametext stays there
        // between openings.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_setname);
        nametext = dialog.findViewById(R.id.nametext);
        dialog_commit = dialog.findViewById(R.id.dialog_commit);
        dialog_cancle = dialog.findViewById(R.id.dialog_cancle);
        gotoauthentication = findViewById(R.id.gotoauthentication);
        systemui = findViewById(R.id.systemui);
        PrivacyPolicy = findViewById(R.id.PrivacyPolicy);
        select = findViewById(R.id.select);
        dialog_select = new Dialog(this);
        dialog_select.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_select.setContentView(R.layout.dialog_selete);
        one = dialog_select.findViewById(R.id.one);
        dialog_delete_commit = dialog_select.findViewById(R.id.dialog_delete_commit);
        dialog_delete_cancle = dialog_select.findViewById(R.id.dialog_delete_cancle);
        two = dialog_select.findViewById(R.id.two);
        three = dialog_select.findViewById(R.id.three);

    }

    @Override
    protected void initData() {
        String renzhengStr;
        // Read from preferences with a default of 0. Both -1 and 0 mean not verified, 1 means
        // under review, and any other value is shown as verified.
        int hasAuthLawyer = (int) SharedPreferencesUtils.getParam(this, "hasAuthLawyer", 0);
        switch (hasAuthLawyer) {
            case -1:
            case 0:
                renzhengStr = "인증하기";
                break;
            case 1:
                renzhengStr = "심사중";
                break;
            default:
                renzhengStr = "인증완료";
                break;
        }
        renzhengtext.setText(renzhengStr);
        // Runs after initView, because it needs select_text and the three checkboxes. It checks
        // the box that matches the stored alarm label.
        initDialog();
        // Cancelling the alarm dialog, by its cancel button, the back key or an outside tap,
        // throws away any unsaved box changes. It reloads the stored label and rebuilds the box
        // state through initDialog.
        dialog_select.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                String date = (String) SharedPreferencesUtils.getParam(SetActivity.this, "select", "당일(오전8시)");
                select_text.setText(date);
                SetActivity.this.initDialog();
            }
        });
        devicelist.setOnClickListener(this);
        one.setOnClickListener(this);
        help.setOnClickListener(this);
        setrenzheng.setOnClickListener(this);
        vip.setOnClickListener(this);
        exit.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        back.setOnClickListener(this);
        namelayout.setOnClickListener(this);
        dialog_delete_cancle.setOnClickListener(this);
        dialog_delete_commit.setOnClickListener(this);
        dialog_cancle.setOnClickListener(this);
        gotoauthentication.setOnClickListener(this);
        select.setOnClickListener(this);
        dialog_commit.setOnClickListener(this);
        // Shows the login name stored under "name", or an empty string when none is stored.
        userid.setText((String) SharedPreferencesUtils.getParam(this, "name", ""));
        ermOfService.setOnClickListener(this);
        PrivacyPolicy.setOnClickListener(this);
        name.setText(ActivityUtil.getInstance().checkData.getNickname());
        systemui.setOnClickListener(this);
    }

    /**
     * Releases the previously selected box first, so only one stays checked. It then checks and
     * locks the box whose label matches the stored "select" value, and a missing value falls back
     * to the same-day label. A stored value that matches none of the three labels leaves every box
     * unchecked.
     */
    private void initDialog() {
        String date = (String) SharedPreferencesUtils.getParam(this, "select", "당일(오전8시)");
        if (selectedBox != null) {
            selectedBox.setClickable(true);
            selectedBox.setChecked(false);
        }
        select_text.setText(date);
        switch (date) {
            case "당일(오전8시)":
                one.setChecked(true);
                selectedBox = one;
                // Making the checked box unclickable stops a tap from unchecking it, so one choice
                // stays selected until another box is picked.
                one.setClickable(false);
                break;
            case "전일(오전8시)":
                two.setChecked(true);
                selectedBox = two;
                two.setClickable(false);
                break;
            case "받지 않음":
                three.setChecked(true);
                selectedBox = three;
                three.setClickable(false);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirms logout. It opens RegisterActivity, clears the login flag and the stored
            // userId, then closes the main activity held by ActivityUtil and this screen, so the
            // user cannot go back into the logged-in screens.
            case R.id.ok:
                startActivity(new Intent(this, RegisterActivity.class));
                SharedPreferencesUtils.setParam(this, "login", false);
                SharedPreferencesUtils.setParam(this, "userId", 0);
                dialogExit.dismiss();
                ActivityUtil.getInstance().mainActivity.finish();
                finish();
                break;
            case R.id.dialog_cancle_1:
                dialogExit.dismiss();
                break;
            case R.id.exit:
                dialogExit.show();
                break;
            case R.id.namelayout:

                dialog.show();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.setrenzheng:
                // Uses the same status mapping as initData. Unverified users go to
                // AuthenticationActivity, users under review trigger a server check whose reply
                // updates the stored status, and verified users only see a toast.
                int hasAuthLawyer = (int) SharedPreferencesUtils.getParam(this, "hasAuthLawyer", 0);
                switch (hasAuthLawyer) {
                    case -1:
                    case 0:
                        startActivity(new Intent(this, AuthenticationActivity.class));
                        break;
                    case 1:
                        // 심사중
                        Request<String> request = NoHttp.createStringRequest("http://api.service.example/appCheckIn", RequestMethod.GET);
                        request.add("userId", ActivityUtil.getInstance().userId);
                        ActivityUtil.getInstance().requestQueue.add(COMMIT_CHECK, request, onResponseListener);
                        break;
                    default:
                        ToastUtils.show(this, "인증완료", Toast.LENGTH_SHORT);
                        // 인증완료
                        break;
                }
                break;
            case R.id.select:
                dialog_select.show();
                break;
            case R.id.devicelist:
                startActivity(new Intent(this, DeviceActivity.class));
                break;
            case R.id.dialog_cancle:
                dialog.dismiss();
                break;
            case R.id.help:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://api.service.example/CaseMaster_Help.html");
                intent.putExtra("title", "도움말");
                startActivity(intent);
                break;
            case R.id.systemui:
                startActivity(new Intent(this, SystemActivity.class));
                break;
            case R.id.dialog_commit:
                // A nickname that is blank after trimming is ignored without a request, and the
                // dialog stays open.
                if ("".equals(nametext.getText().toString().trim())) {
                    return;
                }
                Request<String> request = NoHttp.createStringRequest("http://api.service.example/setNickname", RequestMethod.GET);
                request.add("userId", ActivityUtil.getInstance().userId);
                request.add("nickname", nametext.getText().toString().trim());
                ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                break;
            case R.id.PrivacyPolicy:
                Intent intent_privacy = new Intent(this, WebViewActivity.class);
                intent_privacy.putExtra("url", "http://api.service.example/PrivacyPolicy.html");
                intent_privacy.putExtra("title", "개인정보 취급방침");
                startActivity(intent_privacy);
                break;
            case R.id.ermOfService:
                Intent intent_term = new Intent(this, WebViewActivity.class);
                intent_term.putExtra("url", "http://api.service.example/TermOfService.html");
                intent_term.putExtra("title", "이용약관");
                startActivity(intent_term);
                break;
            case R.id.dialog_delete_commit:
                Request<String> request1 = NoHttp.createStringRequest("http://api.service.example/setAlarmTime", RequestMethod.GET);
                request1.add("userId", ActivityUtil.getInstance().userId);
                // The value sent is the tag set on the selected checkbox, not its displayed label.
                // The label is saved only when onSucceed gets errCode 0.
                request1.add("alarmTime", (String) selectedBox.getTag());
                ActivityUtil.getInstance().requestQueue.add(COMMIT_SELECT_WHAT, request1, onResponseListener);
                break;
            case R.id.dialog_delete_cancle:
                // cancel() is used instead of dismiss() so the OnCancelListener runs and restores
                // the stored choice.
                dialog_select.cancel();
                break;
            case R.id.vip:
                // Membership codes 0 and 2 open the subscription screen with request code 33. Any
                // other code shows the membership details dialog instead.
                if (ActivityUtil.getInstance().checkData.getIsMembership() == 0 || ActivityUtil.getInstance().checkData.getIsMembership() == 2) {
                    Intent intent_vip = new Intent(this, SubscribeActivity.class);
                    startActivityForResult(intent_vip, 33);
                } else {
                    dialogvip.show();
                }
                break;
            case R.id.three:
            case R.id.two:
            case R.id.one:
                // By the time onClick runs, the box has already toggled, so isChecked means it
                // just became checked. For example, if one is selected and the user taps two, then
                // one is released and unchecked, two is locked, and selectedBox becomes two.
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    if (selectedBox != null) {
                        selectedBox.setClickable(true);
                        selectedBox.setChecked(false);
                    }
                    checkBox.setChecked(true);
                    checkBox.setClickable(false);
                    selectedBox = checkBox;
                } else {
                    // An unchecked box clears the selection, and the choice can be sent only while
                    // a box is selected.
                    selectedBox = null;
                    checkBox.setChecked(false);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("checkData", String.valueOf(ActivityUtil.getInstance().checkData));
        // Any returning screen triggers a re-read of the shared membership code, whatever the
        // request code. Codes 2 and 3 set the Plus 30 and Plus 80 labels; other codes leave the
        // label as it is.
        switch (ActivityUtil.getInstance().checkData.getIsMembership()) {
            case 2:
                vip.setText("Plus 30 회원");
                break;
            case 3:
                vip.setText("Plus 80 회원");
                break;
        }
    }

}
