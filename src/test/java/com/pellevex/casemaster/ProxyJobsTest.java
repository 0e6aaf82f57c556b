/*
 * Robolectric tests of lawyer authentication and the proxy market, against the server reached
 * through the api helper. Other accounts, cases, proxy requests, applications and contracts are
 * made through api calls. actAs then points the app at one account by writing that user id and a
 * fresh appCheckIn reply into the ActivityUtil singleton. Screens are built from intents the app
 * recorded, or from hand-made ones, and results are handed back with receiveResult. Waits go
 * through until, which moves the main looper clock forward on each poll, so delayed layout passes
 * and posted work can run. Test rows carry unique descriptions, so rows other tests left on the
 * shared server are ignored.
 */
package com.pellevex.casemaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;

import com.pellevex.casemaster.activity.*;
import com.pellevex.casemaster.adapt.AddCourtsListAdapter;
import com.pellevex.casemaster.fragment.ProxyItemFragment;
import com.pellevex.casemaster.fragment.ProxyManageFragment;
import com.pellevex.casemaster.model.*;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Lawyer authentication and the proxy market; other accounts are set up through the server. */
@Config(qualifiers = "w360dp-h2000dp") // tall enough that every row of a list is laid out
public class ProxyJobsTest extends AppTestSupport {

    @Test
    public void authenticateFromProxyTabThenReviewThenMarket() {
        loginNewUser();
        // A null intent is enough for MainActivity, which reads the current user from the
        // singleton.
        MainActivity main = open(MainActivity.class, null);
        View tab = market(main).getView();
        View go = tab.findViewById(R.id.gotoauthentication);
        // Before authentication the tab shows otherlayout with the button that leads to
        // AuthenticationActivity.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.otherlayout).getVisibility());
        go.performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        AuthenticationActivity auth = open(AuthenticationActivity.class, started.intent);
        type(auth, R.id.registrationNum, "2011-1234");
        auth.findViewById(R.id.commit).performClick();
        // With only the registration number filled in, commit shows the required-fields toast and
        // the screen stays open.
        assertEquals("필수 항목을 입력해주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(auth.isFinishing());
        type(auth, R.id.idCardNum, "ID-778");
        auth.findViewById(R.id.commit).performClick();
        waitFor(auth::isFinishing);
        // A successful commit stores hasAuthLawyer 1 in SharedPreferences, which the tab reads to
        // switch to the refresh state.
        assertEquals(1, SharedPreferencesUtils.getParam(auth, "hasAuthLawyer", 0));
        // The result code is ignored here. Handing back a cancel still makes the tab show refresh
        // and hide the authentication button.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        View refresh = tab.findViewById(R.id.refresh_layout);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(View.GONE, go.getVisibility());
        refresh.performClick(); // first appCheckIn: still under review
        // The check data is saved as JSON under "checkdata", so the wait looks for the flag inside
        // that text.
        waitFor(() -> ((String) SharedPreferencesUtils.getParam(main, "checkdata", "")).contains("\"hasAuthLawyer\":1"));
        assertEquals(View.VISIBLE, refresh.getVisibility());
        refresh.performClick(); // second: approved
        // Once approved, the market pager vp_body is shown and otherlayout is hidden.
        waitFor(() -> tab.findViewById(R.id.vp_body).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.otherlayout).getVisibility());
    }

    @Test
    public void marketTabsCourtFilterAndDetail() throws Exception {
        // nanoTime makes this run's descriptions unique, and listed() keeps only rows ending with
        // this tag.
        String tag = "-" + System.nanoTime();
        int b = otherAccount(newEmail());
        int c = otherAccount(newEmail());
        request(b, eventId(b, addCase(b, "210", "2023", "가합", "512345", "김철수")), "open210" + tag);
        // Account b posts requests at courts 210 and 280. Account c applies to the 280 one, and b
        // contracts it with state 1, which takes it off the 구하는 중 page.
        int p280 = request(b, eventId(b, addCase(b, "280", "2023", "가합", "55501", "윤대전")), "done280" + tag);
        api("applyProxy", "userId", "" + c, "proxyId", "" + p280, "phoneNum", "010", "name", "C");
        api("contractProxy", "userId", "" + b, "proxyId", "" + p280, "applierId", "" + c, "state", "1");
        int me = loginNewUser().getUserId();
        approveMe(me);
        // The current user is approved and posts their own request at court 211, so it shows on
        // all three pages.
        int p211 = request(me, eventId(me, addCase(me, "211", "2024", "가합", "200123", "주식회사 동부산업")), "mine211" + tag);

        MainActivity main = open(MainActivity.class, null);
        ProxyManageFragment m = market(main);
        until(() -> !listed(m, 0, tag).isEmpty() && !listed(m, 1, tag).isEmpty() && !listed(m, 2, tag).isEmpty());
        assertEquals("mine211 done280 open210", listed(m, 0, tag)); // 전체
        assertEquals("mine211 open210", listed(m, 1, tag)); // 구하는 중
        assertEquals("mine211", listed(m, 2, tag)); // 나의 복대리

        m.getView().findViewById(R.id.right).performClick();
        IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // With the server down, the court list shows the network toast, and back still answers
        // courtsId "0".
        serverDown(() -> { // no court list: back still answers 전체
            AddCourtsListActivity offline = open(AddCourtsListActivity.class, started.intent);
            waitForToast("네트워크 오류입니다");
            offline.findViewById(R.id.ic_back).performClick();
            assertEquals("0", shadowOf(offline).getResultIntent().getStringExtra("courtsId"));
        });
        AddCourtsListActivity courts = open(AddCourtsListActivity.class, started.intent);
        ListView list = courts.findViewById(R.id.recycler_view);
        until(() -> list.getAdapter() != null);
        // Every match of the two court names in each area view of the adapter is clicked.
        for (View area : ((AddCourtsListAdapter) list.getAdapter()).views) {
            for (String name : new String[]{" 서울동부지방법원 ", " 대전지방법원 "}) {
                findText(area, name).forEach(View::performClick);
            }
        }
        courts.findViewById(R.id.ic_back).performClick();
        // The court screen's result is handed to main, which stores the picked ids as "211,280".
        // The filtered page 0 then drops open210, whose court is 210.
        shadowOf(main).receiveResult(started.intent, shadowOf(courts).getResultCode(), shadowOf(courts).getResultIntent());
        assertEquals("211,280", SharedPreferencesUtils.getParam(main, "courtsId", "0"));
        until(() -> listed(m, 0, tag).equals("mine211 done280"));

        row(main, "mine211" + tag).performClick();
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ProxyDetailActivity.class.getName(), next.getComponent().getClassName());
        // A row click starts ProxyDetailActivity with proxyId as a String extra.
        assertEquals("" + p211, next.getStringExtra("proxyId"));
    }

    @Test
    public void requestProxyFromCaseEvent() throws Exception {
        int me = loginNewUser().getUserId();
        CaseDetailActivity detail = caseEvents(me, addCase(me, "210", "2024", "가단", "103456", "박영희"));
        // Before authentication, the event's proxy button starts AuthenticationActivity.
        eventButton(detail, "조정회부 결정").performClick(); // not authenticated
        assertEquals(AuthenticationActivity.class.getName(), shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
        api("authLawyer", "userId", "" + me, "registrationNum", "2011-1", "idCardNum", "ID-1");
        SharedPreferencesUtils.setParam(context(), "hasAuthLawyer", 1); // as AuthenticationActivity leaves it
        eventButton(detail, "조정회부 결정").performClick(); // first appCheckIn: under review
        waitFor(() -> "심사중".equals(ShadowToast.getTextOfLatestToast()));
        eventButton(detail, "조정회부 결정").performClick(); // second: approved
        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        RequestProxyActivity request = open(RequestProxyActivity.class, started.intent);
        EditText fee = request.findViewById(R.id.fee);
        // Appending one digit at a time lets the fee field reformat as it is typed, so "12000"
        // ends up shown as "12,000".
        for (char ch : "12000".toCharArray()) {
            fee.append("" + ch);
        }
        assertEquals("12,000", fee.getText().toString());
        View commit = request.findViewById(R.id.commit);
        // Commit stays unclickable until the phone number and description are typed as well.
        assertFalse(commit.isClickable());
        type(request, R.id.phoneNum, "010-2222-3333");
        type(request, R.id.descr, "조정기일 출석");
        assertTrue(commit.isClickable());
        // With the server down, commit shows the network toast and the screen stays open.
        serverDown(() -> {
            commit.performClick();
            waitForToast("네트워크 오류입니다");
        });
        assertFalse(request.isFinishing());
        commit.performClick();
        // The request completes later, so the screen is not finishing right after the click; the
        // wait below catches it.
        assertFalse(request.isFinishing());
        waitFor(request::isFinishing);
        // A successful request sets the singleton's flag to 1 and finishes with result code 222.
        assertEquals(1, ActivityUtil.getInstance().flag);
        assertEquals(222, shadowOf(request).getResultCode());
        shadowOf(detail).receiveResult(started.intent, 222, null);
        settle();
        // Once the event has a request, the same button opens ProxyDetailActivity, whose R.id.two
        // shows the fee.
        eventButton(detail, "조정회부 결정").performClick();
        ProxyDetailActivity proxy = open(ProxyDetailActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        until(() -> text(proxy, R.id.two).contains("12,000"));
        assertEquals("조정기일 출석", text(proxy, R.id.descr));
    }

    @Test
    public void applyForAnothersRequest() throws Exception {
        int b = otherAccount(newEmail());
        // b posts the request, then the current user is approved so the detail screen offers the
        // apply button.
        int proxyId = request(b, eventId(b, addCase(b, "210", "2024", "가단", "103456", "박영희")), "apply me");
        approveMe(loginNewUser().getUserId());
        ProxyDetailActivity detail = detail(proxyId);
        View applyCommit = detail.findViewById(R.id.applycommit);
        until(() -> applyCommit.getVisibility() == View.VISIBLE);
        applyCommit.performClick();
        IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        ApplyActivity apply = open(ApplyActivity.class, started.intent);
        // Commit becomes clickable only after name, phone number, memo and email are all typed.
        assertFalse(apply.findViewById(R.id.commit).isClickable());
        type(apply, R.id.name, "김대리");
        type(apply, R.id.phoneNum, "010-4444-5555");
        type(apply, R.id.memo, "해당 기일 출석 가능합니다");
        type(apply, R.id.email, "kim@law.example");
        assertTrue(apply.findViewById(R.id.commit).isClickable());
        apply.findViewById(R.id.commit).performClick();
        waitFor(apply::isFinishing);
        assertEquals(202, shadowOf(apply).getResultCode());
        // Result code 202 handed back makes the detail screen show apply_ok and hide the apply
        // button.
        shadowOf(detail).receiveResult(started.intent, 202, null);
        until(() -> detail.findViewById(R.id.apply_ok).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, applyCommit.getVisibility());

        // As the requester b, the applicant's row is found by the name text followed by "/" and
        // shows the memo and mail typed in.
        actAs(b);
        ProxyDetailActivity mine = detail(proxyId);
        until(() -> !findText(mine.getWindow().getDecorView(), "김대리/").isEmpty());
        View applier = row(mine, "김대리/");
        assertEquals("해당 기일 출석 가능합니다", text(applier, R.id.memo));
        assertEquals("kim@law.example", text(applier, R.id.mail));
    }

    @Test
    public void acceptThenCancelAnApplier() throws Exception {
        int me = loginNewUser().getUserId();
        approveMe(me);
        int proxyId = request(me, eventId(me, addCase(me, "210", "2023", "고합", "789", "홍길동")), "accept me");
        int b = otherAccount(newEmail());
        api("applyProxy", "userId", "" + b, "proxyId", "" + proxyId, "phoneNum", "010-9", "name", "박지원");
        ProxyDetailActivity detail = detail(proxyId);
        View root = detail.getWindow().getDecorView();
        until(() -> !findText(root, "박지원/").isEmpty());
        // The current user owns the request. agreeordelete on b's row accepts b, which sets the
        // state to 완료 and shows the cancel option.
        row(detail, "박지원/").findViewById(R.id.agreeordelete).performClick();
        until(() -> !findText(root, "수락 취소하기").isEmpty());
        assertEquals("완료", text(detail, R.id.state));

        actAs(b);
        ProxyDetailActivity chosen = detail(proxyId);
        // The chosen applier sees the pass view and the requester's contact details, which are the
        // fixed values request() sends.
        until(() -> chosen.findViewById(R.id.pass).getVisibility() == View.VISIBLE);
        assertEquals("010-1111-2222", text(chosen, R.id.phonenumber));
        assertEquals("req@law.example", text(chosen, R.id.mail));

        // Switched back before cancelling so the call goes out under the requester's id, while the
        // screen is the detail opened earlier.
        actAs(me);
        findText(root, "수락 취소하기").get(0).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.dialog_delete_commit).performClick();
        // After the confirm dialog, the state returns to 구하는 중 and the cancel option disappears.
        until(() -> "구하는 중".equals(text(detail, R.id.state)));
        assertTrue(findText(root, "수락 취소하기").isEmpty());
    }

    // ---- helpers

    /** waitFor, moving the clock on so that layout passes run. */
    private static void until(Callable<Boolean> condition) {
        // Each poll moves the main looper clock forward 20 ms before checking, so delayed work
        // runs between checks.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static ProxyDetailActivity detail(int proxyId) {
        // The proxyId is passed as a String, matching the extra a market row click sends.
        return open(ProxyDetailActivity.class, new Intent(context(), ProxyDetailActivity.class).putExtra("proxyId", "" + proxyId));
    }

    private static ProxyManageFragment market(MainActivity main) {
        // Clicking the proxy tab creates its fragment, which is then looked up in the fragment
        // manager. An AssertionError is thrown if it is absent.
        main.findViewById(R.id.tab_proxy).performClick();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProxyManageFragment) {
                return (ProxyManageFragment) f;
            }
        }
        throw new AssertionError("no proxy tab");
    }

    /** The rows of this test (descriptions ending in tag) on the market page of that kind. */
    private static String listed(ProxyManageFragment market, int kind, String tag) {
        List<String> rows = new ArrayList<>();
        for (Fragment f : market.getChildFragmentManager().getFragments()) {
            // Fragments without a view are skipped, so a page that has not been created yet adds
            // nothing.
            if (f instanceof ProxyItemFragment && ((ProxyItemFragment) f).kind == kind && f.getView() != null) {
                ViewGroup list = ((ProxyItemFragment) f).mRecyclerView;
                for (int i = 0; i < list.getChildCount(); i++) {
                    String descr = text(list.getChildAt(i), R.id.descr);
                    if (descr.endsWith(tag)) {
                        rows.add(descr.replace(tag, ""));
                    }
                }
            }
        }
        return String.join(" ", rows);
    }

    /** Approved at the second appCheckIn after authLawyer; the app's check data follows. */
    private static void approveMe(int userId) {
        // The appCheckIn here uses up the under-review reply, so the one inside actAs is the
        // second.
        api("authLawyer", "userId", "" + userId, "registrationNum", "2011-9", "idCardNum", "ID-9");
        api("appCheckIn", "userId", "" + userId);
        actAs(userId);
    }

    private static void actAs(int userId) {
        // Both userId and checkData are replaced, so screens built after this call act as that
        // user.
        ActivityUtil.getInstance().userId = userId;
        ActivityUtil.getInstance().checkData = ActivityUtil.getInstance().gson.fromJson(api("appCheckIn", "userId", "" + userId), CheckData.class);
    }

    private static int eventId(int userId, int caseId) throws Exception {
        // Takes the id of the second event in the case detail reply. A reply with fewer than two
        // events throws a JSONException.
        return new JSONObject(api("getCaseDetail", "userId", "" + userId, "caseId", "" + caseId, "kind", "0"))
                .getJSONArray("events").getJSONObject(1).getInt("id");
    }

    private static int request(int userId, int eventId, String descr) throws Exception {
        // Each request uses a fee of "50,000" and fixed contact details, and returns the proxyId
        // from the reply.
        return new JSONObject(api("requestProxy", "userId", "" + userId, "eventId", "" + eventId, "descr", descr, "fee", "50,000",
                "phoneNum", "010-1111-2222", "faxNum", "", "email", "req@law.example")).getInt("proxyId");
    }

    /** CaseDetailActivity as the case list opens it, on the events tab. */
    private static CaseDetailActivity caseEvents(int userId, int caseId) {
        // The case's own list entry is looked up so it can be passed as caseInfo. When no case
        // matches, the extra is simply left out.
        CaseListData list = ActivityUtil.getInstance().gson.fromJson(api("getCaseList", "userId", "" + userId, "type", "0"), CaseListData.class);
        Intent intent = new Intent(context(), CaseDetailActivity.class).putExtra("caseId", caseId).putExtra("number", 2).putExtra("flag", 1);
        for (CaseData c : list.getCases()) {
            if (c.getCaseId() == caseId) {
                intent.putExtra("caseInfo", c);
            }
        }
        CaseDetailActivity detail = open(CaseDetailActivity.class, intent);
        ((ViewGroup) detail.findViewById(R.id.segmentview)).getChildAt(2).performClick();
        return detail;
    }

    /** The proxy button of the first shown event with these contents. */
    private static View eventButton(Activity detail, String contents) {
        // Waits until the event text is shown, then returns the proxyId view inside that event's
        // row.
        until(() -> !findText(detail.getWindow().getDecorView(), contents).isEmpty());
        return row(detail, contents).findViewById(R.id.proxyId);
    }
}
