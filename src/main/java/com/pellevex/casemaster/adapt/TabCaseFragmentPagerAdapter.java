/*
 * Feeds a ViewPager with a given list of fragments and six fixed tab titles, and lets the caller
 * swap in a new fragment list. getItemPosition always returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager drop its pages and call getItem again. setFragments first
 * removes the old fragments from the FragmentManager so the new ones can take their positions.
 * destroyItem is empty, so pages scrolled out of range are not detached.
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
public class TabCaseFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> mFragmentsList;

    private FragmentManager fm;

    /**
     * Leaves the list, titles and fm null; setFragments can set the list because it skips removal
     * while the list is null, but titles stay null.
     */
    public TabCaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public TabCaseFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        mFragmentsList = (ArrayList<BaseFragment>) fragments;
        this.fm=fm;

        // Titles are fixed at six, so a fragment list longer than six makes getPageTitle throw
        // IndexOutOfBoundsException.
        titles = new ArrayList<>();
        titles.add("전체");
        titles.add("기일");
        titles.add("명령");
        titles.add("서류");
        titles.add("송달");
        titles.add("법원");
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
            // commit() throws if the host state is already saved; executePendingTransactions then
            // runs the removal at once, before notifyDataSetChanged adds the new fragments.
            ft.commit();
            fm.executePendingTransactions();
        }

        mFragmentsList = (ArrayList<BaseFragment>) fragments;
        notifyDataSetChanged();
    }

    /**
     * Doing nothing keeps every page's fragment attached, even off screen.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 페이지의 프래그먼트를 제거하지 않고 유지한다.
    }

    @Override
    public int getItemPosition(Object object) {
        //POSITION_NONE -> 이전에 있던 포지션값을 none이라한다. none으로 해서 새로로딩한다는 것을 알린다.
        return POSITION_NONE;
    }
}
