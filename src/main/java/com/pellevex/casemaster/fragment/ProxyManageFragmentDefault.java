/*
 * Shows a three-tab pager of ProxyItemFragment pages for the court id saved in preferences, with
 * no authentication-state switching. onCreateView adds three labelled tabs and resizes the tab
 * views through reflection. It then calls initViewPager, which creates pages 0, 1 and 2 and sets
 * the adapter. A result code of 11 saves the returned court id and rebuilds the pages through
 * refresh().
 */
package com.pellevex.casemaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.AddCaseActivity;
import com.pellevex.casemaster.adapt.TabFragmentPagerAdapter;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.utils.DensityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 复代理管理默认界面
 */
public class ProxyManageFragmentDefault extends BaseFragment implements View.OnClickListener
{
    /**
     * Set in onAttach; used as the Context for preferences, intents and dp conversion.
     */
    public MainActivity mainActivity;
    public LinearLayout layout;
    public TextView left;
    public TextView right;
    public RecyclerView recyclerView;
    public FrameLayout tablayout;
    /**
     * Holds the three pages handed to the adapter; refresh() refills this same list.
     */
    private List <BaseFragment> fragmentsList;

    /**
     * The three pages, replaced by new instances on every refresh.
     */
    private ProxyItemFragment one, two, three;
    private FragmentTransaction transaction;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;


    private ViewPager mVpBody;

    public static ProxyManageFragmentDefault newInstance()
    {
        return new ProxyManageFragmentDefault();
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Any other host makes attaching fail at once.
        if (!(context instanceof MainActivity))
        {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        } else
            {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_proxymanage_defult, container, false);
        TabLayout tabLayout = view.findViewById(R.id.tabs1);
        // The same three labels are repeated in initViewPager for the adapter's titles.
        tabLayout.addTab(tabLayout.newTab().setText("진행중인 사건"));
        tabLayout.addTab(tabLayout.newTab().setText("보관함 사건"));
        tabLayout.addTab(tabLayout.newTab().setText("보관함"));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);


        //通过反射机制,获取mTabStrip属性,最初是private,所以这里采用反射机制将其修改为public
        Field tabStripField = null;
        try
        {
            // Reads the private tab strip by its field name in TabLayout. If the field is not
            // found, tabStripField stays null.
            tabStripField = tabLayout.getClass().getDeclaredField("mTabStrip");
            tabStripField.setAccessible(true);
        } catch (NoSuchFieldException e)
        {
            e.printStackTrace();
        }
        LinearLayout tabStrip = null;
        try
        {
            // The strip holds one child view per tab.
            if (tabStripField != null)
            {
                tabStrip = (LinearLayout) tabStripField.get(tabLayout);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++)
            {
                View child = tabStrip.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // A width of 0 with weight 1 splits the strip evenly. For example, a 360dp strip
                // with three tabs and 20dp margins on each side gives each tab (360 − 120) / 3 =
                // 80dp.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // The side margins are only applied on API 17 and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    params.setMargins(DensityUtil.dip2px(mainActivity, 20), 0,DensityUtil.dip2px(mainActivity, 20), 0);
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // Runs after the tab setup and assigns mVpBody and the adapter, which refresh() later
        // depends on.
        initViewPager(view);

        return view;
    }
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Only R.id.add is handled here.
            case R.id.add:
                startActivity(new Intent(mainActivity,AddCaseActivity.class));
                break;
        }
    }

    private void initViewPager(View view)
    {
        //设置viewpage
        mVpBody = view.findViewById(R.id.vp_body);


        fragmentsList = new ArrayList <BaseFragment>();
        // Falls back to "0" when no court has been saved yet.
        String courtsId = (String) SharedPreferencesUtils.getParam(mainActivity, "courtsId", "0");
        // Each page gets its index (0, 1, 2) and the same court id.
        one = ProxyItemFragment.newInstance(0,  courtsId);
        two = ProxyItemFragment.newInstance(1,   courtsId);
        three = ProxyItemFragment.newInstance(2, courtsId);

        fragmentsList.add(one);
        fragmentsList.add(two);
        fragmentsList.add(three);

        ArrayList <String> titles = new ArrayList <>();
        titles.add("진행중인 사건");
        titles.add("보관함 사건");
        titles.add("보관함");

        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList, titles);

        // With three pages, a limit of 3 keeps every page alive.
        mVpBody.setOffscreenPageLimit(3);
        mVpBody.setAdapter(tabFragmentPagerAdapter);


        mVpBody.setCurrentItem(0);

    }


    private void goToInternet(int what)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 11 is acted on. The returned "courtsId" is saved before refresh() reads
        // it back.
        if (resultCode == 11)
        {
            String courtsId = data.getStringExtra("courtsId");
            SharedPreferencesUtils.setParam(mainActivity, "courtsId", courtsId);
            refresh();
        }
    }

    public void refresh()
    {
        // Reads the saved court id and writes the same value back, so "0" is stored when nothing
        // was saved.
        String courtsId = (String) SharedPreferencesUtils.getParam(mainActivity, "courtsId", "0");
        one = ProxyItemFragment.newInstance(0, courtsId);
        two = ProxyItemFragment.newInstance(1,  courtsId);
        three = ProxyItemFragment.newInstance(2,courtsId);
        SharedPreferencesUtils.setParam(mainActivity, "courtsId", courtsId);
        // The same list object is cleared and refilled, then handed back to the adapter.
        fragmentsList.clear();
        fragmentsList.add(one);
        fragmentsList.add(two);
        fragmentsList.add(three);
        tabFragmentPagerAdapter.setFragments(fragmentsList);
    }
}
