// Stand-in for AigeStudio DatePicker, modified variant (cn.aigestudio.datepicker.views.MonthView): holds the month change listener.
package cn.aigestudio.datepicker.views;

public class MonthView {

    public interface OnDateChangeListener {

        void onYearChange(int year);

        void onMonthChange(int month);
    }
}
