/*
 * Checks the schedule tab's calendar marks, its per-day case list and the push tab's notice list
 * under Robolectric, for a fresh user who holds every case of records.json. addAllRecords
 * registers those cases through the server and returns one {date, kind, title} triple per event,
 * and both tests derive their expected marks, lists and notice times from those triples. cells
 * renders the DatePicker onto a recording Canvas to learn where each day number was drawn and what
 * text followed it, and tapDay and assertMarks are built on it. rows binds every adapter position
 * into a new view holder, so row text is read from the adapter's data rather than from whatever
 * the RecyclerView has laid out.
 */
package com.pellevex.casemaster;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kyleduo.switchbutton.SwitchButton;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.fragment.PushFragment;
import com.pellevex.casemaster.fragment.ScheduleFragment;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.CaseListData;
import com.pellevex.casemaster.utils.ActivityUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import cn.aigestudio.datepicker.views.DatePicker;
import stubserver.ServerMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The schedule tab and the push tab, for a user with every case of records.json. */
public class ScheduleJobsTest extends AppTestSupport {

    /** Adds every record of records.json as a case of the logged-in user; its events: {date, kind, title}. */
    private static List<String[]> addAllRecords() {
        // The resource is resolved relative to the stubserver package, so the test reads the same
        // records file the server loads; the userId sent below comes from ActivityUtil, so a user
        // must already be logged in.
        JsonArray records = JsonParser.parseReader(new InputStreamReader(ServerMain.class.getResourceAsStream("records.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("records");
        List<String[]> events = new ArrayList<>();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            // The case name sent is the second element of the first party entry, parties[0][1];
            // every field goes to the server as a string.
            String answer = api("addCase", "userId", "" + ActivityUtil.getInstance().userId, "courtId", r.get("courtId").getAsString(),
                    "year", r.get("year").getAsString(), "class", r.get("class").getAsString(), "serial", r.get("serial").getAsString(),
                    "name", r.getAsJsonArray("parties").get(0).getAsJsonArray().get(1).getAsString());
            // The full answer is the assertion message, so a rejected case shows the server's
            // reply; success only needs the text "errCode":0 to appear in it.
            assertTrue(answer, answer.contains("\"errCode\":0"));
            for (JsonElement v : r.getAsJsonArray("events")) {
                JsonObject ev = v.getAsJsonObject();
                // Dates are relative to the run: with today the 10th, a dayOffset of 2 gives the
                // 12th and -3 gives the 7th. The title is taken from the record, so all events of
                // one record share its title.
                events.add(new String[]{LocalDate.now().plusDays(ev.get("dayOffset").getAsInt()).toString(),
                        ev.get("kind").getAsString(), r.get("title").getAsString()});
            }
        }
        return events;
    }

    /** Per day cell of the shown month: its centre and the marks drawn on it, as the picker draws them. */
    private static Map<Integer, List<String>> cells(DatePicker picker, Map<Integer, float[]> centres) {
        // A TreeMap keeps days in ascending order, and its toString is what the test searches for
        // a dot.
        final Map<Integer, List<String>> marks = new TreeMap<>();
        // Bitmap.createBitmap throws on a zero width or height, so the picker must already be laid
        // out. Only this drawText overload is overridden, so only text drawn through it is
        // recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888)) {
            // The most recent day number drawn. While it is still 0, text drawn before any number
            // is ignored.
            int day;

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // A purely numeric string is taken to be a day cell, and any other text belongs to
                // the last number drawn. For example, drawing "5", then "●", then "●" gives 5 →
                // [●, ●].
                if (text.matches("\\d+")) {
                    day = Integer.parseInt(text);
                    // Centres go into the caller's map, while marks are returned. If a number is
                    // drawn again, its position and marks are replaced.
                    centres.put(day, new float[]{x, y});
                    marks.put(day, new ArrayList<String>());
                } else if (day > 0) {
                    marks.get(day).add(text);
                }
            }
        };
        // draw makes every drawText call before it returns, so both maps are complete at this
        // point.
        picker.draw(canvas);
        return marks;
    }

    /**
     * Sends down at x1, then move and up at x2, 0, 10 and 20 ms apart on one y. With x1 equal to
     * x2 this is a tap; from 90% to 10% of the width it is the leftward swipe that advances the
     * picker one month.
     */
    private static void touch(View view, float x1, float y, float x2) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x2, y, 0));
    }

    private static void tapDay(DatePicker picker, int day) {
        Map<Integer, float[]> centres = new HashMap<>();
        cells(picker, centres);
        // A day that was not drawn has no centre, so centres.get returns null and this line throws
        // a NullPointerException.
        touch(picker, centres.get(day)[0], centres.get(day)[1], centres.get(day)[0]);
    }

    /** One dot per event of the day, "4+" from four events, nothing on a day without events. */
    private static void assertMarks(DatePicker picker, YearMonth month, Map<LocalDate, List<String>> titles) {
        // Every day of the month must have been drawn as a number: an undrawn day gives null,
        // which never equals the expected list, even an empty one. For example, 3 events expect
        // [●, ●, ●] and 5 events expect [4+].
        Map<Integer, List<String>> marks = cells(picker, new HashMap<Integer, float[]>());
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            int n = titles.containsKey(month.atDay(d)) ? titles.get(month.atDay(d)).size() : 0;
            // The message is the ISO date, so a failure names the day.
            assertEquals(month.atDay(d).toString(), n >= 4 ? Collections.singletonList("4+") : Collections.nCopies(n, "●"), marks.get(d));
        }
    }

    private static String label(YearMonth month) {
        // The month is not zero-padded, so month 3 yields "3월", not "03월".
        return month.getYear() + "년 " + month.getMonthValue() + "월";
    }

    /** The text of view id in each row of the list, bound by its adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list, int id) {
        // getAdapter returns a wildcard type, hence the unchecked assignment.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        // With no adapter the result is empty, so a waitFor using this keeps polling until an
        // adapter is set.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // A new holder per position reads the bound data whether or not the RecyclerView has
            // attached a child for it.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(text(holder.itemView, id));
        }
        return texts;
    }

    /** Waits until the list shows those case titles, in any order. */
    private static void waitForTitles(RecyclerView list, List<String> titles) {
        // Copying first leaves the caller's list unsorted. Sorting both sides ignores order but
        // keeps duplicates, so two events of one case on one day must show as two rows.
        List<String> want = new ArrayList<>(titles);
        Collections.sort(want);
        waitFor(() -> {
            List<String> shown = rows(list, R.id.title);
            Collections.sort(shown);
            return shown.equals(want);
        });
    }

    @Test
    public void scheduleMarksEventDaysListsADaysCasesAndReturnsToToday() {
        // Logging in must come first, because addAllRecords sends the logged-in userId.
        loginNewUser();
        // Groups event titles by date. Because the map is sorted, the later scan picks the
        // earliest qualifying day.
        Map<LocalDate, List<String>> titles = new TreeMap<>();
        for (String[] e : addAllRecords()) {
            LocalDate day = LocalDate.parse(e[0]);
            if (!titles.containsKey(day)) {
                titles.put(day, new ArrayList<String>());
            }
            titles.get(day).add(e[2]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_schedule).performClick();
        settle();
        // The schedule tab is found among the fragments the activity's manager holds after the
        // click has settled.
        ScheduleFragment schedule = fragment(main.getSupportFragmentManager().getFragments(), ScheduleFragment.class);
        View screen = schedule.getView();
        DatePicker picker = screen.findViewById(R.id.main_dp);
        TextView date = screen.findViewById(R.id.date);
        TextView placeholder = schedule.title; // the rows hold views with this id too
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        YearMonth now = YearMonth.now();
        // Waits until at least one dot has been drawn, meaning the events have reached the picker.
        waitFor(() -> cells(picker, new HashMap<Integer, float[]>()).toString().contains("●"));
        assertEquals(label(now), date.getText().toString());
        assertMarks(picker, now, titles);
        // today's events are listed as the tab opens
        waitForTitles(list, titles.get(LocalDate.now()));
        // The list is only checked once today's titles have been awaited; this needs records.json
        // to contain an event with dayOffset 0.
        assertEquals(View.VISIBLE, list.getVisibility());

        // A leftward swipe across the middle moves the picker one month forward, as the label
        // check confirms.
        touch(picker, picker.getWidth() * 0.9f, picker.getHeight() / 2f, picker.getWidth() * 0.1f);
        assertEquals(label(now.plusMonths(1)), date.getText().toString());
        assertMarks(picker, now.plusMonths(1), titles);
        // The today button returns the picker to the current month, so the scan below starts from
        // a known month.
        screen.findViewById(R.id.today).performClick();
        assertEquals(label(now), date.getText().toString());

        // a marked day from 1 to 9, asked for as yyMMdd with its leading zero
        LocalDate day = null;
        // Keeps the first date, in map order, with a day of 1 to 9 that falls in this month or the
        // next. For example, with marks on the 15th of this month and the 3rd of next month, the
        // 3rd is chosen.
        for (LocalDate d : titles.keySet()) {
            if (day == null && d.getDayOfMonth() <= 9 && !YearMonth.from(d).isBefore(now) && !YearMonth.from(d).isAfter(now.plusMonths(1))) {
                day = d;
            }
        }
        // Fails if records.json gives no such date.
        assertNotNull(day);
        // The picker is showing the current month after the today click, so one swipe reaches a
        // date in the next month.
        if (YearMonth.from(day).isAfter(now)) {
            touch(picker, picker.getWidth() * 0.9f, picker.getHeight() / 2f, picker.getWidth() * 0.1f);
        }
        tapDay(picker, day.getDayOfMonth());
        waitForTitles(list, titles.get(day));
        assertEquals(View.VISIBLE, list.getVisibility());
        // Once the day has cases, the placeholder is hidden but stays in the layout (INVISIBLE,
        // not GONE).
        assertEquals(View.INVISIBLE, placeholder.getVisibility());

        // Clicks the first attached child and expects a start for result. Its caseInfo title must
        // match the first row the adapter binds.
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rows(list, R.id.title).get(0), ((CaseData) detail.getSerializableExtra("caseInfo")).getTitle());

        // Finds the first day of that month with no events. For example, marks on the 1st and 2nd
        // give free = 3. If every day were marked, free would pass the month's length and atDay
        // would throw.
        int free = 1;
        while (titles.containsKey(YearMonth.from(day).atDay(free))) {
            free++;
        }
        tapDay(picker, free);
        // On an empty day the visibility flips: the placeholder shows and the list becomes
        // INVISIBLE.
        assertEquals(View.VISIBLE, placeholder.getVisibility());
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    /** Opens the push tab of a new main screen and waits for its rows: {content, date} lists. */
    private static List<List<String>> pushTab() {
        // A new MainActivity on each call makes the list load again. The result holds contents at
        // index 0 and dates at index 1, and waiting for at least one row means an empty push
        // history would never return.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_push).performClick();
        settle();
        RecyclerView list = fragment(main.getSupportFragmentManager().getFragments(), PushFragment.class).getView().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        List<List<String>> rows = new ArrayList<>();
        rows.add(rows(list, R.id.content));
        rows.add(rows(list, R.id.date));
        return rows;
    }

    @Test
    public void pushTabListsNoticesNewestFirstAndDropsAKindSwitchedOff() {
        // Registers the cases through addAllRecords; the userId is kept for later getCaseList and
        // getPushHistory calls.
        int userId = loginNewUser().getUserId();
        List<String[]> events = addAllRecords();
        // a notice goes out at 08:00 on its event's day (alarm time 0, the default)
        LocalDateTime now = LocalDateTime.now();
        // Expected notice times are those whose 08:00 is at or before now. An event dated today
        // counts only from 08:00 onward, so a run at 07:59 leaves it out.
        List<String> sent = new ArrayList<>();
        int delivery = 0;
        for (String[] e : events) {
            if (!LocalDate.parse(e[0]).atTime(LocalTime.of(8, 0)).isAfter(now)) {
                sent.add(LocalDate.parse(e[0]).atTime(8, 0).format(DateTimeFormatter.ofPattern("yyyy. MM. dd. HH:mm")));
                // Counts the sent notices of kind 4 for the case with that title. Those are the
                // rows expected to disappear once its kind-4 alarm is switched off.
                delivery += e[1].equals("4") && e[2].equals("손해배상(기)") ? 1 : 0;
            }
        }
        // The pattern is fixed-width and starts with the year, so reverse string order is newest
        // first.
        Collections.sort(sent, Collections.reverseOrder());
        List<List<String>> rows = pushTab();
        // The dates must match exactly, in both count and order.
        assertEquals(sent, rows.get(1));
        assertTrue(rows.get(0).toString().contains("[송달] 손해배상(기)("));

        // the case's alarm for 송달 (kind 4) switched off in its detail screen
        String json = api("getCaseList", "userId", "" + userId, "type", "0");
        CaseData caseData = null;
        // If several cases share the title, the last one wins. If none matches, caseData stays
        // null and the putExtra below throws.
        for (CaseData c : ((CaseListData) ActivityUtil.getInstance().fromJson(json, CaseListData.class)).getCases()) {
            caseData = c.getTitle().equals("손해배상(기)") ? c : caseData;
        }
        Intent intent = new Intent(context(), CaseDetailActivity.class);
        intent.putExtra("caseId", caseData.getCaseId());
        intent.putExtra("caseInfo", caseData);
        intent.putExtra("flag", 1);
        // The detail screen is built directly from an intent carrying the case, instead of being
        // reached through the list.
        CaseDetailActivity detail = Robolectric.buildActivity(CaseDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.set).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SwitchButton delivered = dialog.findViewById(R.id.sb_default4);
        // The kind-4 switch starts on, so the click below turns it off.
        assertTrue(delivered.isChecked());
        delivered.performClick();
        // Switching the alarm off is expected to remove that case's already-sent kind-4 notices
        // from the server's history, not just future ones.
        waitFor(() -> !api("getPushHistory", "userId", "" + userId).contains("[송달] 손해배상(기)("));

        rows = pushTab();
        // Only the kind-4 rows of that case go away, so the total shrinks by exactly the count
        // made above.
        assertEquals(sent.size() - delivery, rows.get(1).size());
        assertFalse(rows.get(0).toString().contains("[송달] 손해배상(기)("));
        // The case's notices of other kinds are still listed.
        assertTrue(rows.get(0).toString().contains("손해배상(기)("));
    }
}
