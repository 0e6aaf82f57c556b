// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview.OptionsPickerView): a dialog picking one of a list.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A bar with btnCancel, tvTitle and btnSubmit over a NumberPicker of the items. The three views are
 * fields of this class, as the app reads them by reflection.
 */
public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {

        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final Dialog dialog;
    private final NumberPicker picker;
    private final TextView tvTitle;
    private final TextView btnCancel;
    private final TextView btnSubmit;
    private OnOptionsSelectListener optionsSelectListener;

    public OptionsPickerView(Context context) {
        btnCancel = new TextView(context);
        btnCancel.setText("취소");
        btnCancel.setPadding(30, 30, 30, 30);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        btnSubmit = new TextView(context);
        btnSubmit.setText("확인");
        btnSubmit.setPadding(30, 30, 30, 30);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.addView(btnCancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnSubmit);

        picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.addView(bar);
        root.addView(picker);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This stub calls the listener without a null check, whereas the library skips the
                // call when none is set; the second and third indexes are always 0, as only one
                // list is shown.
                optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0);
                dialog.dismiss();
            }
        });
    }

    public void setPicker(ArrayList<T> optionsItems) {
        String[] values = new String[optionsItems.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.valueOf(optionsItems.get(i));
        }
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
    }

    public void setCyclic(boolean cyclic) {
        picker.setWrapSelectorWheel(cyclic);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener optionsSelectListener) {
        this.optionsSelectListener = optionsSelectListener;
    }

    public void show() {
        dialog.show();
    }
}
