/*
 * Builds one row per area up front, with a tag for each court name, and lets the user pick a
 * single court. The court id saved under "discussCourtsId" is read once in the constructor, and
 * any tag whose court id equals its first comma-separated part starts highlighted. A tap moves the
 * highlight from the tag in selectTextView to the tapped one. It then opens BbsListActivity for a
 * result, carrying that court's id and name. getView only hands back the prebuilt rows, and
 * getItem and getItemId carry no data.
 */
package com.pellevex.casemaster.adapt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.AddCourtsDiscussListActivity;
import com.pellevex.casemaster.activity.BbsListActivity;
import com.pellevex.casemaster.model.AreasData;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import me.next.tagview.TagCloudView;

public class AddCourtsDiscussListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;

    public AreasData areas;
    public List<View> views = new ArrayList<>();
    public List<List<TextView>> testviews = new ArrayList<>();
    /**
     * The currently highlighted tag, or null while none is highlighted. A tap resets this tag
     * before highlighting the new one.
     */
    public TextView selectTextView;
    /**
     * Parts of the saved preference. Only element 0 is compared against court ids.
     */
    public String[] split;

    public AddCourtsDiscussListAdapter(AddCourtsDiscussListActivity c, AreasData data) {
        mContext = c;
        areas = data;
        mInflater = LayoutInflater.from(c);


        // The default "0,0" makes split[0] equal "0" when nothing is saved, so only a court whose
        // id is 0 would match.
        String discussCourtsId = (String) SharedPreferencesUtils.getParam(mContext, "discussCourtsId", "0,0");
        split = discussCourtsId.split(",");


        for (int i = 0; i < areas.getAreas().size(); i++) {
            View view = mInflater.inflate(R.layout.addcase_item, null);
            List<TextView> items = new ArrayList<>();
            TagCloudView tags = view.findViewById(R.id.tag_cloud_view);
            ((TextView) view.findViewById(R.id.title)).setText(areas.getAreas().get(i).getName());
            // Copied to a final local so the listener can still read the area index after the loop
            // moves on.
            final int position = i;
            // The loop bound comes from getNames(), but ids come from getCourts() at the same
            // index. Both lists must line up, and getCourts() must be at least as long.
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
                        if (selectTextView != null) {
                            selectTextView.setBackgroundResource(R.drawable.addcase_item_text_layout);
                            selectTextView.setTextColor(Color.parseColor("#4A4A4A"));
                        }
                        selectTextView = (TextView) v;
                        selectTextView.setBackgroundResource(R.drawable.addcase_item_text_layout_on);
                        selectTextView.setTextColor(Color.parseColor("#ffffff"));
                        //用意图传值
                        Intent intent = new Intent(mContext, BbsListActivity.class);
                        // Court id and name are read from getCourts() at the tapped position, not
                        // from the tag's text.
                        intent.putExtra("courtsId", areas.getAreas().get(position).getCourts().get(finalJ).getId());
                        intent.putExtra("name", areas.getAreas().get(position).getCourts().get(finalJ).getName());

                        ((AddCourtsDiscussListActivity) mContext).startActivityForResult(intent, 321);

                    }
                });
                items.add(text);
                tags.addView(text);

                // Ids are compared as strings. If several courts match, each is highlighted, but
                // selectTextView ends on the last one, so a later tap resets only that one.
                if (split[0].equals(areas.getAreas().get(i).getCourts().get(j).getId() + "")) {
                    selectTextView = text;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // The same prebuilt row is returned for each position, and convertView is ignored.
        return views.get(position);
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
    public boolean isEnabled(int position) {
        // Rows are disabled, so taps reach only the tags.
        return false;
    }
}
