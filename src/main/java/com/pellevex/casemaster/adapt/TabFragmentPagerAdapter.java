/*
 * Drives a ViewPager from a caller-supplied fragment list and a matching title list, and can
 * replace the fragments at run time. Because getItemPosition returns POSITION_NONE, each
 * notifyDataSetChanged rebuilds every page through getItem. setFragments removes the old fragments
 * from the FragmentManager before swapping the list. Scrolled-away pages are handled by the
 * standard adapter behaviour.
 */
package com.pellevex.casemaster.adapt;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.pellevex.casemaster.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

//탭 adapt
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> mFragmentsList;
    private FragmentManager fm;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    public TabFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    /**
     * titles must have at least as many entries as fragmentList, or getPageTitle throws for the
     * extra positions.
     */
    public TabFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList, List<String> titles) {
        super(fm);
        this.fm=fm;
        mFragmentsList = (ArrayList<BaseFragment>) fragmentList;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position){
        return mFragmentsList.get(position); //fragments는 생성자로부터 받은 List<Fragment>이다.
    }

    @Override
    public int getCount(){
        return mFragmentsList.size();
    }
    private List<String> titles;


    @Override
    public CharSequence getPageTitle(int position){
        return titles.get(position);
    }

    public void setFragments(List<BaseFragment> fragments) {
        if (mFragmentsList != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for(Fragment f : mFragmentsList) {
                ft.remove(f);
            }
            // commitAllowingStateLoss does not throw after the host state is saved; the removal
            // may then be lost on restore, and executePendingTransactions applies it before the
            // new list is shown.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        mFragmentsList = (ArrayList<BaseFragment>) fragments;
        notifyDataSetChanged();
    }
    @Override
    public int getItemPosition(Object object) {
        //POSITION_NONE -> 이전에 있던 포지션값을 none이라한다. none으로 해서 새로로딩한다는 것을 알린다.
        return POSITION_NONE;
    }
}
