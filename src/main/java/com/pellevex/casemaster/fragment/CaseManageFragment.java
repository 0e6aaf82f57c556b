/*
 * Top-level case screen inside MainActivity, which must be the host. It puts a header with
 * settings, edit and add buttons over a two-page pager holding CaseFragment (in progress) and
 * CaseSaveBoxFragment (storage box). onCreateView binds the header, then initViewPager creates
 * both child fragments, binds the pager to the tabs, and evens out tab widths by reflection. The
 * click handlers, result handler, refresh, setSaveDate and setTablayoutTitle all forward work to
 * those two children or the tabs, so they rely on onCreateView having run.
 */
package com.pellevex.casemaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.SetActivity;
import com.pellevex.casemaster.adapt.TabFragmentPagerAdapter;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.DensityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CaseManageFragment extends BaseFragment implements View.OnClickListener {
    public TextView left,right;
    public MainActivity mainActivity;//上下文对象
    private ImageView set;
    private ImageView add;
    public TabLayout mTabLayout;
    private ViewPager mVpBody;
    private List<BaseFragment> fragmentsList;
    private TabLayout.Tab tab1,tab2;
    public ImageView edit_pic;
    public LinearLayout layout;
    private ImageView title_imager;
    private ImageView post;
    private CaseFragment caseFragment;//进行中案件
    private CaseSaveBoxFragment caseSaveBoxFragment;//受保管箱
    public TextView login;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is needed as the context for starting SetActivity and for dp conversions, so
        // any other host throws an IllegalArgumentException.
        if (context instanceof MainActivity) {
            mainActivity=(MainActivity)context;
        } else {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_casemanage, container, false);
        layout = view.findViewById(R.id.layout);
        edit_pic = view.findViewById(R.id.edit_pic);
        add = view.findViewById(R.id.add);
        title_imager = view.findViewById(R.id.title_image);
        set = view.findViewById(R.id.set);
        ViewGroup.LayoutParams layoutParams = title_imager.getLayoutParams();
        // The title image width becomes the screen width divided by 2.6, so 1080 px gives 415 px.
        // The params object is changed in place before the first layout, so the new width applies
        // without a setLayoutParams call.
        layoutParams.width=(int) (ActivityUtil.getInstance().width / 2.6);
        set.setOnClickListener(this);
        edit_pic.setOnClickListener(this);
        add.setOnClickListener(this);
        initViewPager(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.set://설정
                startActivity(new Intent(mainActivity, SetActivity.class));
                break;
            case R.id.edit_pic:
                // caseFragment is created in initViewPager during onCreateView, before any click
                // can reach this handler.
                caseFragment.setEdit();
                break;
            case R.id.add:
                if (caseFragment!=null) {
                    caseFragment.add();
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    private void initViewPager(View view) {
        mTabLayout = view.findViewById(R.id.tabs);
        tab1 = mTabLayout.newTab();
        tab2 = mTabLayout.newTab();
        mTabLayout.addTab(tab1);
        mTabLayout.addTab(tab2);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mVpBody = view.findViewById(R.id.vp_body);
        mVpBody.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Runs when either page is selected and reloads the storage box only if the user's
                // membership flag is non-zero.
                if (caseSaveBoxFragment != null && ActivityUtil.getInstance().checkData.getIsMembership() != 0) {
                    caseSaveBoxFragment.setVipData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The order of this list sets the page order: index 0 is CaseFragment and index 1 is
        // CaseSaveBoxFragment, matching the two titles below.
        fragmentsList = new ArrayList<>();
        caseFragment = new CaseFragment();
        caseSaveBoxFragment = new CaseSaveBoxFragment();
        fragmentsList.add(caseFragment);
        fragmentsList.add(caseSaveBoxFragment);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("진행중");
        titles.add("보관함");
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList, titles);
        mVpBody.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mVpBody);
        // setupWithViewPager replaced the tabs added earlier with new ones built from the adapter,
        // so tab1 and tab2 are fetched again. setSaveDate selects tabs through these references.
        tab1 = mTabLayout.getTabAt(0);
        tab2 = mTabLayout.getTabAt(1);
        mVpBody.setCurrentItem(0);
        //通过反射取得标签条，调整每个标签的内边距和外边距。
        Class<?> tabLayoutClass = mTabLayout.getClass();
        Field tabStrip = null;
        try {
            // mTabStrip is TabLayout's private LinearLayout holding one view per tab, reached by
            // reflection to adjust each tab view.
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            tabStrip.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            LinearLayout layout = null;
            if (tabStrip != null) {
                layout = (LinearLayout) tabStrip.get(mTabLayout);
            }
            for (int i = 0; i < layout.getChildCount(); i++) {
                View child = layout.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Each tab gets an equal share of the strip's width through weight 1. On API 17
                // and above it also gets 40dp margins on each side, converted to pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.FILL_PARENT, 1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    //4.2以上
                    params.setMargins(DensityUtil.dip2px(mainActivity,40), 0, DensityUtil.dip2px(mainActivity,40), 0);
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
    /**
     * Reloads only the in-progress list. The storage box is refreshed through setSaveDate.
     */
    public void refresh() {
        if (caseFragment != null) {
            caseFragment.refresh();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 reloads the in-progress list whatever the result code is.
        if (requestCode ==  123) {
            caseFragment.refresh();
        }
    }

    /**
     * Refreshes both lists, then switches tab. Position 1 selects the first (in progress) tab, and
     * any other value, such as 0, selects the second (storage box) tab.
     */
    public void setSaveDate(int position) {
        if (caseFragment != null) {
            caseFragment.refresh();
        }
        if (caseSaveBoxFragment != null) {
            caseSaveBoxFragment.refresh();
        }
        if (position == 1) {
            tab1.select();
        } else {
            tab2.select();
        }
    }
    private void goToInternet(int kind) {
    }
    /**
     * Overwrites the first tab's title, which the adapter set to the in-progress label, so
     * initViewPager must have run first.
     */
    public void setTablayoutTitle(String str) {
        mTabLayout.getTabAt(0).setText(str);
    }
}
