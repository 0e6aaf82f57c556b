/*
 * Startup screen that decides where the user goes next. If the network is available it first
 * queues a device check-in request tagged COMMIT_WHAT, whose response is never acted on. Meanwhile
 * a background thread waits two seconds, then either queues a login request with stored
 * credentials tagged LOGIN_WHAT or opens registration directly. The login response is parsed into
 * CheckData: error code 0 stores it in the ActivityUtil singleton and opens MainActivity, while
 * any other code or a failed request opens registration.
 */
package com.pellevex.casemaster.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.Installation;
import com.pellevex.casemaster.utils.NetWorkUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class WelcomeActivity extends BaseActivity {

    /**
     * Request tags; onResponseListener handles only LOGIN_WHAT, so the check-in result is
     * discarded.
     */
    public static final int COMMIT_WHAT = 1;
    public static final int LOGIN_WHAT = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 뷰 셋팅
        setContentView(R.layout.activity_welcome);
        Request<String> request;
        if (NetWorkUtil.isAvailable(this)) {
            // Stays null if the package lookup throws; the check-in request then reads versionCode
            // from it.
            PackageInfo packageInfo =null;
            PackageManager pm = getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            request = NoHttp.createStringRequest("http://api.service-host.example/appCheckIn2", RequestMethod.GET);
            // Check-in is sent with userId 0 because no login has happened yet at this point.
            request.add("userId", 0);
            request.add("uuid", Installation.id(WelcomeActivity.this));
            request.add("osKind", 2);
            request.add("dev", 0);
            request.add("osVer", Build.VERSION.RELEASE);
            request.add("model", Build.BRAND + " " + Build.MODEL);
            // getMetrics is called twice, building a fresh DisplayMetrics for width and for
            // height.
            request.add("sWidth", getMetrics(this).widthPixels);
            request.add("sHeight", getMetrics(this).heightPixels);
            request.add("appVer", packageInfo.versionCode);
            ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
        } else {
            ToastUtils.show(this, "네트워크 오류입니다" , Toast.LENGTH_SHORT);
        }


        // The thread sleeps 2000 ms (two seconds) so the welcome layout stays visible; it runs off
        // the main thread so the sleep does not block the UI.
        new Thread(new Runnable(){
            @Override
            public void run() {
                try{
                    Thread.sleep(2000L);
                    // Auto-login with saved credentials, otherwise go to registration
                    if((boolean) SharedPreferencesUtils.getParam(WelcomeActivity.this, "login", false)) {
                        // The "login" preference defaults to false, so a first launch skips this
                        // request and opens registration.
                        Request<String> request = NoHttp.createStringRequest("http://api.service-host.example/login", RequestMethod.GET);
                        request.add("uuid", Installation.id(WelcomeActivity.this));
                        request.add("isRegister", 0);
                        // The email parameter is read from the preference key "name"; missing
                        // email or password fall back to the stored default of an empty string.
                        request.add("email", (String) SharedPreferencesUtils.getParam(WelcomeActivity.this, "name", ""));
                        request.add("password", (String) SharedPreferencesUtils.getParam(WelcomeActivity.this, "password", ""));
                        ActivityUtil.getInstance().requestQueue.add(LOGIN_WHAT, request, onResponseListener);
                    }
                    else {
                        startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
                        finish();
                    }
                } catch (InterruptedException e){
                    e.printStackTrace();
                }
            }
        }).start();
        initView();
        initData();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Reads the pixel size of the default display through WindowManager into a new DisplayMetrics
     * object.
     */
    public static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == LOGIN_WHAT) {
                CheckData checkData = ActivityUtil.getInstance().gson.fromJson(response.get(), CheckData.class);
                // Any non-zero error code is treated as a failed login and sends the user to
                // registration.
                if (checkData.getErrCode() != 0) {
                    startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
                    finish();
                } else {
                    // Stored in the singleton so later screens, such as the subscription screen
                    // reading membership, use this login result.
                    ActivityUtil.getInstance().checkData = checkData;
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Only login failures show the toast and fall back to registration; a failed check-in
            // is ignored.
            if (what == LOGIN_WHAT) {
                ToastUtils.show(WelcomeActivity.this, "네트워크 오류입니다", Toast.LENGTH_SHORT);
                startActivity(new Intent(WelcomeActivity.this, RegisterActivity.class));
                finish();
            }
        }

        @Override
        public void onFinish(int what) {

        }
    };
}
