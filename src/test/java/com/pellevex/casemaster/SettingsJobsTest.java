/*
 * Walks the settings screen reached from MainActivity, then covers the device list, the
 * subscription screen and the background job service. Most tests log in a fresh user; the device
 * test builds a two-install login by hand instead. Each test builds the next activity with
 * Robolectric from the intent its shadow recorded, so extras pass along as the app set them. It
 * then checks both the shown text and the values saved in SharedPreferences. Asynchronous results
 * are awaited with waitFor or settle before asserting.
 */
package com.pellevex.casemaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.jobdispatcher.JobParameters;
import com.pellevex.casemaster.FireBase.MyJobService;
import com.pellevex.casemaster.activity.AuthenticationActivity;
import com.pellevex.casemaster.activity.DeviceActivity;
import com.pellevex.casemaster.activity.RegisterActivity;
import com.pellevex.casemaster.activity.SetActivity;
import com.pellevex.casemaster.activity.SubscribeActivity;
import com.pellevex.casemaster.activity.SystemActivity;
import com.pellevex.casemaster.activity.WebViewActivity;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.Installation;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, devices, subscription and the background job. */
public class SettingsJobsTest extends AppTestSupport {

    /** MainActivity, then CaseManageFragment's set icon: SetActivity. */
    private static SetActivity openSettings(Activity main) {
        // The set icon must start SetActivity, and that same intent is used to build it. The
        // assertion fails if any other activity starts first.
        main.findViewById(R.id.set).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(SetActivity.class, next).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, and gives null when nothing was
        // started.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void settings() {
        CheckData user = loginNewUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SetActivity set = openSettings(main);
        // The user id row shows the saved "name" preference, and a new user has no nickname yet.
        assertEquals(SharedPreferencesUtils.getParam(set, "name", ""), text(set, R.id.userid));
        assertEquals("", text(set, R.id.name));

        set.findViewById(R.id.namelayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The nickname includes the userId, so it differs between users and test runs.
        String nickname = "법무" + user.getUserId();
        ((EditText) dialog.findViewById(R.id.nametext)).setText(nickname);
        dialog.findViewById(R.id.dialog_commit).performClick();
        // The name row updates only after the server answers, so it is awaited before the saved
        // preference is checked.
        waitFor(() -> nickname.equals(text(set, R.id.name)));
        assertEquals(nickname, SharedPreferencesUtils.getParam(set, "nickName", ""));

        set.findViewById(R.id.select).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.two).performClick();
        dialog.findViewById(R.id.dialog_delete_commit).performClick();
        // Option two's label is both shown in the row and saved as the "select" preference.
        waitFor(() -> "전일(오전8시)".equals(text(set, R.id.select_text)));
        assertEquals("전일(오전8시)", SharedPreferencesUtils.getParam(set, "select", ""));
        set.findViewById(R.id.select).performClick();
        // Clicks inside the dialog fetched for the first selection, so the second opening of the
        // select row must reuse that same Dialog.
        dialog.findViewById(R.id.three).performClick();
        dialog.findViewById(R.id.dialog_delete_commit).performClick();
        waitFor(() -> "받지 않음".equals(text(set, R.id.select_text)));
        assertEquals("받지 않음", SharedPreferencesUtils.getParam(set, "select", ""));
        // A second SetActivity shows option three checked, which proves the choice was saved; the
        // first SetActivity is still used afterwards.
        openSettings(main).findViewById(R.id.select).performClick();
        assertTrue(((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.three)).isChecked());

        assertEquals("인증하기", text(set, R.id.renzhengtext));
        // An unauthenticated user sees the authenticate label, and the row starts
        // AuthenticationActivity.
        assertEquals(AuthenticationActivity.class.getName(), click(set, R.id.setrenzheng).getComponent().getClassName());

        set.findViewById(R.id.vip).performClick();
        // The membership row starts an activity for result with request code 33.
        assertEquals(33, shadowOf(set).getNextStartedActivityForResult().requestCode);

        // The three arrays run in parallel: each row opens WebViewActivity with the matching title
        // and loads the intent's "url" extra.
        int[] rows = {R.id.help, R.id.PrivacyPolicy, R.id.ermOfService};
        String[] titles = {"도움말", "개인정보 취급방침", "이용약관"};
        for (int i = 0; i < rows.length; i++) {
            Intent web = click(set, rows[i]);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
            assertEquals(titles[i], text(page, R.id.title));
            assertEquals(web.getStringExtra("url"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        }

        SystemActivity system = Robolectric.buildActivity(SystemActivity.class, click(set, R.id.systemui)).setup().get();
        // The contact rows start a browser view, a mailto address and the dialer.
        assertEquals(Intent.ACTION_VIEW, click(system, R.id.outweb).getAction());
        assertEquals("mailto:support@helpdesk.example", click(system, R.id.mail).getDataString());
        assertEquals(Intent.ACTION_DIAL, click(system, R.id.call).getAction());

        set.findViewById(R.id.exit).performClick();
        // Logout only happens after the confirmation dialog's ok button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
        // The default here is true, so the assertion passes only if "login" was saved as false.
        assertFalse((Boolean) SharedPreferencesUtils.getParam(set, "login", true));
        // Logout finishes MainActivity as well as the settings screen.
        assertTrue(set.isFinishing() && main.isFinishing());
    }

    @Test
    public void nicknameOfAnotherUserShowsTakenToast() {
        // nanoTime makes the contested nickname unique per run. The first user claims it through
        // the server, and then a second user logs in.
        String other = "선점" + System.nanoTime();
        CheckData first = loginNewUser();
        api("setNickname", "userId", "" + first.getUserId(), "nickname", other);
        loginNewUser();
        SetActivity set = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
        set.findViewById(R.id.namelayout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.nametext)).setText(other);
        dialog.findViewById(R.id.dialog_commit).performClick();
        // The taken-name toast is awaited, then the name row must stay empty and the dialog must
        // stay open for another try.
        waitFor(() -> "이미 존재하는 필명입니다".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(set, R.id.name));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void authRowUnderReviewChecksIn() {
        CheckData user = loginNewUser();
        // Submits the authentication request on the server, then sets the flag to 1 on the
        // CheckData object loginNewUser returned.
        api("authLawyer", "userId", "" + user.getUserId(), "registrationNum", "12345", "idCardNum", "20190101");
        user.setHasAuthLawyer(1);
        SetActivity set = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals("심사중", text(set, R.id.renzhengtext));
        set.findViewById(R.id.setrenzheng).performClick();
        // While the request is under review, tapping the row only shows a toast and starts no
        // activity.
        waitFor(() -> "심사중".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(set).getNextStartedActivity());
    }

    @Test
    public void devicesListsBothInstallsAndUnbindsTheTappedOne() {
        String email = newEmail();
        String mine = Installation.id(context());
        // Checks in two installs with their models. The other install registers the account, and
        // this install logs in to it, so the account holds both devices.
        api("appCheckIn2", "uuid", "other-install-" + email, "model", "Galaxy S9");
        api("appCheckIn2", "uuid", mine, "model", "Pixel 2");
        api("login", "uuid", "other-install-" + email, "isRegister", "1", "email", email, "password", "secret1");
        String json = api("login", "uuid", mine, "isRegister", "0", "email", email, "password", "secret1");
        // In place of loginNewUser, the login answer is parsed and stored in memory and in the
        // "checkdata" preference, which gives the activities that account.
        CheckData checkData = ActivityUtil.getInstance().gson.fromJson(json, CheckData.class);
        ActivityUtil.getInstance().checkData = checkData;
        ActivityUtil.getInstance().userId = checkData.getUserId();
        SharedPreferencesUtils.setParam(context(), "checkdata", json);

        SetActivity set = openSettings(Robolectric.buildActivity(MainActivity.class).setup().get());
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class, click(set, R.id.devicelist)).setup().get();
        RecyclerView list = devices.findViewById(R.id.recycler_view);
        settle();
        assertEquals(2, list.getChildCount());
        // The current install's row carries the current-device suffix, and exactly one row has it.
        assertEquals(1, findText(list, "Pixel 2 (현재 기기)").size());
        ((android.view.View) findText(list, "Galaxy S9").get(0).getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Waits on the same CheckData object stored above, so unbinding must update that object's
        // device list in place.
        waitFor(() -> checkData.device.size() == 1);
        settle();
        assertTrue(findText(list, "Galaxy S9").isEmpty());
        assertEquals(1, list.getChildCount());
        // On the server, the account keeps this install's uuid and no longer lists the other
        // model.
        assertTrue(api("appCheckIn", "userId", "" + checkData.getUserId()).contains("\"uuid\":\"" + mine + "\""));
        assertFalse(api("appCheckIn", "userId", "" + checkData.getUserId()).contains("Galaxy S9"));
    }

    @Test
    public void subscribeConnectsPurchaseCancelsAndGotoplayOpensStore() {
        loginNewUser();
        SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
        TextView plus120 = subscribe.findViewById(R.id.btn_plus_120);
        TextView plus60 = subscribe.findViewById(R.id.btn_plus_60);
        // Both purchase buttons are awaited in the enabled state before they are clicked.
        waitFor(() -> plus120.isEnabled() && plus60.isEnabled());
        String saved = (String) SharedPreferencesUtils.getParam(subscribe, "checkdata", "");
        plus120.performClick();
        settle();
        plus60.performClick();
        settle();
        // Each of the two purchase attempts ends cancelled, and each logs one cancellation line.
        assertEquals(2, ShadowLog.getLogsForTag("CaseMaster").stream().filter(l -> "UserCancelled".equals(l.msg)).count());
        assertFalse(subscribe.isFinishing());
        // After the cancels, membership, vipFlag and the saved login data are all unchanged, and
        // the screen stays open.
        assertEquals(0, ActivityUtil.getInstance().checkData.getIsMembership());
        assertEquals(0, ActivityUtil.getInstance().vipFlag);
        assertEquals(saved, SharedPreferencesUtils.getParam(subscribe, "checkdata", ""));
        Intent store = click(subscribe, R.id.gotoplay);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link opens the market details page for the app's package.
        assertEquals("market://details?id=com.pellevex.casemaster", store.getDataString());
    }

    @Test
    public void jobServiceIsRegisteredAndItsJobEnds() throws Exception {
        // getServiceInfo throws NameNotFoundException if the service is not declared, which is why
        // the test declares throws Exception.
        assertNotNull(context().getPackageManager().getServiceInfo(new ComponentName(context(), MyJobService.class), 0));
        // A start command with flags 0 and startId 1 is expected to make the service stop itself.
        MyJobService service = Robolectric.buildService(MyJobService.class, new Intent()).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Under the JobDispatcher contract, false from onStartJob means no work is still running
        // for this job.
        assertFalse(service.onStartJob(new JobParameters()));
    }
}
