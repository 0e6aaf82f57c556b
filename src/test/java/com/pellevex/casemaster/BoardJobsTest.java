/*
 * Drives the discussion board from MainActivity's board tab under Robolectric. Posts, nicknames
 * and lawyer approval are set up directly on the test server through api(), and results are
 * checked through the board title, the texts on screen and saved preferences. A child screen is
 * built by hand from the intent its parent started for a result, and its result code is then fed
 * back to the parent with receiveResult, so each step runs in this order: click, started(), build,
 * act, receiveResult. Titles and nicknames carry System.nanoTime, so posts and names left on the
 * shared server by other tests never match.
 */
package com.pellevex.casemaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pellevex.casemaster.activity.AddCourtsDiscussListActivity;
import com.pellevex.casemaster.activity.AuthenticationActivity;
import com.pellevex.casemaster.activity.BbsListActivity;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.activity.DiscussDetailActivity;
import com.pellevex.casemaster.activity.PostDiscussActivity;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a board; writing, editing and deleting a post; reading a post; from the board tab. */
public class BoardJobsTest extends AppTestSupport {

    /** A second account (another install) with a nickname; returns its userId. */
    private static String otherWriter(String nickname) {
        // otherAccount registers with a fresh uuid, so the account belongs to a different install
        // than the one loginNewUser uses; its nickname is set through the API rather than through
        // the app's nickname dialog.
        String userId = "" + otherAccount(newEmail());
        api("setNickname", "userId", userId, "nickname", nickname);
        return userId;
    }

    /**
     * The body is the title plus " 본문", which readPostAndComment waits for on the detail screen;
     * the raw JSON answer is returned so that test can read the postId from it.
     */
    private static String post(String userId, String courtId, String sectionId, String title) {
        return api("submitPost", "userId", userId, "courtId", courtId, "sectionId", sectionId, "title", title, "mainText", title + " 본문");
    }

    /**
     * setup() runs the activity through create, start and resume; settle only gives the board's
     * first request 400 ms, so callers still waitFor the posts they expect.
     */
    private static MainActivity openBoard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_discuss).performClick();
        settle();
        return main;
    }

    /**
     * Matching is on the whole text of a TextView, so a search string must carry any spaces the
     * view shows, as " 서울중앙지방법원 " does.
     */
    private static boolean shows(Activity activity, String text) {
        return !findText(activity.getWindow().getDecorView(), text).isEmpty();
    }

    /**
     * Reading R.id.title inside go_select keeps any other view with the same id elsewhere in the
     * window from being read.
     */
    private static String boardTitle(MainActivity main) {
        return text(main.findViewById(R.id.go_select), R.id.title);
    }

    /** Clicks the text's nearest view that listens for clicks (the text itself or its row). */
    private static void tap(Activity activity, String text) {
        // Uses the first match in drawing order and walks up its parents until one has a click
        // listener, so a row's own listener is found when the text view itself has none.
        View view = findText(activity.getWindow().getDecorView(), text).get(0);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        click(view);
    }

    private static void click(View view) {
        // Every click is followed by settle so the requests it triggers can answer before the next
        // assertion.
        view.performClick();
        settle();
    }

    /** The writer's menu (dialog_deleteoredit) of the row holding text, then its button. */
    private static void menu(Activity activity, String text, int button) {
        // In a row, R.id.delete opens the writer's dialog rather than deleting; the latest dialog
        // is that menu, and button is then its R.id.edit or R.id.delete.
        click(row(activity, text).findViewById(R.id.delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(button));
    }

    @Test
    public void chooseBoard() {
        // Three posts in two courts: court "210" sections 2101 and 2102 and court "280" section
        // 2801, so the unfiltered board shows the posts from both courts and the filtered one
        // shows only 210/2101.
        String other = otherWriter("가" + System.nanoTime());
        String tag = " " + System.nanoTime();
        post(other, "210", "2101", "중앙1" + tag);
        post(other, "210", "2102", "중앙2" + tag);
        post(other, "280", "2801", "대전" + tag);
        loginNewUser();
        MainActivity main = openBoard();
        waitFor(() -> shows(main, "대전" + tag) && shows(main, "중앙1" + tag));
        // With no discussCourtsId saved yet, the board is unfiltered and titled "전체".
        assertEquals("전체", boardTitle(main));

        click(main.findViewById(R.id.go_select));
        IntentForResult select = started(main);
        Activity courts = Robolectric.buildActivity(AddCourtsDiscussListActivity.class, select.intent).setup().get();
        waitFor(() -> shows(courts, " 서울중앙지방법원 "));
        tap(courts, " 서울중앙지방법원 ");
        IntentForResult board = started(courts);
        BbsListActivity sections = Robolectric.buildActivity(BbsListActivity.class, board.intent).setup().get();
        waitFor(() -> shows(sections, "민사1부"));
        assertTrue(shows(sections, "형사1부"));
        tap(sections, "민사1부");
        // Tapping a section finishes BbsListActivity at once and saves "courtId,sectionId", here
        // "210,2101", before any result reaches the parents.
        assertTrue(sections.isFinishing());
        assertEquals("210,2101", SharedPreferencesUtils.getParam(main, "discussCourtsId", ""));
        // The result chain runs backwards: the court list receives RESULT_OK and finishes, then
        // main receives the court list's code and reloads, filtered and retitled.
        shadowOf(courts).receiveResult(board.intent, Activity.RESULT_OK, null);
        assertTrue(courts.isFinishing());
        shadowOf(main).receiveResult(select.intent, shadowOf(courts).getResultCode(), null);
        waitFor(() -> "서울중앙지방법원 민사1부".equals(boardTitle(main)));
        waitFor(() -> shows(main, "중앙1" + tag));
        assertTrue(!shows(main, "중앙2" + tag) && !shows(main, "대전" + tag));

        click(main.findViewById(R.id.go_select));
        select = started(main);
        Activity again = Robolectric.buildActivity(AddCourtsDiscussListActivity.class, select.intent).setup().get();
        // Saving the court list with no choice stores "0,0", which main shows as the unfiltered
        // board again, titled "전체" and listing the court 280 post.
        click(again.findViewById(R.id.save));
        assertEquals("0,0", SharedPreferencesUtils.getParam(main, "discussCourtsId", ""));
        shadowOf(main).receiveResult(select.intent, shadowOf(again).getResultCode(), null);
        waitFor(() -> "전체".equals(boardTitle(main)) && shows(main, "대전" + tag));
    }

    @Test
    public void caseDepartmentSignOpensItsBoard() {
        // The case is added in court 210 with number 2023가합512345; the list shows it under the
        // title "손해배상(기)".
        loginNewUser();
        addCase(ActivityUtil.getInstance().userId, "210", "2023", "가합", "512345", "김철수");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shows(main, "손해배상(기)"));
        tap(main, "손해배상(기)");
        IntentForResult detail = started(main);
        CaseDetailActivity caseDetail = Robolectric.buildActivity(CaseDetailActivity.class, detail.intent).setup().get();
        waitFor(() -> shows(caseDetail, "재판부"));
        // The sign in the "재판부" row is visible for this case; clicking it finishes the detail, and
        // once main receives its code the board switches to that department and saves "210,2101".
        View sign = row(caseDetail, "재판부").findViewById(R.id.sign);
        assertEquals(View.VISIBLE, sign.getVisibility());
        click(sign);
        assertTrue(caseDetail.isFinishing());
        shadowOf(main).receiveResult(detail.intent, shadowOf(caseDetail).getResultCode(), null);
        waitFor(() -> "서울중앙지방법원 민사1부".equals(boardTitle(main)));
        assertEquals("210,2101", SharedPreferencesUtils.getParam(main, "discussCourtsId", ""));
    }

    @Test
    public void writeEditDeletePost() {
        // This nickname is first taken by another account, so the app's duplicate check toasts "이미
        // 존재하는 필명입니다" and keeps the dialog open.
        String taken = "나" + System.nanoTime();
        otherWriter(taken);
        loginNewUser();
        // A preset discussCourtsId makes the board open already filtered, titled "대전지방법원 민사1부".
        SharedPreferencesUtils.setParam(context(), "discussCourtsId", "280,2801");
        MainActivity main = openBoard();
        waitFor(() -> "대전지방법원 민사1부".equals(boardTitle(main)));

        // With no nickname saved, writediscuss opens the nickname dialog instead of starting the
        // editor.
        click(main.findViewById(R.id.writediscuss));
        Dialog name = ShadowDialog.getLatestDialog();
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.nametext)).setText(taken);
        click(name.findViewById(R.id.dialog_commit));
        waitForToast("이미 존재하는 필명입니다");
        assertTrue(name.isShowing());
        String mine = "다" + System.nanoTime();
        ((EditText) name.findViewById(R.id.nametext)).setText(mine);
        click(name.findViewById(R.id.dialog_commit));
        waitFor(() -> !name.isShowing());
        assertEquals(mine, SharedPreferencesUtils.getParam(main, "nickName", ""));
        // A second MainActivity is built while requests go to port 1, so the board load fails with
        // the network toast; writing still starts PostDiscussActivity because the nickname is now
        // saved locally.
        serverDown(() -> { // the board did not load: writing still opens
            MainActivity offline = openBoard();
            waitForToast("네트워크 오류입니다");
            click(offline.findViewById(R.id.writediscuss));
            assertEquals(PostDiscussActivity.class.getName(), started(offline).intent.getComponent().getClassName());
        });

        click(main.findViewById(R.id.writediscuss));
        IntentForResult write = started(main);
        PostDiscussActivity editor = Robolectric.buildActivity(PostDiscussActivity.class, write.intent).setup().get();
        // Saving with an empty title and then with an empty body gives the matching toast each
        // time; the title is checked first.
        click(editor.findViewById(R.id.save));
        waitForToast("제목을 입력하세요");
        String title = "새 글 " + System.nanoTime();
        type(editor, R.id.title, title);
        click(editor.findViewById(R.id.save));
        waitForToast("내용을 입력하세요");
        type(editor, R.id.posttext, "기일 변경 문의");
        // A save that fails with the server down toasts the network error and leaves the editor
        // open, so the same editor can save again once the address is restored.
        serverDown(() -> {
            click(editor.findViewById(R.id.save));
            waitForToast("네트워크 오류입니다");
        });
        assertFalse(editor.isFinishing());
        click(editor.findViewById(R.id.save));
        waitFor(editor::isFinishing);
        // A new post finishes the editor with result code 124, which main needs in order to reload
        // the board.
        assertEquals(124, shadowOf(editor).getResultCode());
        shadowOf(main).receiveResult(write.intent, 124, null);
        waitFor(() -> shows(main, title));

        // Edit from the row menu starts the editor with the extra "action" set to 1 and the post's
        // body already filled in.
        menu(main, title, R.id.edit);
        IntentForResult edit = started(main);
        assertEquals(1, edit.intent.getIntExtra("action", 0));
        PostDiscussActivity editing = Robolectric.buildActivity(PostDiscussActivity.class, edit.intent).setup().get();
        assertEquals("기일 변경 문의", ((EditText) editing.findViewById(R.id.posttext)).getText().toString());
        type(editing, R.id.title, title + " 수정");
        click(editing.findViewById(R.id.save));
        waitFor(editing::isFinishing);
        shadowOf(main).receiveResult(edit.intent, shadowOf(editing).getResultCode(), null);
        // Because matching is on exact text, the old title is not found inside the edited one, so
        // its absence shows the row was replaced.
        waitFor(() -> shows(main, title + " 수정") && !shows(main, title));

        menu(main, title + " 수정", R.id.delete);
        waitFor(() -> !shows(main, title + " 수정"));
    }

    /** Set-up: this user's lawyer authentication submitted and approved (second check-in). */
    private static void approvedLawyer() {
        // authLawyer submits the authentication, and the review is approved at the second
        // check-in, so the first appCheckIn answer is ignored; the second answer's CheckData is
        // stored both in ActivityUtil and in the "checkdata" preference.
        String userId = "" + ActivityUtil.getInstance().userId;
        api("setNickname", "userId", userId, "nickname", "라" + System.nanoTime());
        api("authLawyer", "userId", userId, "registrationNum", "12345", "idCardNum", "2020-01-01");
        api("appCheckIn", "userId", userId);
        String json = api("appCheckIn", "userId", userId);
        ActivityUtil.getInstance().checkData = ActivityUtil.getInstance().gson.fromJson(json, CheckData.class);
        SharedPreferencesUtils.setParam(context(), "checkdata", json);
    }

    @Test
    public void readPostAndComment() {
        // Another account writes the post and one comment; the viewer is an approved lawyer, so
        // tapping the post opens DiscussDetailActivity directly.
        String other = otherWriter("마" + System.nanoTime());
        String title = "질문 " + System.nanoTime();
        int postId = ActivityUtil.getInstance().gson.fromJson(post(other, "210", "2101", title), com.pellevex.casemaster.model.Post.class).getPostId();
        api("submitComment", "userId", other, "postId", "" + postId, "mainText", "다른 변호사 댓글");
        loginNewUser();
        approvedLawyer();
        MainActivity main = openBoard();
        waitFor(() -> shows(main, title));
        tap(main, title);
        IntentForResult open = started(main);
        assertEquals(DiscussDetailActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(0, open.intent.getFlags());
        DiscussDetailActivity detail = Robolectric.buildActivity(DiscussDetailActivity.class, open.intent).setup().get();
        waitFor(() -> shows(detail, title) && shows(detail, title + " 본문") && shows(detail, "다른 변호사 댓글"));
        // Another user's comment keeps its menu button INVISIBLE, so only the viewer's own
        // comments can be edited or deleted.
        assertEquals(View.INVISIBLE, row(detail, "다른 변호사 댓글").findViewById(R.id.delete).getVisibility());

        type(detail, R.id.comment, "내 댓글");
        click(detail.findViewById(R.id.commit));
        waitFor(() -> shows(detail, "내 댓글"));
        // Edit from a comment's menu loads its text back into R.id.comment, and the next commit
        // replaces that comment instead of adding a new one.
        menu(detail, "내 댓글", R.id.edit);
        assertEquals("내 댓글", ((EditText) detail.findViewById(R.id.comment)).getText().toString());
        type(detail, R.id.comment, "고친 댓글");
        click(detail.findViewById(R.id.commit));
        waitFor(() -> shows(detail, "고친 댓글") && !shows(detail, "내 댓글"));
        menu(detail, "고친 댓글", R.id.delete);
        waitFor(() -> !shows(detail, "고친 댓글") && shows(detail, "다른 변호사 댓글"));
    }

    @Test
    public void tapFollowsLawyerState() {
        // With no lawyer authentication, tapping a post starts AuthenticationActivity instead of
        // the detail.
        String title = "상태 " + System.nanoTime();
        post(otherWriter("바" + System.nanoTime()), "211", "2111", title);
        loginNewUser();
        MainActivity main = openBoard();
        waitFor(() -> shows(main, title));
        tap(main, title);
        assertEquals(AuthenticationActivity.class.getName(), started(main).intent.getComponent().getClassName());

        // Submitted as AuthenticationActivity does: under review until the second check-in.
        api("authLawyer", "userId", "" + ActivityUtil.getInstance().userId, "registrationNum", "12345", "idCardNum", "2020-01-01");
        // setHasAuthLawyer(1) marks the submission locally; while the server still reports the
        // review, a tap toasts "심사중" and starts nothing.
        ActivityUtil.getInstance().checkData.setHasAuthLawyer(1);
        tap(main, title);
        waitForToast("심사중");
        assertTrue(shadowOf(main).peekNextStartedActivityForResult() == null);
        // No api call comes between the two taps, so the detail opening on the second tap shows
        // the approval reaching the app through requests made by the app itself.
        tap(main, title);
        Intent detail = started(main).intent;
        assertEquals(DiscussDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(0, detail.getFlags());
    }
}
