/*
 * Fetches the court list from the server and shows each area as a titled tag cloud of court names,
 * letting the user pick at most one court to return to the caller. initData queues the GET
 * request. onSucceed parses the JSON into areasData, copies each court's name into its area's
 * names list, and inflates one item per area. The tag views are kept in testviews by area and
 * court index. The current pick is stored in history as "area_court", which both the tag click
 * handler and the save button read back to find the court.
 */
package com.pellevex.casemaster.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.AddCaseListAdapter;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.Area;
import com.pellevex.casemaster.model.AreasData;
import com.pellevex.casemaster.model.Court;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

public class AddCaseListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tags this request in the shared queue; onSucceed ignores responses carrying any other value.
     */
    public static final int COMMIT_WHAT = 1;


    private TextView cancle, go_commit, commit, save;
    private ImageView ic_back;
    private LinearLayout cancle_layout, agreeLayout, layout;

    private ListView recyclerView;

    private AddCaseListAdapter addCaseListAdapter;

    private AreasData areasData;
    /**
     * Index pair "area_court" of the selected tag, empty while nothing is picked; for example
     * "2_0" is the first court of the third area.
     */
    public  String history = "";
    /**
     * Tag views grouped per area: the outer index follows the area order of areasData and the
     * inner index follows court order, so the two numbers in history address both structures.
     */
    public final List<List<TextView>> testviews = new ArrayList<List<TextView>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addcaselist);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        layout = findViewById(R.id.layout);
        ic_back = findViewById(R.id.ic_back);
        save = findViewById(R.id.save);
    }


    @Override
    protected void initData() {
        Request<String> request = NoHttp.createStringRequest("http://api.sample-host.example/getCourts", RequestMethod.GET);
        // The response arrives later through onResponseListener, so areasData and testviews stay
        // empty until then.
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);

        ic_back.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (what == COMMIT_WHAT) {
                areasData = ActivityUtil.getInstance().gson.fromJson(response.get(), AreasData.class);

                // Names are appended in court order, so name index j matches court index j; save
                // relies on this when it looks up getCourts().get(j) for a tag built from
                // getNames().get(j).
                for (Area area : areasData.getAreas()) {
                    for (Court court : area.getCourts()) {
                        area.getNames().add(court.getName());
                    }
                }
                // One inflated addcase_item per area, each holding its title and a tag cloud of
                // that area's court names.
                for (int i = 0; i < areasData.getAreas().size(); i++) {
                    List<TextView> textViews_new = new ArrayList<TextView>();
                    View fatherView = LayoutInflater.from(AddCaseListActivity.this).inflate(R.layout.addcase_item, null);
                    TagCloudView tagCloudView = fatherView.findViewById(R.id.tag_cloud_view);
                    TextView title = fatherView.findViewById(R.id.title);
                    title.setText(areasData.getAreas().get(i).getName());
                    for (int j = 0; j < areasData.getAreas().get(i).getNames().size(); j++) {
                        final TextView textView = (TextView) LayoutInflater.from(AddCaseListActivity.this).inflate(R.layout.test, null);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        textView.setText(" " + areasData.getAreas().get(i).getNames().get(j) + " ");
                        textView.setBackgroundResource(R.drawable.addcase_item_text_layout);
                        // The loop indices are copied into finals so the click listener can
                        // capture them.
                        final int position_ = i;
                        final int finalI = j;
                        Log.e("tag",i + "-" + j);
                        // Single selection: reset the previously selected tag, then highlight this one
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With an earlier pick, history is split back into its area and
                                // court index, and that tag returns to grey text on the normal
                                // background.
                                if (!"".equals(history)) {
                                    String[] histories = history.split("_");
                                    testviews.get(Integer.parseInt(histories[0])).get(Integer.parseInt(histories[1])).setTextColor(Color.parseColor("#4A4A4A"));
                                    testviews.get(Integer.parseInt(histories[0])).get(Integer.parseInt(histories[1])).setBackgroundResource(R.drawable.addcase_item_text_layout);
                                }
                                testviews.get(position_).get(finalI).setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                                testviews.get(position_).get(finalI).setTextColor(Color.parseColor("#ffffff"));
                                // Remember the new pick in the same "area_court" form that save
                                // parses.
                                history = position_ + "_" + finalI;

                            }
                        });
                        tagCloudView.addView(textView);
                        textViews_new.add(textView);
                    }
                    layout.addView(fatherView);
                    // Added after the inner loop, so testviews.get(i) holds exactly the tags of
                    // area i.
                    testviews.add(textViews_new);
                    areasData.getAreas().get(i).flag = 1;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }

        @Override
        public void onFinish(int what) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back:
                onBackPressed();
                break;
            case R.id.save:
                // With nothing picked, no result is set and the screen is just left.
                if ("".equals(history)){

                }else {
                    Intent intent = new Intent();
                    String[] histories = history.split("_");
                    // The two numbers from history index areas and then courts; for example "1_3"
                    // picks the fourth court of the second area.
                    Court court = areasData.getAreas().get(Integer.parseInt(histories[0])).getCourts().get(Integer.parseInt(histories[1]));
                    intent.putExtra("name_id", court.getName() + "_" + court.getId());
                    // Result code 11 carries the extra name_id as "name_id", so a court named X
                    // with id 5 gives "X_5".
                    setResult(11, intent);
                    finish();
                }
                onBackPressed();
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
