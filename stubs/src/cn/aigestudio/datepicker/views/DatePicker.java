// Stand-in for AigeStudio DatePicker, modified variant (cn.aigestudio.datepicker.views.DatePicker): a month grid.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;

import cn.aigestudio.datepicker.bizs.decors.DPDecor;
import cn.aigestudio.datepicker.cons.DPMode;

/**
 * A weekday header over the days of one month, Sunday first, in 4, 5 or 6 rows as the month needs.
 * A tap on a day reports it; a horizontal swipe shows the next or previous month.
 */
public class DatePicker extends View {

    public interface OnDatePickedListener {

        void onDatePicked(String date, Region region);
    }

    private static final String[] WEEK = {"일", "월", "화", "수", "목", "금", "토"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDecorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private int year;
    private int month;
    private boolean todayDisplay;
    private OnDatePickedListener onDatePickedListener;
    private MonthView.OnDateChangeListener onDateChangeListener;
    private DPDecor decor;
    private float downX;
    private float downY;

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mDecorPaint.setTextAlign(Paint.Align.CENTER);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
    }

    /** Shows the month (1-12) of the year and reports the change. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        if (onDateChangeListener != null) {
            onDateChangeListener.onYearChange(year);
            onDateChangeListener.onMonthChange(month);
        }
        invalidate();
    }

    /**
     * Empty in this stub, so the setting has no effect, whereas the library's setting turns the
     * festival text under each day on or off.
     */
    public void setFestivalDisplay(boolean display) {
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        invalidate();
    }

    /**
     * Empty in this stub, unlike the library, where it turns the holiday marks on the days on or
     * off.
     */
    public void setHolidayDisplay(boolean display) {
    }

    /**
     * Empty in this stub, unlike the library, where it turns the marks on deferred working days on
     * or off.
     */
    public void setDeferredDisplay(boolean display) {
    }

    /**
     * The mode is ignored here: a tap always reports one day, whereas the library picks days as
     * the set mode says.
     */
    public void setMode(DPMode mode) {
    }

    /**
     * The stub does no mode check; the library throws unless setMode was first called with SINGLE.
     */
    public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener) {
        this.onDatePickedListener = onDatePickedListener;
    }

    public void setOnDateChangeListener(MonthView.OnDateChangeListener onDateChangeListener) {
        this.onDateChangeListener = onDateChangeListener;
    }

    public void setDPDecor(DPDecor decor) {
        this.decor = decor;
        invalidate();
    }

    /** Weekday of the 1st, 0 for Sunday. */
    private int firstDayOffset() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        return (firstDayOffset() + daysInMonth() + 6) / 7;
    }

    private int headerHeight() {
        return getHeight() / 8;
    }

    /** The cell of the day (1-based) of the shown month. */
    private Rect cellRect(int day) {
        int index = firstDayOffset() + day - 1;
        int cellWidth = getWidth() / 7;
        int cellHeight = (getHeight() - headerHeight()) / rows();
        int left = index % 7 * cellWidth;
        int top = headerHeight() + index / 7 * cellHeight;
        return new Rect(left, top, left + cellWidth, top + cellHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width * 6 / 7 + width / 14, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        int cellWidth = getWidth() / 7;
        float textSize = Math.min(cellWidth, (getHeight() - headerHeight()) / rows()) / 3f;
        mPaint.setTextSize(textSize);
        mPaint.setColor(Color.parseColor("#888888"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], i * cellWidth + cellWidth / 2f, headerHeight() / 2f + textSize / 3, mPaint);
        }
        Calendar today = Calendar.getInstance();
        boolean thisMonth = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) + 1 == month;
        for (int day = 1; day <= daysInMonth(); day++) {
            Rect rect = cellRect(day);
            if (todayDisplay && thisMonth && today.get(Calendar.DAY_OF_MONTH) == day) {
                mPaint.setColor(Color.parseColor("#DCE9F9"));
                canvas.drawCircle(rect.centerX(), rect.centerY() - textSize / 3, textSize, mPaint);
            }
            mPaint.setColor(Color.parseColor("#333333"));
            canvas.drawText(String.valueOf(day), rect.centerX(), rect.centerY(), mPaint);
            if (decor != null) {
                decor.drawDecorT(canvas, rect, mDecorPaint, year + "-" + month + "-" + day, rows());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    // a swipe to the left shows the next month, to the right the previous one
                    int next = year * 12 + month - 1 + (dx < 0 ? 1 : -1);
                    setDate(next / 12, next % 12 + 1);
                } else {
                    pick(event.getX(), event.getY());
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void pick(float x, float y) {
        for (int day = 1; day <= daysInMonth(); day++) {
            Rect rect = cellRect(day);
            if (rect.contains((int) x, (int) y)) {
                if (onDatePickedListener != null) {
                    onDatePickedListener.onDatePicked(year + "-" + month + "-" + day, new Region(rect));
                }
                return;
            }
        }
    }
}
