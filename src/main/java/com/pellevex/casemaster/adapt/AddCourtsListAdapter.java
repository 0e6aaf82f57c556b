/*
 * Builds one row per area up front, with a tag per court name, and lets the user toggle any number
 * of courts on and off. Saved selections come from the comma-separated "courtsId" preference,
 * which is parsed into savedCourtIds. Matching tags start highlighted, and their keys go into
 * history. Each tap flips a tag between the highlighted and grey styles and adds or removes its
 * "area_tag" key, so history lists exactly the highlighted tags. getView returns the prebuilt
 * rows.
 */
package com.pellevex.casemaster.adapt;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.AddCourtsListActivity;
import com.pellevex.casemaster.model.AreasData;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.next.tagview.TagCloudView;

public class AddCourtsListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    public AreasData areas;
    /**
     * Court ids from the preference as strings; for example, "12,34" gives ["12", "34"]. The list
     * stays empty when the stored value is "0".
     */
    public List<String> savedCourtIds = new ArrayList<>();
    public List<View> views = new ArrayList<>();
    /**
     * Keys of highlighted tags in the form "area_tag". The underscore keeps "1_12" and "11_2"
     * apart.
     */
    public ArrayList<String> history = new ArrayList<>();
    public List<List<TextView>> testviews = new ArrayList<>();

    public AddCourtsListAdapter(AddCourtsListActivity c, AreasData data) {
        mContext = c;
        areas = data;
        mInflater = LayoutInflater.from(c);

        String coutsId = (String) SharedPreferencesUtils.getParam(mContext, "courtsId", "0");
        // "0" is the default and means nothing was saved, so no ids are loaded.
        if (!"0".equals(coutsId)) {
            String[] coutsIds = coutsId.split(",");
            Collections.addAll(savedCourtIds, coutsIds);
        }


        for (int i = 0; i < areas.getAreas().size(); i++) {
            View view = mInflater.inflate(R.layout.addcase_item, null);
            List<TextView> items = new ArrayList<>();
            TagCloudView tags = view.findViewById(R.id.tag_cloud_view);
            ((TextView) view.findViewById(R.id.title)).setText(areas.getAreas().get(i).getName());
            final int position = i;
            // Names drive the loop, while ids are looked up in getCourts() at the same index, so
            // both lists must be aligned.
            for (int j = 0; j < areas.getAreas().get(i).getNames().size(); j++) {
                TextView text = (TextView) mInflater.inflate(R.layout.test, null);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                text.setText(" " + areas.getAreas().get(i).getNames().get(j) + " ");
                text.setBackgroundResource(R.drawable.addcase_item_text_layout);
                final int finalJ = j;
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The key built here matches the one added at construction, i + "_" + j,
                        // so a preselected tag toggles off on its first tap.
                        if (history.contains(position + "_" + finalJ)) {
                            testviews.get(position).get(finalJ).setTextColor(Color.parseColor("#4A4A4A"));
                            testviews.get(position).get(finalJ).setBackgroundResource(R.drawable.addcase_item_text_layout);
                            // Because the argument is a String, this removes by value, not by
                            // index.
                            history.remove(position + "_" + finalJ);
                        } else {
                            testviews.get(position).get(finalJ).setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                            testviews.get(position).get(finalJ).setTextColor(Color.parseColor("#ffffff"));
                            history.add(position + "_" + finalJ);
                        }

                    }
                });
                items.add(text);
                tags.addView(text);

                // The court id is turned into a string so it can match the parsed preference
                // entries.
                if (savedCourtIds.contains(areas.getAreas().get(i).getCourts().get(j).getId() + "")) {
                    history.add(i + "_" + j);
                    text.setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                    text.setTextColor(Color.parseColor("#ffffff"));
                }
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
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The prebuilt row for the position is returned, and convertView is ignored.
        return views.get(i);
    }

    @Override
    public boolean isEnabled(int position) {
        // Disabled rows leave taps to the tag listeners.
        return false;
    }
}
