/*
 * Robolectric tests that drive the first tab of MainActivity against the server reached through
 * the api helper. Each test makes a fresh user and cases through api calls, then builds
 * MainActivity and waits until the list fragment registered in the ActivityUtil singleton has its
 * adapter and the first tab shows its count title. Views are then clicked by their text, and
 * checks cover the tab title, the row titles, the stored sort preference and the started intents.
 * A screen started for a result is built from the intent its starter recorded, and its result is
 * handed back with receiveResult, so each step must come after the one that started it.
 */
package com.pellevex.casemaster;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.pellevex.casemaster.activity.AddCaseActivity;
import com.pellevex.casemaster.activity.AddCaseListActivity;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.activity.SearchActivity;
import com.pellevex.casemaster.activity.SubscribeActivity;
import com.pellevex.casemaster.fragment.CaseFragment;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From MainActivity's first tab: case list, add, delete and search. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaseListJobsTest extends AppTestSupport {
    /**
     * Row titles used in the order checks. The server gives these titles to the cases added by
     * userWithThreeCases: the first add gets C, the second A and the third B.
     */
    private static final String A = "손해배상(기)", B = "대여금", C = "특정경제범죄가중처벌등에관한법률위반(사기)";

    /** A new user with the cases C, A, B of records.json added in that order (set-up by api). */
    private static CheckData userWithThreeCases() {
        // A fresh login gives each test its own user id and an empty case list.
        CheckData user = loginNewUser();
        addCase(user.getUserId(), "210", "2023", "고합", "789", "홍길동");
        addCase(user.getUserId(), "210", "2023", "가합", "512345", "김철수");
        addCase(user.getUserId(), "210", "2024", "가단", "103456", "박영희");
        // The caller doesn't need the returned user, because the login has already set the app's
        // current user.
        return user;
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reading titles() before the adapter exists would throw. The wait also requires the tab
        // title to carry its count prefix before any test checks it.
        waitFor(() -> list() != null && list().recyclerViewAdapter != null && hasTitle(main, "진행중 ("));
        return main;
    }

    private static CaseFragment list() {
        // The fragment is always read from the singleton, never looked up through a MainActivity.
        return ActivityUtil.getInstance().caseFragment;
    }

    private static boolean hasTitle(Activity main, String prefix) {
        // Tab 0 carries the count, for example "진행중 (3/30)" for three cases. Matching only a
        // prefix lets openMain wait for "진행중 (" before the count is known.
        CharSequence title = ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(0).getText();
        return title != null && title.toString().startsWith(prefix);
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads the adapter's backing list, so the result follows the adapter's sort order,
        // whether or not the rows are laid out.
        for (CaseData c : list().recyclerViewAdapter.caseDatas) {
            titles.add(c.getTitle());
        }
        return titles;
    }

    /** Taps the text: the click goes to it or, as a touch would, to its nearest clickable parent. */
    private static void click(View root, String text) {
        View view = findText(root, text).get(0);
        // The first view that findText matches may not be clickable itself. The loop climbs to the
        // nearest ancestor that is, where a real touch would be handled.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Settling lets the click's follow-up work run before the caller checks anything.
        settle();
    }

    /** Sets up the activity that from has just started for a result, checking it is of type. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // The starter's recorded start-for-result intent is taken off its queue. The class name is
        // checked first, so a wrong screen fails with both names rather than a later cast error.
        Intent intent = started(from).intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent hands its extras to the new activity, as a real start
        // would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void caseListShowsCountHintAndKeepsSortOrder() {
        loginNewUser();
        MainActivity empty = openMain();
        // With no cases, the count is 0 of 30 and the warn hint is shown.
        assertTrue(hasTitle(empty, "진행중 (0/30)"));
        assertEquals(View.VISIBLE, list().warn.getVisibility());
        // The check needs the hint's top at or below the bottom of the view holder at adapter
        // position 1. For example, a footer at y 200 with height 80 needs the hint at y 280 or
        // lower.
        View footer = list().mRecyclerView.findViewHolderForAdapterPosition(1).itemView;
        int[] hint = new int[2], rows = new int[2];
        list().warn.getLocationOnScreen(hint);
        footer.getLocationOnScreen(rows);
        assertTrue("the empty hint overlaps the footer rows", hint[1] >= rows[1] + footer.getHeight());

        // A second new user gets three cases. The next openMain builds a new activity that loads
        // them.
        userWithThreeCases();
        MainActivity main = openMain();
        assertTrue(hasTitle(main, "진행중 (3/30)"));
        assertEquals(View.INVISIBLE, list().warn.getVisibility());
        // edit_pic opens the sort popup inside the fragment's view, and picking an option hides it
        // again.
        main.findViewById(R.id.edit_pic).performClick();
        View popup = list().getView().findViewById(R.id.layout_popu);
        assertEquals(View.VISIBLE, popup.getVisibility());
        click(popup, "다음 기일순");
        assertEquals(View.INVISIBLE, popup.getVisibility());
        assertEquals(Arrays.asList(A, B, C), titles());
        main.findViewById(R.id.edit_pic).performClick();
        click(popup, "접수일순");
        assertEquals(Arrays.asList(B, C, A), titles());
        // Sorting by 접수일순 gives B, C, A and is stored as sort index 2, read back here with default
        // 0.
        assertEquals(2, (int) SharedPreferencesUtils.getParam(main, "sort", 0));

        // A new MainActivity applies the stored sort index, so the order stays B, C, A without
        // using the popup.
        openMain();
        assertEquals(Arrays.asList(B, C, A), titles());

        // an account the server no longer has: an error reply with no list
        ActivityUtil util = ActivityUtil.getInstance();
        // Round-trips the check data through JSON, replacing the first userId number with -1. For
        // example, "userId":57 becomes "userId":-1, and every other field is kept.
        util.checkData = util.gson.fromJson(util.gson.toJson(util.checkData).replaceFirst("\"userId\":\\d+", "\"userId\":-1"), CheckData.class);
        // Built and settled directly instead of through openMain, whose wait requires the count
        // title.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertTrue(titles().isEmpty());
    }

    @Test
    public void addCaseThroughCourtListYearPickerAndTypedClass() {
        loginNewUser();
        MainActivity main = openMain();
        main.findViewById(R.id.add).performClick();
        // Peeking leaves the intent queued for open() to take. The same intent is needed later to
        // route the add screen's result back to main.
        Intent addIntent = shadowOf(main).peekNextStartedActivity();
        AddCaseActivity add = open(main, AddCaseActivity.class);
        View root = add.getWindow().getDecorView();

        click(root, "법원선택 >");
        AddCaseListActivity courts = open(add, AddCaseListActivity.class);
        // Court names are listed with a space on each side, so the wait and the click use the
        // padded text.
        waitFor(() -> !findText(courts.getWindow().getDecorView(), " 대법원 ").isEmpty());
        click(courts.getWindow().getDecorView(), " 대법원 ");
        courts.findViewById(R.id.save).performClick();
        // The court list answers with result code 11. That result is handed to the add screen with
        // the intent taken from the add screen's own queue.
        assertEquals(11, shadowOf(courts).getResultCode());
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 11, shadowOf(courts).getResultIntent());

        click(root, "연도선택 >");
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Sets the index to the current year minus 2024, treating the picker as counting back from
        // the current year towards 2024.
        findPicker(picker).setValue(Calendar.getInstance().get(Calendar.YEAR) - 2024);
        click(picker, "확인");
        // The case class is typed into the input dialog's three_EditText rather than picked from a
        // list.
        click(root, "직접입력 >");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.three_EditText)).setText("다");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_commit).performClick();
        ((EditText) add.findViewById(R.id.serial)).setText("24680");
        ((EditText) add.findViewById(R.id.serial_name)).setText("강민호");
        add.findViewById(R.id.addcase_commit).performClick();

        waitFor(add::isFinishing);
        // The add screen finishes with result code 2. Passing it to main with the peeked intent
        // triggers the reload that brings the count to 1/30.
        assertEquals(2, shadowOf(add).getResultCode());
        shadowOf(main).receiveResult(addIntent, 2, null);
        waitFor(() -> hasTitle(main, "진행중 (1/30)"));
        assertEquals(Collections.singletonList("손해배상(자)"), titles());
    }

    /**
     * Depth-first search that returns the first NumberPicker under view, or null if there is none.
     * The loop condition also stops at views that are not ViewGroups.
     */
    private static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = findPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void addCaseShowsErrMsgForWrongParty() {
        loginNewUser();
        MainActivity main = openMain();
        main.findViewById(R.id.add).performClick();
        AddCaseActivity add = open(main, AddCaseActivity.class);
        View root = add.getWindow().getDecorView();
        // The court and year appear as clickable texts on the add screen, so the test clicks them
        // directly instead of opening the pickers.
        click(root, "서울중앙지방법원");
        click(root, "2024");
        ((EditText) add.findViewById(R.id.serial)).setText("103456");
        ((EditText) add.findViewById(R.id.serial_name)).setText("김철수");
        click(root, "가단"); // the class picked last
        // Commit is clickable only once the court, year, class, serial and name are all set.
        assertTrue(add.findViewById(R.id.addcase_commit).isClickable());
        // Recording the count first means the wait passes only on a toast shown after this commit,
        // not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.addcase_commit).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        // The serial matches a case whose party name differs in the server's records, so the error
        // toast appears and the screen stays open.
        assertEquals("사건을 찾을 수 없습니다. 법원, 사건번호와 당사자명을 확인해주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void freeMemberPastThirtyCasesGoesToSubscribe() {
        userWithThreeCases();
        MainActivity main = openMain();
        ArrayList<CaseData> many = list().recyclerViewAdapter.caseDatas;
        // Pads the adapter's list in place with copies of the first row, from 3 entries up to 31,
        // one past the limit of 30, with no server calls.
        while (many.size() <= 30) {
            many.add(many.get(0));
        }
        main.findViewById(R.id.add).performClick();
        // Over the limit, the add button starts SubscribeActivity instead of the add screen.
        assertEquals(SubscribeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteFromSwipeMenuRemovesRow() {
        userWithThreeCases();
        MainActivity main = openMain();
        // After deletion only B and C remain, so the first row must have held A.
        View row = list().mRecyclerView.findViewHolderForAdapterPosition(0).itemView;
        swipeLeft(row);
        click(row, "삭제");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_delete_commit).performClick();
        waitFor(() -> hasTitle(main, "진행중 (2/30)"));
        assertEquals(Arrays.asList(B, C), titles());
        // The server's own list is checked too, so a row that was only dropped from the screen
        // would not pass.
        assertFalse(api("getCaseList", "userId", "" + ActivityUtil.getInstance().userId, "type", "0").contains(A));
    }

    /**
     * Sends four events 20 ms apart. DOWN is 10 px inside the right edge, two MOVEs go 100 px left
     * each, and UP repeats the last position because Math.min caps the offset at 200. With width
     * 360, x goes 350, 250, 150, 150.
     */
    private static void swipeLeft(View row) {
        long time = SystemClock.uptimeMillis();
        float x = row.getWidth() - 10, y = row.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(time, time + i * 20, actions[i], x - Math.min(i, 2) * 100, y, 0);
            row.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void searchListsMatchesAndOpensCase() {
        userWithThreeCases();
        openMain();
        // The search bar lives in the fragment's view. The search screen is started from the
        // fragment's activity, which is where the intent is recorded.
        list().getView().findViewById(R.id.layout).performClick();
        SearchActivity search = open(list().getActivity(), SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_text)).setText("박영희");
        search.findViewById(R.id.search).performClick();
        // The adapter data and the laid-out children are awaited separately, because the rows
        // appear after the data arrives.
        waitFor(() -> search.recyclerViewAdapter.caseDatas.size() == 1);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        waitFor(() -> results.getChildCount() == 1);
        assertEquals(1, findText(results, B).size());
        results.getChildAt(0).performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(CaseDetailActivity.class.getName(), open.getComponent().getClassName());
        // Clicking the result row starts CaseDetailActivity with the matched case's id in the
        // caseId extra.
        assertEquals(search.recyclerViewAdapter.caseDatas.get(0).getCaseId(), open.getIntExtra("caseId", 0));
    }
}
