/*
 * Collects the details of a new court case and sends them to a server. The user picks a court, a
 * case year and a case class from rows of tags, and types a serial and a name. The court row is
 * built in setOneData, the class row in setThreeData, and the year row lives in fixed TextViews.
 * Recent courts, years and classes are kept as JSON in SharedPreferences under "one_save",
 * "two_save" and "three_save", most recent first, and each change reorders that list and rebuilds
 * its row. After every change onSateChange decides whether the commit button can be pressed, and a
 * press queues one NoHttp GET request whose reply either closes the screen or shows the server's
 * message.
 */
package com.pellevex.casemaster.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.Court;
import com.pellevex.casemaster.model.MyData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.google.gson.Gson;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.next.tagview.TagCloudView;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCaseActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The "what" code given to the request queue with the commit request; onSucceed switches on it
     * to tell this reply apart.
     */
    public static final int COMMIT_WHAT = 1;

    private LinearLayout agreeLayout;

    /**
     * Id of the chosen court, sent as courtId; -1 means no court is picked yet and keeps the
     * commit button off.
     */
    private int OneId = -1;
    private boolean flag1 = true;

    private EditText three_EditText;
    private Handler mHandler = new Handler();
    private TextView one_one,one_two,one_three,one_four,one_five,one_more,cancle;
    private TextView two_one,two_two,two_three,two_four,two_five,two_six,two_more;
    private TextView three_one,three_two,three_three,three_four,three_five,three_six,three_more;
    private TextView commit ;
    private TextView go_commit;
    private EditText serial;
    private EditText serial_name;
    private LinearLayout cancle_layout;
    private TagCloudView tagOne;
    private TagCloudView tagTwo;
    private LayoutInflater mInflater;
    private ScrollView mScrollView;
    private TextView one_save;
    private TextView two_save;
    private TextView three_save;
    private TextView addcase_commit;
    private LinearLayout activityRootView;
    /**
     * Set to false while a tag row is being rebuilt and back to true 500 ms later; the keyboard
     * layout listener in setPanding scrolls only while it is true.
     */
    private boolean flag = false;

    /**
     * Recent-choice lists for court, year and class; index order is display order, so index 0
     * fills the first tag.
     */
    private MyData myDataOne;
    private MyData myDataTwo;
    private MyData myDataThree;
    /**
     * Which field last had the user's attention: 0 at start, 1 for serial (also set when the class
     * dialog opens), 2 for serial_name; used to restore focus after the keyboard opens or the
     * dialog is cancelled.
     */
    private int flagtext = 0;

    private OptionsPickerView pvOptions;
    /**
     * Year labels for the picker, newest first, filled in initYearVIew.
     */
    private ArrayList<String> years = new ArrayList<>();
    private Dialog dialog;
    private TextView dialog_cancle;
    private TextView dialog_commit;
    private ListView recyclerView;
    private TextWatcher textWatcher;

    private ImageView three_edittext_clean;

    private ImageView ic_close;

    /**
     * initView must run before initData, because initData reads the texts of the two_* views and
     * attaches listeners to views found in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcase);
        mInflater = LayoutInflater.from(mContext);
        initView();
        initData();
    }
    @Override
    protected void initView() {
        // Runs first because it creates pvOptions, which the next lines give a listener.
        initYearVIew();

        commit = findViewById(R.id.commit);
        addcase_commit = findViewById(R.id.addcase_commit);
        mScrollView = findViewById(R.id.scroll);
        recyclerView = findViewById(R.id.recycler_view);
        serial = findViewById(R.id.serial);
        serial_name = findViewById(R.id.serial_name);
        ic_close = findViewById(R.id.ic_close);

        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // Finds the picked year among the stored year entries; if it appears more than
                // once, the last match wins.
                int where = -1;
                for(int i=0;i<myDataTwo.getCourts().size();i++){
                    if(years.get(options1).equals(myDataTwo.getCourts().get(i).getName())){
                        where = i;
                    }
                }
                // A year that is not in the list pushes out the last entry, and a year already in
                // the list is taken out of its old place, so the size stays the same once the year
                // is added at index 0. Example: with 7 entries and a new year, the last entry
                // goes, the year goes in at index 0, and setTwoData shows indexes 0 to 5.
                if(where == -1){
                    myDataTwo.getCourts().remove(myDataTwo.getCourts().size()-1);
                } else {
                    myDataTwo.getCourts().remove(where);
                }

                if(two_save != null){
                    two_save.setBackgroundResource(R.drawable.addcase_item_text_layout);
                    two_save.setTextColor(Color.parseColor("#4A4A4A"));
                }
                // The year moves to the front before setTwoData redraws the row, so two_one now
                // shows it and becomes the selection.
                myDataTwo.getCourts().add(0,new Court(years.get(options1),0));
                setTwoData();
                two_save = two_one;
                two_save.setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                two_save.setTextColor(Color.parseColor("#ffffff"));
                Gson gson = new Gson();
                String hisInfo = gson.toJson(myDataTwo);
                // Saves the reordered list so the next visit shows this year first.
                SharedPreferencesUtils.setParam(AddCaseActivity.this,"two_save",hisInfo);
                onSateChange();
            }
        });
        // Dialog for typing a class that is not in the tag row; it is opened by the seventh class
        // tag (id 16).
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_addcase);


        three_EditText = dialog.findViewById(R.id.three_EditText);
        dialog_cancle = dialog.findViewById(R.id.dialog_cancle);
        dialog_commit = dialog.findViewById(R.id.dialog_commit);
        three_edittext_clean = dialog.findViewById(R.id.three_edittext_clean);

        activityRootView = findViewById(R.id.activityRoot);
        tagOne = findViewById(R.id.tag_cloud_view_one);
        // Once the dialog window is showing, focuses its EditText and asks the input method to
        // open the keyboard, so the user can type at once.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                three_EditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) three_EditText.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(three_EditText, 0);
            }
        });

        // Runs only on cancel (back key or outside touch), not on dismiss(), so closing through
        // dialog_cancle or a commit does not move focus; states 0 and 1 return focus to serial,
        // state 2 to serial_name.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override public void onCancel(DialogInterface dialog) {
                switch (flagtext){
                    case 0:
                    case 1:
                        serial.requestFocus();
                        break;
                    case 2:
                        serial_name.requestFocus();
                        break;
                }
            }
        });
        tagTwo = findViewById(R.id.tag_cloud_view_two);
        two_one = findViewById(R.id.two_one);
        two_two = findViewById(R.id.two_two);
        two_three = findViewById(R.id.two_three);
        two_four = findViewById(R.id.two_four);
        two_five = findViewById(R.id.two_five);
        two_six = findViewById(R.id.two_six);
        two_more = findViewById(R.id.two_more);

    }

    /**
     * Builds the year list and the options picker and restyles the picker's header.
     */
    private void initYearVIew(){
        int mYear;
        Calendar mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        // Adds mYear - 1985 labels, from the current year down to 1986; a year of 1985 or earlier
        // gives an empty list.
        for(int i=0;i < (mYear - 1985); i++){
            years.add((mYear - i)+"");
        }
        pvOptions = new OptionsPickerView(this);

        // Reads the picker's private header views by field name to change their colours, sizes and
        // button texts; if a field is missing or of another type, the exception is printed and the
        // picker keeps its default look.
        try {
            Field titleField = pvOptions.getClass().getDeclaredField("tvTitle");
            Field cancelField = pvOptions.getClass().getDeclaredField("btnCancel");
            Field submitField = pvOptions.getClass().getDeclaredField("btnSubmit");
            titleField.setAccessible(true);
            cancelField.setAccessible(true);
            submitField.setAccessible(true);

            Object objTvTitle = titleField.get(pvOptions);
            Object objBtnCancel = cancelField.get(pvOptions);
            Object objBtnSubmit = submitField.get(pvOptions);

            ((TextView)objTvTitle).setTextColor(Color.parseColor("#BBBBBB"));
            ((TextView)objTvTitle).setTextSize(11);
            ((TextView)objBtnCancel).setTextColor(Color.parseColor("#4A4A4A"));
            ((TextView)objBtnCancel).setTextSize(16);
            ((TextView)objBtnCancel).setText("연도");
            ((TextView)objBtnSubmit).setTextColor(Color.parseColor("#4A90E2"));
            ((TextView)objBtnSubmit).setTextSize(16);
            ((TextView)objBtnSubmit).setText("확인");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pvOptions.setPicker(years);//一级选择器
        // Cyclic lets the wheel wrap from the oldest year back to the newest.
        pvOptions.setCyclic(true);
        pvOptions.setTitle("사건 연도를 선택하세요");

    }
    /**
     * Formats a number with comma grouping and no fraction digits, e.g. 1234567.0 gives
     * "1,234,567".
     */
    public static String qianweifenge(Double data) {
        DecimalFormat df = new DecimalFormat(",###");
        return df.format(data);
    }
    /**
     * Wires the listeners, loads or seeds the three recent-choice lists, builds the rows and sets
     * the starting button state.
     */
    @Override
    protected void initData() {
        ic_close.setOnClickListener(this);
        // 记录最后触摸的输入框，用于恢复焦点
        serial.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the field for later focus restore; returning false lets the EditText
                // still handle the touch, so focus and cursor behave as usual.
                flagtext = 1;
                return false;
            }
        });
        serial_name.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                flagtext = 2;
                return false;
            }
        });
        // 注册serial的textwatcher 监听器
        serial.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checks the commit button after every edit of the serial.
                onSateChange();
            }
        });
        // 注册serial_name的textwatcher 监听器
        serial_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onSateChange();
            }
        });
        // An empty string as the stored value means no history was saved yet, which selects the
        // default lists below.
        String one_save_string = (String) SharedPreferencesUtils.getParam(AddCaseActivity.this,"one_save","");
        String two_save_string = (String) SharedPreferencesUtils.getParam(AddCaseActivity.this,"two_save","");
        String three_save_string = (String) SharedPreferencesUtils.getParam(AddCaseActivity.this,"three_save","");

        // Court defaults: five named courts with their ids, followed by a placeholder that
        // setOneData never shows because the sixth tag gets a fixed label.
        if("".equals(one_save_string)){
            myDataOne = new MyData();
            myDataOne.setCourts(new ArrayList<Court>());
            myDataOne.getCourts().add(new Court("서울중앙지방법원",210));
            myDataOne.getCourts().add(new Court("특허법원",700));
            myDataOne.getCourts().add(new Court("대법원",100));
            myDataOne.getCourts().add(new Court("서울동부지방법원",211));
            myDataOne.getCourts().add(new Court("대전지방법원",280));
            myDataOne.getCourts().add(new Court("법원선택",0));
        } else {
            Gson gson = new Gson();
            myDataOne = gson.fromJson(one_save_string, MyData.class);
        }
        // Year defaults come from the layout's own texts of the seven year views, which is why
        // initView must already have found them.
        if("".equals(two_save_string)){
            myDataTwo = new MyData();
            myDataTwo.setCourts(new ArrayList<Court>());
            myDataTwo.getCourts().add(new Court(two_one.getText().toString(),0));
            myDataTwo.getCourts().add(new Court(two_two.getText().toString(),0));
            myDataTwo.getCourts().add(new Court(two_three.getText().toString(),0));
            myDataTwo.getCourts().add(new Court(two_four.getText().toString(),0));
            myDataTwo.getCourts().add(new Court(two_five.getText().toString(),0));
            myDataTwo.getCourts().add(new Court(two_six.getText().toString(),0));
            myDataTwo.getCourts().add(new Court(two_more.getText().toString(),0));
        } else {
            Gson gson = new Gson();
            myDataTwo = gson.fromJson(two_save_string, MyData.class);
        }
        // Class defaults: six class names plus a placeholder in slot 7, whose tag gets a fixed
        // label in setThreeData.
        if("".equals(three_save_string)){
            myDataThree = new MyData();
            myDataThree.setCourts(new ArrayList<Court>());
            myDataThree.getCourts().add(new Court("가단",0));
            myDataThree.getCourts().add(new Court("가합",0));
            myDataThree.getCourts().add(new Court("가소",0));
            myDataThree.getCourts().add(new Court("나",0));
            myDataThree.getCourts().add(new Court("재가단",0));
            myDataThree.getCourts().add(new Court("재가합",0));
            myDataThree.getCourts().add(new Court("직접입력",0));
        } else {
            Gson gson = new Gson();
            myDataThree = gson.fromJson(three_save_string, MyData.class);

        }
        // Builds the court tags and attaches their click listeners, so it must run after myDataOne
        // is set.
        setOneData();

        two_one.setOnClickListener(this);
        two_two.setOnClickListener(this);
        two_three.setOnClickListener(this);
        two_four.setOnClickListener(this);
        two_five.setOnClickListener(this);
        two_six.setOnClickListener(this);
        two_more.setOnClickListener(this);
        dialog_cancle.setOnClickListener(this);
        dialog_commit.setOnClickListener(this);
        three_edittext_clean.setOnClickListener(this);
        // Setting a click listener makes a View clickable, so onSateChange has to run after this
        // line to turn the button off again.
        addcase_commit.setOnClickListener(this);
        setTwoData();
        setThreeData();
        setPanding();
        onSateChange();
    }

    /**
     * Shows the first six stored years; the seventh view always keeps the label that opens the
     * picker, whatever the list holds there.
     */
    private void setTwoData() {
        two_one.setText(myDataTwo.getCourts().get(0).getName());
        two_two.setText(myDataTwo.getCourts().get(1).getName());
        two_three.setText(myDataTwo.getCourts().get(2).getName());
        two_four.setText(myDataTwo.getCourts().get(3).getName());
        two_five.setText(myDataTwo.getCourts().get(4).getName());
        two_six.setText(myDataTwo.getCourts().get(5).getName());
        two_more.setText("연도선택 >");

    }

    /**
     * Rebuilds the class row from scratch with seven new TextViews, so any older reference to a
     * class tag points at a view that has been taken off the screen.
     */
    private void setThreeData() {
        flag = false;
        tagTwo.removeAllViews();
        for (int i = 0; i < 7; i++) {
            TextView tv = (TextView) mInflater.inflate(R.layout.tag_add, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            // Ids 10 to 16 are what onClick uses to tell class tags apart from court tags (0 to
            // 5).
            tv.setId(i + 10);
            // Only indexes 0 to 5 show stored names; the last tag always shows the label that
            // opens the dialog.
            if (i != 6) {
                tv.setText(myDataThree.getCourts().get(i).getName());
            } else {
                tv.setText("직접입력 >");
            }
            tv.setBackgroundResource(R.drawable.addcase_item_text_layout);
            switch (i){
                case 0:
                    three_one = tv;
                    break;
                case 1:
                    three_two = tv;
                    break;
                case 2:
                    three_three = tv;
                    break;
                case 3:
                    three_four = tv;
                    break;
                case 4:
                    three_five = tv;
                    break;
                case 5:
                    three_six = tv;
                    break;
                case 6:
                    three_more = tv;
                    break;
            }

            tagTwo.addView(tv);
        }
        tagOne.invalidate();
        // Turns scrolling back on 500 ms after the rebuild, so layout passes caused by the rebuild
        // do not scroll the page.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flag = true;
            }
        }, 500);

        three_one.setOnClickListener(this);
        three_two.setOnClickListener(this);
        three_three.setOnClickListener(this);
        three_four.setOnClickListener(this);
        three_five.setOnClickListener(this);
        three_six.setOnClickListener(this);
        three_more.setOnClickListener(this);
    }

    /**
     * Rebuilds the court row with six new TextViews, ids 0 to 5; index 5 always shows the label
     * that opens the court list screen.
     */
    private void setOneData() {
        flag = false;
        tagOne.removeAllViews();
        for (int i = 0; i < 6; i++) {
            TextView tv = (TextView) mInflater.inflate(R.layout.tag_add, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tv.setLayoutParams(lp);
            tv.setId(i);
            if (i != 5) {
                tv.setText(myDataOne.getCourts().get(i).getName());
            }else {
                tv.setText("법원선택 >");
            }
            tv.setBackgroundResource(R.drawable.addcase_item_text_layout);
            switch (i){
                case 0:
                    one_one = tv;
                    break;
                case 1:
                    one_two = tv;
                    break;
                case 2:
                    one_three = tv;
                    break;
                case 3:
                    one_four = tv;
                    break;
                case 4:
                    one_five = tv;
                    break;
                case 5:
                    one_more = tv;
                    break;
            }

            tagOne.addView(tv);
        }
        tagOne.invalidate();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flag = true;
            }
        }, 500);

        one_one.setOnClickListener(this);
        one_two.setOnClickListener(this);
        one_three.setOnClickListener(this);
        one_four.setOnClickListener(this);
        one_five.setOnClickListener(this);
        one_more.setOnClickListener(this);
    }
    /**
     * Watches every layout pass of the root view to spot the soft keyboard and bring the input
     * fields into view.
     */
    private void setPanding() {
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Gap between the full window height and the root view height; with the keyboard
                // open the root shrinks, so the gap grows.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // A gap above 100 px is taken as the keyboard being open.
                if (heightDiff > 100) { // 说明键盘是弹出状态
                    if(flag){
                        // A zero delay still runs the scroll after the current layout pass ends,
                        // when the new sizes are known.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                                // Only state 1 returns focus to serial; states 0 and 2 focus
                                // serial_name.
                                if(flagtext == 1){
                                    serial.requestFocus();
                                } else {
                                    serial_name.requestFocus();
                                }
                            }
                        }, 0);
                    }
                }
            }
        });
    }


    /**
     * Handles the layout buttons by resource id and the built tags by the numeric ids given in
     * setOneData and setThreeData.
     */
    @Override
    public void onClick(View v) {
        // 动态标签的id在setOneData(0~5)和setThreeData(10~16)中设置
        switch (v.getId()) {
            case R.id.addcase_commit: //发送到服务器
                // Parameters are added as query values of a GET request; the reply goes to
                // onResponseListener with COMMIT_WHAT.
                Request<String> request = NoHttp.createStringRequest("https://api.docket-app.example/addCase", RequestMethod.GET);
                request.add("userId",ActivityUtil.getInstance().userId);
                request.add("courtId", OneId);
                // The year is read back from the text of the selected year view and parsed as an
                // int.
                request.add("year",Integer.parseInt(two_save.getText().toString()));
                request.add("class", three_save.getText().toString());
                request.add("serial",serial.getText().toString());
                request.add("name",serial_name.getText().toString());
                ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                break;
            case R.id.ic_close:
                finish();
                break;
            // Court tags 0 to 4: clears the old highlight, takes the court id at the same index in
            // myDataOne, and highlights the tapped tag.
            case 4:
            case 3:
            case 2:
            case 1:
            case 0:
                if(one_save != null){
                    one_save.setBackgroundResource(R.drawable.addcase_item_text_layout);
                    one_save.setTextColor(Color.parseColor("#4A4A4A"));
                }
                // Tag id and list index match because setOneData gives tag i the name at index i.
                OneId = myDataOne.getCourts().get(v.getId()).getId();
                one_save = (TextView) v;
                one_save.setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                one_save.setTextColor(Color.parseColor("#ffffff"));
                onSateChange();
                break;
            // Picks one of the six shown years; only the highlight and two_save change, the stored
            // history is not reordered here.
            case R.id.two_one:
            case R.id.two_two:
            case R.id.two_three:
            case R.id.two_four:
            case R.id.two_five:
            case R.id.two_six:
                if(two_save != null){
                    two_save.setBackgroundResource(R.drawable.addcase_item_text_layout);
                    two_save.setTextColor(Color.parseColor("#4A4A4A"));
                }
                two_save = (TextView) v;
                two_save.setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                two_save.setTextColor(Color.parseColor("#ffffff"));
                onSateChange();
                break;
            // The seventh year view opens the year picker instead of selecting.
            case R.id.two_more: // 更多
                pvOptions.show();
                break;
            case R.id.three_edittext_clean: // 清楚三的编辑框
                three_EditText.setText("");
                break;
            case R.id.dialog_cancle: // dialog的取消
                dialog.dismiss();
                break;
            case R.id.dialog_commit: // dialog的提交
                // An empty entry does nothing and leaves the dialog open.
                if("".equals(three_EditText.getText().toString())){
                    break;
                }
                // Looks for the typed class among the stored names; the last match wins if there
                // are several.
                int where = -1;
                for(int i=0;i<myDataThree.getCourts().size();i++){
                    if(myDataThree.getCourts().get(i).getName().equals(three_EditText.getText().toString())){
                        where = i;
                    }
                }
                // A new class pushes out the entry at size-2, the last one that has a tag of its
                // own, keeping the placeholder in the last slot. Example: [A,B,C,D,E,F,P] with new
                // X gives [X,A,B,C,D,E,P]; typing C instead gives [C,A,B,D,E,F,P].
                if(where == -1){
                    myDataThree.getCourts().remove(myDataThree.getCourts().size()-2);
                } else {
                    myDataThree.getCourts().remove(where);
                }
                myDataThree.getCourts().add(0,new Court(three_EditText.getText().toString(),0));
                if(three_save != null){
                    three_save.setBackgroundResource(R.drawable.addcase_item_text_layout);
                    three_save.setTextColor(Color.parseColor("#4A4A4A"));
                }
                // The old highlight is cleared before the rebuild because the rebuild replaces
                // every class tag; the new first tag then becomes the selection.
                setThreeData();
                three_save = three_one;
                three_save.setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                three_save.setTextColor(Color.parseColor("#ffffff"));
                Gson gson = new Gson();
                String hisInfo = gson.toJson(myDataThree);
                SharedPreferencesUtils.setParam(AddCaseActivity.this,"three_save",hisInfo);
                onSateChange();
                dialog.dismiss();
                break;
            // Class tags 10 to 15 select one of the six shown classes; the history order stays as
            // it is.
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                if(three_save != null){
                    three_save.setBackgroundResource(R.drawable.addcase_item_text_layout);
                    three_save.setTextColor(Color.parseColor("#4A4A4A"));
                }
                three_save = (TextView) v;
                three_save.setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                three_save.setTextColor(Color.parseColor("#ffffff"));
                onSateChange();
                break;
            case 16: // 更多
                // Set to 1 so that cancelling the dialog, or the keyboard opening, puts focus back
                // on serial.
                flagtext = 1;
                dialog.show();
                break;
            // The sixth court tag opens the court list screen; the result comes back to
            // onActivityResult.
            case 5:
                startActivityForResult(new Intent(AddCaseActivity.this,AddCaseListActivity.class),1);
                break;
        }
    }

    /**
     * Only result code 11 is handled; the request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 11: //法院选择成功
                String one_more_name = data.getStringExtra("name_id");
                // The extra holds "name_id", split on the underscore: e.g. "X_210" gives name "X"
                // and court id 210, which is parsed with Integer.parseInt.
                String name [] = one_more_name.split("_");
                int where = -1;
                for(int i=0;i<myDataOne.getCourts().size();i++){
                    if(myDataOne.getCourts().get(i).getName().equals(name[0])){
                        where = i;
                    }
                }
                if(where == -1){
                    // Same reordering as the class list: a new court pushes out the entry at
                    // size-2 so the final placeholder stays last, and a known court is taken from
                    // its old place before being added at index 0.
                    myDataOne.getCourts().remove(myDataOne.getCourts().size()-2);
                } else {
                    myDataOne.getCourts().remove(where);
                }
                myDataOne.getCourts().add(0,new Court(name[0],Integer.parseInt(name[1])));
                if(one_save != null){
                    one_save.setBackgroundResource(R.drawable.addcase_item_text_layout);
                    one_save.setTextColor(Color.parseColor("#4A4A4A"));
                }
                // After the rebuild the new first tag holds the chosen court, so it becomes the
                // selection and its id becomes OneId.
                setOneData();
                one_save = one_one;
                OneId = Integer.parseInt(name[1]);
                one_save.setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                one_save.setTextColor(Color.parseColor("#ffffff"));
                Gson gson = new Gson();
                String hisInfo = gson.toJson(myDataOne);
                SharedPreferencesUtils.setParam(AddCaseActivity.this,"one_save",hisInfo);
                onSateChange();
                break;
        }

    }

    /**
     * Shows the progress overlay while the request runs and hides it in onFinish, which runs after
     * success or failure.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            progressHUD.show();
        }
        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                switch (what){
                    case COMMIT_WHAT:
                        // The reply body must be a JSON object with an integer errCode; a parse
                        // error is only printed, and the screen stays as it is.
                        JSONObject json = new JSONObject(response.get());
                        int errCode = json.getInt("errCode");
                        if(errCode == 0){
                            // Success returns result code 2 to the caller, sets the shared flag to
                            // 1 and closes the screen.
                            setResult(2);
                            ActivityUtil.getInstance().flag = 1;
                            finish();

                        } else if(errCode > 550){
                            String errMsg = json.getString("errMsg");
                            ToastUtils.show(AddCaseActivity.this,errMsg,Toast.LENGTH_SHORT);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            ToastUtils.show(AddCaseActivity.this,"",Toast.LENGTH_SHORT);
        }
        @Override
        public void onFinish(int what) {
            progressHUD.dismiss();
        }
    };


    /**
     * Enables the commit button only when a court, a year and a class are all selected and both
     * the name and the serial are non-empty; any other state greys it out and makes it
     * unclickable.
     */
    public void onSateChange (){
        if(OneId == -1 || two_save == null || three_save == null){
            addcase_commit.setBackgroundResource(R.drawable.addcase_commit_layout_off);
            addcase_commit.setClickable(false);

        } else if(serial_name.getText().toString().length() >= 1 && !"".equals(serial.getText().toString())){
            // Both text checks mean the same thing, at least one character, so a serial of "1"
            // with a name of "a" is enough.
            addcase_commit.setBackgroundResource(R.drawable.addcase_commit_layout);
            addcase_commit.setClickable(true);

        } else {
            addcase_commit.setBackgroundResource(R.drawable.addcase_commit_layout_off);
            addcase_commit.setClickable(false);
        }
    }
}
