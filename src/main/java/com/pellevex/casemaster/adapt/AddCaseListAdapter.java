/*
 * Builds one row per area up front, holding the area's title and a tag cloud of its names, and
 * hands those prebuilt rows to a list. The tags get click listeners each time their row is
 * requested. Those listeners keep at most one tag selected across all areas: they store the
 * selected tag's area and tag index in history and reset the previously selected tag's colours.
 * Rows themselves are disabled, so only the tags react to touches.
 */
package com.pellevex.casemaster.adapt;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.AddCaseListActivity;
import com.pellevex.casemaster.model.AreasData;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

public class AddCaseListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * Area data. The constructor also writes flag = 1 on every area it renders.
     */
    public AreasData areas;
    /**
     * Holds one prebuilt row per area, in the same order as areas.
     */
    public final List<View> views = new ArrayList<>();
    /**
     * Key of the selected tag as "area_tag", for example "2_5". It stays empty while no tag has
     * been selected.
     */
    public String history = "";
    /**
     * Tag views indexed by area and then by name, so testviews.get(i).get(j) is name j of area i.
     */
    public final List<List<TextView>> testviews = new ArrayList<>();

    public AddCaseListAdapter(AddCaseListActivity c, AreasData data) {
        mContext = c;
        areas = data;
        mInflater = LayoutInflater.from(c);
        // Every row and tag is inflated here, once, so the number of views grows with the total
        // number of names.
        for (int i = 0; i < areas.getAreas().size(); i++) {
            View view = mInflater.inflate(R.layout.addcase_item, null);
            List<TextView> items = new ArrayList<>();
            TagCloudView tags = view.findViewById(R.id.tag_cloud_view);
            ((TextView) view.findViewById(R.id.title)).setText(areas.getAreas().get(i).getName());
            for (int j = 0; j < areas.getAreas().get(i).getNames().size(); j++) {
                TextView text = (TextView) mInflater.inflate(R.layout.test, null);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                text.setText(" " + areas.getAreas().get(i).getNames().get(j) + " ");
                text.setBackgroundResource(R.drawable.addcase_item_text_layout);
                Log.e("tag", i + "-" + j);
                items.add(text);
                tags.addView(text);
            }
            testviews.add(items);
            areas.getAreas().get(i).flag = 1;
            views.add(view);
        }
    }


    @Override
    public int getCount() {
        return areas.getAreas().size();
    }

    @Override
    public Object getItem(int i) {
        return areas.getAreas().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Log.e("view", view + "");
        // A recycled row is cast to LinearLayout with its tag cloud at child 1. That child's click
        // listener is replaced with one that does nothing.
        if (view != null) {
            // 重用view时，处理tag事件
            for (int j = 0; j < areas.getAreas().get(i).getNames().size(); j++) {
                ((TagCloudView) ((LinearLayout) view).getChildAt(1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
        // Listeners are set again on every call, replacing the ones set by earlier calls for the
        // same area.
        for (int j = 0; j < areas.getAreas().get(i).getNames().size(); j++) {
            final int finalJ = j;
            testviews.get(i).get(j).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!"".equals(history)) {
                        // The key "2_5" splits into area 2 and tag 5, and that tag is reset to the
                        // unselected grey style.
                        String[] split = history.split("_");
                        testviews.get(Integer.parseInt(split[0])).get(Integer.parseInt(split[1])).setTextColor(Color.parseColor("#4A4A4A"));
                        testviews.get(Integer.parseInt(split[0])).get(Integer.parseInt(split[1])).setBackgroundResource(R.drawable.addcase_item_text_layout);
                    }
                    testviews.get(i).get(finalJ).setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                    testviews.get(i).get(finalJ).setTextColor(Color.parseColor("#ffffff"));
                    // The key is stored after highlighting, so the next tap can find this tag and
                    // reset it.
                    history = i + "_" + finalJ;
                }
            });
        }
        // The prebuilt row is returned whatever view is passed in, so rows are never rebuilt or
        // swapped.
        return views.get(i);
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows report disabled, so the list's own item click is not delivered. Selection happens
        // only through the tag listeners.
        return false;
    }
}
