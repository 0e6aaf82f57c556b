/*
 * Exercises CaseDetailActivity opened from the main case list: its rows, memo and event pages,
 * alarm switches, and moving a member's case into and out of the archive box. Cases are seeded on
 * the test server with addCase, and what the app sends is checked by reading getCaseDetail and
 * getCaseList back. The list is ActivityUtil's caseFragment, which tap() searches by row text; the
 * detail is built from the intent main started, and close() finishes it and feeds its result code
 * and intent back to main. A purchase is completed by reaching into SubscribeActivity's billing
 * client by reflection and calling its purchase listener directly.
 */
package com.pellevex.casemaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.kyleduo.switchbutton.SwitchButton;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.activity.SubscribeActivity;
import com.pellevex.casemaster.fragment.CaseFragment;
import com.pellevex.casemaster.fragment.CaseInforFragment;
import com.pellevex.casemaster.fragment.CaseInforItemFragment;
import com.pellevex.casemaster.fragment.CaseSaveBoxFragment;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The case detail, its alarms and the archive box. */
public class CaseDetailJobsTest extends AppTestSupport {
    /**
     * The titles the app shows for the two seeded cases: 2024가단103456 and 2023가합512345
     * respectively. Tests find rows and CaseData by these titles.
     */
    private static final String LOAN = "대여금", DAMAGES = "손해배상(기)";

    /**
     * Both cases are in court 210, so openMain can wait for a list of exactly two.
     */
    private static CheckData userWithTwoCases() {
        CheckData user = loginNewUser();
        addCase(user.getUserId(), "210", "2024", "가단", "103456", "박영희");
        addCase(user.getUserId(), "210", "2023", "가합", "512345", "김철수");
        return user;
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits on the adapter's data, not its views, so some rows may not be laid out yet.
        waitFor(() -> cases().recyclerViewAdapter.caseDatas.size() == 2);
        return main;
    }

    private static CaseFragment cases() {
        return ActivityUtil.getInstance().caseFragment;
    }

    /** Taps the row titled title in the list and opens the detail screen the app starts. */
    private static ActivityController<CaseDetailActivity> tap(MainActivity main, RecyclerView list, String title) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Positions that are not laid out give no ViewHolder and are skipped; peek rather than
            // get leaves the started intent on the activity's list.
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && !findText(row.itemView, title).isEmpty()) {
                row.itemView.performClick();
                Intent intent = shadowOf(main).peekNextStartedActivityForResult().intent;
                ActivityController<CaseDetailActivity> detail = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup();
                settle();
                return detail;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** The detail's footer row (free or pay), scrolled into view. */
    private static View footer(CaseDetailActivity detail, int id) {
        RecyclerView rows = detail.findViewById(R.id.recycler_view);
        // The footer is the adapter's last item; scrolling first is needed because a holder exists
        // only for laid-out positions. id then picks its free or pay view.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        settle();
        return rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1).itemView.findViewById(id);
    }

    /** Closes the detail as the user does (back icon) and hands its result to the list. */
    private static void close(MainActivity main, ActivityController<CaseDetailActivity> detail, int expected) {
        ShadowActivity shadow = shadowOf(detail.get());
        // The detail may already be finishing (after pay), so the back icon is clicked only
        // otherwise. The lifecycle is then driven to destroy so work done on pause or stop runs,
        // which the memo checks depend on.
        if (!detail.get().isFinishing()) {
            detail.get().findViewById(R.id.ic_back).performClick();
        }
        assertTrue(detail.get().isFinishing());
        assertEquals(expected, shadow.getResultCode());
        detail.pause().stop().destroy();
        // Passing the detail's own intent lets main match the result to the request it made.
        shadowOf(main).receiveResult(detail.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static String detailOf(CheckData user, int caseId) {
        return api("getCaseDetail", "userId", "" + user.getUserId(), "caseId", "" + caseId, "kind", "0");
    }

    @Test
    public void caseDetailShowsRowsMemoAndEventsAndHandsTheCaseBack() {
        CheckData user = userWithTwoCases();
        MainActivity main = openMain();
        CaseData loan = caseTitled(LOAN);
        // The memo is posted after the list loads but before the detail opens, so the memo page
        // shows "첫 메모" from the server.
        api("postCaseMemo", "userId", "" + user.getUserId(), "caseId", "" + loan.getCaseId(), "memo", "첫 메모");
        ActivityController<CaseDetailActivity> detail = tap(main, cases().mRecyclerView, LOAN);
        View root = detail.get().getWindow().getDecorView();
        assertEquals(LOAN, text(detail.get(), R.id.title));
        assertEquals(1, findText(root, "2024가단103456").size());
        assertEquals(1, findText(root, "민사제2부").size());
        // A user with no membership sees the free footer.
        assertEquals(View.VISIBLE, footer(detail.get(), R.id.free).getVisibility());

        // Segment 1 is the memo page and segment 2 the events page, which has six kind tabs, the
        // last being "법원".
        segment(detail.get(), 1);
        EditText memo = detail.get().findViewById(R.id.posttext);
        waitFor(() -> "첫 메모".equals(memo.getText().toString()));
        memo.setText("변론 준비 자료 요청");

        segment(detail.get(), 2);
        TabLayout kinds = detail.get().findViewById(R.id.tablayout);
        assertEquals(6, kinds.getTabCount());
        assertEquals("법원", kinds.getTabAt(5).getText().toString());
        waitFor(() -> !findText(root, "원고 박영희 준비서면 제출").isEmpty());
        kinds.getTabAt(5).select();
        CaseInforFragment events = fragment(detail.get().getSupportFragmentManager().getFragments(), CaseInforFragment.class);
        // Page 0 lists 5 events, page 1 lists 2 and page 5 lists 1; shown gives -1 until a page is
        // built, so waitFor keeps polling.
        waitFor(() -> shown(events, 0) == 5 && shown(events, 1) == 2 && shown(events, 5) == 1);
        detail.recreate(); // turned: the restored pages ask for this case again
        // The fragment is looked up again because the old reference belongs to the destroyed
        // instance.
        CaseInforFragment restored = fragment(detail.get().getSupportFragmentManager().getFragments(), CaseInforFragment.class);
        waitFor(() -> fragment(restored.getChildFragmentManager().getFragments(), CaseInforItemFragment.class).mRecyclerView.getAdapter().getItemCount() == 5);

        // A plain close returns 99; its intent carries the case under "caseInfo" and its position
        // in main's list under "number".
        close(main, detail, 99);
        Intent back = shadowOf(detail.get()).getResultIntent();
        assertEquals(LOAN, ((CaseData) back.getSerializableExtra("caseInfo")).getTitle());
        assertEquals(cases().recyclerViewAdapter.caseDatas.indexOf(loan), back.getIntExtra("number", -1));
        // The typed memo is never saved by a button; it reaches the server only after the detail
        // closes.
        waitFor(() -> detailOf(user, loan.getCaseId()).contains("\"memo\":\"변론 준비 자료 요청\""));

        ActivityController<CaseDetailActivity> again = tap(main, cases().mRecyclerView, LOAN);
        // With the memo page's load failing, closing must not overwrite the saved memo with the
        // empty field, as the check after settle shows.
        serverDown(() -> { // the memo does not load; leaving keeps the saved one
            segment(again.get(), 1);
            settle();
        });
        close(main, again, 99);
        settle();
        assertTrue(detailOf(user, loan.getCaseId()).contains("\"memo\":\"변론 준비 자료 요청\""));
    }

    @Test
    public void alarmSwitchesSendEachKindOnAndOff() {
        CheckData user = userWithTwoCases();
        MainActivity main = openMain();
        ActivityController<CaseDetailActivity> detail = tap(main, cases().mRecyclerView, DAMAGES);
        // The set button opens the alarm dialog with five switches, all on; turning each off sends
        // an update, so the server's push list becomes [0,0,0,0,0], then turning the third back on
        // gives [0,0,1,0,0].
        detail.get().findViewById(R.id.set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        int[] ids = {R.id.sb_default1, R.id.sb_default2, R.id.sb_default3, R.id.sb_default4, R.id.sb_default5};
        for (int id : ids) {
            SwitchButton sb = dialog.findViewById(id);
            assertTrue(sb.isChecked());
            sb.performClick();
            settle();
        }
        waitFor(() -> api("getCaseList", "userId", "" + user.getUserId(), "type", "0").contains("\"push\":[0,0,0,0,0]"));
        ((SwitchButton) dialog.findViewById(R.id.sb_default3)).performClick();
        waitFor(() -> api("getCaseList", "userId", "" + user.getUserId(), "type", "0").contains("\"push\":[0,0,1,0,0]"));
        close(main, detail, 99);
        CaseData back = (CaseData) shadowOf(detail.get()).getResultIntent().getSerializableExtra("caseInfo");
        // The case handed back to the list carries the same push list the server holds.
        assertEquals(Arrays.asList(0, 0, 1, 0, 0), back.getPush());
    }

    @Test
    public void archiveBoxIsForMembersWhoMoveCasesInAndOut() throws Exception {
        CheckData user = userWithTwoCases();
        MainActivity main = openMain();
        // The box fragment sits under the first fragment's child manager; for a non-member,
        // memberupdate is visible and the list invisible.
        CaseSaveBoxFragment box = fragment(main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments(), CaseSaveBoxFragment.class);
        View memberupdate = box.getView().findViewById(R.id.memberupdate);
        assertEquals(View.VISIBLE, memberupdate.getVisibility());
        assertEquals(View.INVISIBLE, box.getView().findViewById(R.id.recycler_view).getVisibility());

        // Upgrade: a paid purchase reaches the app through the billing client's listener.
        memberupdate.performClick();
        // memberupdate starts SubscribeActivity for a result from main; buyPlus120 finishes it and
        // returns 33, after which memberupdate is hidden.
        buyPlus120(main);
        assertEquals(View.INVISIBLE, memberupdate.getVisibility());

        // In: the detail footer of a case in progress.
        ActivityController<CaseDetailActivity> detail = tap(main, cases().mRecyclerView, LOAN);
        // For a member, the pay footer reads "보관함으로 이동"; clicking it finishes the detail with code
        // 31, and main moves the case from the case list to the box, which the server's type 1
        // list confirms.
        View pay = footer(detail.get(), R.id.pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertEquals(1, findText(pay, "보관함으로 이동").size());
        pay.performClick();
        waitFor(() -> detail.get().isFinishing());
        close(main, detail, 31);
        RecyclerView boxList = box.getView().findViewById(R.id.recycler_view);
        waitFor(() -> box.recyclerViewAdapter.caseDatas.size() == 1 && cases().recyclerViewAdapter.caseDatas.size() == 1);
        assertEquals(View.VISIBLE, boxList.getVisibility());
        assertTrue(api("getCaseList", "userId", "" + user.getUserId(), "type", "1").contains(LOAN));

        // Out: the footer of the boxed case.
        settle();
        // The boxed case is tapped in the box's own list; its footer reads "진행중인 사건으로 이동", and the
        // same code 31 moves it back, leaving the box empty with warn shown.
        ActivityController<CaseDetailActivity> boxed = tap(main, boxList, LOAN);
        View back = footer(boxed.get(), R.id.pay);
        assertEquals(1, findText(back, "진행중인 사건으로 이동").size());
        back.performClick();
        waitFor(() -> boxed.get().isFinishing());
        close(main, boxed, 31);
        waitFor(() -> box.recyclerViewAdapter.caseDatas.isEmpty() && cases().recyclerViewAdapter.caseDatas.size() == 2);
        assertEquals(View.VISIBLE, box.warn.getVisibility());
        assertFalse(api("getCaseList", "userId", "" + user.getUserId(), "type", "1").contains(LOAN));
    }

    /** SubscribeActivity, opened for a result by host: buys PLUS120 with a paid purchase made here. */
    private static void buyPlus120(Activity host) throws Exception {
        // Peeks the intent so the host's list keeps it; the plan button is clicked only once it is
        // enabled.
        Intent subscribe = shadowOf(host).peekNextStartedActivityForResult().intent;
        ActivityController<SubscribeActivity> sub = Robolectric.buildActivity(SubscribeActivity.class, subscribe).setup();
        View plus120 = sub.get().findViewById(R.id.btn_plus_120);
        waitFor(plus120::isEnabled);
        plus120.performClick();
        // The billing stand-in never pays: the store's answer is handed to the app's listener here.
        BillingClient client = (BillingClient) field(field(sub.get(), "billingWrapper"), "billingClient");
        PurchasesUpdatedListener store = (PurchasesUpdatedListener) field(client, "purchasesUpdatedListener");
        store.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(new Purchase(System.currentTimeMillis(), "GPA.1234-5678", 1, "", "token-1")));
        waitFor(() -> sub.get().isFinishing());
        // After the purchase, the membership is 4 in the shared CheckData and the subscription
        // screen returns code 33, which the host then receives.
        assertEquals(4, ActivityUtil.getInstance().checkData.getIsMembership());
        assertEquals(33, shadowOf(sub.get()).getResultCode());
        shadowOf(host).receiveResult(subscribe, 33, null);
    }

    @Test
    public void subscribingFromTheDetailShowsTheBoxRowAndAGoneCaseShowsErrMsg() throws Exception {
        // Here the free footer starts SubscribeActivity from the detail itself, and after the
        // purchase the same detail shows the pay footer.
        CheckData user = userWithTwoCases();
        MainActivity main = openMain();
        ActivityController<CaseDetailActivity> detail = tap(main, cases().mRecyclerView, DAMAGES);
        footer(detail.get(), R.id.free).performClick();
        buyPlus120(detail.get());
        View pay = footer(detail.get(), R.id.pay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // The case is deleted on the server before pay is clicked, so the move gets the toast "사건을
        // 찾을 수 없습니다" and the detail stays open.
        api("deleteCase", "userId", "" + user.getUserId(), "caseId", "" + caseTitled(DAMAGES).getCaseId());
        pay.performClick();
        waitFor(() -> "사건을 찾을 수 없습니다".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.get().isFinishing());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Taps a segment of the SegmentView (its children, in order). */
    private static void segment(CaseDetailActivity detail, int position) {
        ((ViewGroup) detail.findViewById(R.id.segmentview)).getChildAt(position).performClick();
        settle();
    }

    private static CaseData caseTitled(String title) {
        // Searches main's list data rather than its views, so rows off screen are found too.
        for (CaseData c : cases().recyclerViewAdapter.caseDatas) {
            if (title.equals(c.getTitle())) {
                return c;
            }
        }
        throw new AssertionError("no case " + title);
    }

    /** Events listed on the kind page, or -1 before it is built. */
    private static int shown(CaseInforFragment events, int page) {
        // The page index is the tab index, and the same fragments back both.
        RecyclerView list = ((CaseInforItemFragment) events.fragmentsList.get(page)).mRecyclerView;
        return list == null ? -1 : list.getAdapter().getItemCount();
    }
}
