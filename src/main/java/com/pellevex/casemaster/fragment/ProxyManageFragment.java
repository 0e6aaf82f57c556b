/*
 * Shows either a three-page pager of ProxyItemFragment lists or a placeholder panel, chosen by the
 * agent authentication state kept in ActivityUtil's shared checkData. onCreateView binds the
 * views, builds the pager and then applies the state, so the pager must exist before refreshLayout
 * runs. Tapping the refresh panel sends a check-in request. On success the response is parsed into
 * CheckData, stored in ActivityUtil and saved, and the layout is re-applied. A court picked from
 * the court list, or ActivityUtil's flag set to 1, rebuilds all three pages from the courtsId
 * saved in preferences.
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
import android.widget.Toast;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.AddCaseActivity;
import com.pellevex.casemaster.activity.AddCourtsListActivity;
import com.pellevex.casemaster.activity.AuthenticationActivity;
import com.pellevex.casemaster.adapt.TabFragmentPagerAdapter;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.DensityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 复代理管理界面，按代理人认证状态切换显示
 */
public class ProxyManageFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Set in onAttach and used as the Context for intents, preferences and the progress HUD, so it
     * is null until the fragment is attached.
     */
    public MainActivity mainActivity;

    /**
     * Request code for the check-in call; it goes into the request queue and comes back as `what`
     * in onSucceed.
     */
    public static final int COMMIT_WHAT = 1;
    /**
     * Request code for AuthenticationActivity; onActivityResult reacts to it only when the result
     * code is not 11.
     */
    public static final int LAYOUT_REFRESH = 99;
    public LinearLayout layout;
    public TextView left;
    public TextView right;
    public RecyclerView recyclerView;
    public FrameLayout tablayout;
    //fragmentList
    private List <BaseFragment> fragmentsList;

    /**
     * The three pages, replaced by new instances on every refresh.
     */
    private ProxyItemFragment one, two, three;
    private FragmentTransaction transaction;
    private LinearLayout otherlayout;
    private TabFragmentPagerAdapter tabFragmentPagerAdapter;
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        // ActivityUtil's flag is shared state; when it is 1 here the pages are rebuilt once and
        // the flag is reset. This runs on both hiding and showing.
        super.onHiddenChanged(hidden);
        if(ActivityUtil.getInstance().flag==1)
        {
            refresh();
            ActivityUtil.getInstance().flag=0;
        }
    }

    /**
     * Assigned in initViewPager; refreshLayout reads it, so initViewPager has to run first.
     */
    private ViewPager mVpBody;

    public static ProxyManageFragment newInstance()
    {
        return new ProxyManageFragment();
    }
    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Any other host makes attaching fail at once, which guarantees mainActivity is a
        // MainActivity from here on.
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
        View view = inflater.inflate(R.layout.fragment_proxymanage, container, false);
        right = view.findViewById(R.id.right);
        otherlayout = view.findViewById(R.id.otherlayout);
        gotoauthentication= view.findViewById(R.id.gotoauthentication);
        refresh_layout=view.findViewById(R.id.refresh_layout);
        refresh_layout.setOnClickListener(this);
        right.setOnClickListener(this);
        gotoauthentication.setOnClickListener(this);
        // Order matters: initViewPager assigns mVpBody, which refreshLayout dereferences.
        initViewPager(view);
        refreshLayout();

        return view;
    }

    /**
     * 根据代理人的状态刷新
     */
    private void refreshLayout()
    {
        // With no CheckData yet, the placeholder is shown and the pager hidden. The two buttons
        // keep whatever visibility the layout file gives them.
        if(ActivityUtil.getInstance().checkData==null)
        {
            otherlayout.setVisibility(View.VISIBLE);
            mVpBody.setVisibility(View.INVISIBLE);
        }
        else
        {
            // -1 shows the authentication button, 0 shows neither button, 1 shows the refresh
            // button and 2 shows the pager. Any other value leaves every view as it was. INVISIBLE
            // keeps the view's space in the layout and GONE removes it.
            switch (ActivityUtil.getInstance().checkData.getHasAuthLawyer())
            {
                case -1:
                    otherlayout.setVisibility(View.VISIBLE);
                    mVpBody.setVisibility(View.INVISIBLE);
                    gotoauthentication.setVisibility(View.VISIBLE);
                    refresh_layout.setVisibility(View.GONE);
                    break;
                case 0:
                    otherlayout.setVisibility(View.VISIBLE);
                    mVpBody.setVisibility(View.INVISIBLE);
                    refresh_layout.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    gotoauthentication.setVisibility(View.GONE);
                    refresh_layout.setVisibility(View.VISIBLE);
                    otherlayout .setVisibility(View.VISIBLE);
                    mVpBody.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    otherlayout .setVisibility(View.INVISIBLE);
                    mVpBody.setVisibility(View.VISIBLE);
                    gotoauthentication.setVisibility(View.VISIBLE);
                    refresh_layout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only the views whose listeners are set in onCreateView (right, gotoauthentication,
        // refresh_layout) reach this method from this fragment's setup.
        switch (view.getId()) {
            case R.id.add:
                startActivity(new Intent(mainActivity,AddCaseActivity.class));
                break;
            case R.id.right:
                // For this request onActivityResult acts only on result code 11.
                startActivityForResult(new Intent(mainActivity,AddCourtsListActivity.class),1);
                break;
            case R.id.gotoauthentication:
                // On return, onActivityResult re-applies the layout for the new state.
                startActivityForResult(new Intent(mainActivity,AuthenticationActivity.class),LAYOUT_REFRESH);
                break;
            case R.id.refresh_layout:
                // Asks the server for the current state; the reply updates checkData and the
                // layout through onResponseListener.
                gotoDate();
                break;
        }
    }

    /**
     * Both fields are assigned in onCreateView and used by refreshLayout to show or hide the two
     * actions.
     */
    private TextView gotoauthentication;
    private LinearLayout refresh_layout;
    private void initViewPager(View view)
    {
        TabLayout tabLayout = view.findViewById(R.id.tabs1);
        // setupWithViewPager further down removes these tabs and builds new ones from the adapter,
        // so the titles list handed to the adapter carries the same three labels.
        tabLayout.addTab(tabLayout.newTab().setText("전체"));
        tabLayout.addTab(tabLayout.newTab().setText("구하는 중"));
        tabLayout.addTab(tabLayout.newTab().setText("나의 복대리"));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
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
        titles.add("전체");
        titles.add("구하는 중");
        titles.add("나의 복대리");

        tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), fragmentsList, titles);

        // With three pages, a limit of 3 keeps every page alive, so swiping never destroys one.
        mVpBody.setOffscreenPageLimit(3);
        mVpBody.setAdapter(tabFragmentPagerAdapter);


        mVpBody.setCurrentItem(0);

        tabLayout.setupWithViewPager(mVpBody);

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

            if (tabStripField != null)
            {
                // The strip holds one child view per tab.
                tabStrip = (LinearLayout) tabStripField.get(tabLayout);
            }

            for (int i = 0; i < tabStrip.getChildCount(); i++)
            {
                View child = tabStrip.getChildAt(i);

                child.setPadding(0, 0, 0, 0);
                // A width of 0 with weight 1 makes the tabs share the strip equally. For example,
                // a 360dp strip with three tabs and 20dp margins on each side leaves 360 − 3×40 =
                // 240dp, so each tab is 80dp wide.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // The side margins are only applied on API 17 and above; below that the tabs keep
                // weight 1 with no margins.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                {
                    params.setMargins(DensityUtil.dip2px(mainActivity, 20), 0, DensityUtil.dip2px(mainActivity, 20), 0);
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }


    private void goToInternet(int what)
    {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 11 is tested first, whatever the request code was. The returned "courtsId"
        // is saved before refresh() reads it back.
        if (resultCode == 11)
        {
            String courtsId = data.getStringExtra("courtsId");
            SharedPreferencesUtils.setParam(mainActivity, "courtsId", courtsId);
            refresh();
        } else if (requestCode == LAYOUT_REFRESH)
        {
            // The layout is re-applied from the current checkData for any result code from
            // authentication.
            refreshLayout();
        }
    }



    /****************网络请求设置***********************************/
    /**
     * 监听对象
     */
    private OnResponseListener <String> onResponseListener = new OnResponseListener <String>()
    {


        @Override
        public void onStart(int what)
        {
            // Shown when the request starts and dismissed in onFinish, so every request keeps the
            // HUD up while it runs.
            mainActivity.progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response <String> response)
        {
            // Only the check-in reply is handled; any other code is ignored.
            switch (what)
            {

                case COMMIT_WHAT:
                // The reply is parsed with the shared Gson. The raw JSON is kept under
                // "checkdata", and the parsed object replaces ActivityUtil's shared checkData
                // before the layout is redrawn from it.
                CheckData checkData = ActivityUtil.getInstance().gson.fromJson(response.get(),CheckData.class);
                SharedPreferencesUtils.setParam(mainActivity,"checkdata",response.get());
                ActivityUtil.getInstance().checkData=checkData;
                refreshLayout();
                break;
            }
        }

        @Override
        public void onFailed(int what, Response <String> response)
        {
            // Every failure shows the same network-error toast, and the current layout stays as it
            // is.
            ToastUtils.show(mainActivity, "네트워크 오류입니다", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFinish(int what)
        {
            mainActivity.progressHUD.dismiss();
        }
    };
    /**
     * 提交刷新判断状态
     */
    public void gotoDate()
    {
        // GET request whose only parameter is the user id from ActivityUtil; it is queued with
        // COMMIT_WHAT so onSucceed can route the reply.
        Request <String> request = NoHttp.createStringRequest("https://api.lawapp.example/appCheckIn", RequestMethod.GET);

        request.add("userId", ActivityUtil.getInstance().userId);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
    }
    /**
     * 刷新数据
     */
    public void refresh()
    {
        // Reads the saved court id and writes the same value back, so "0" is stored when nothing
        // was saved.
        String courtsId = (String) SharedPreferencesUtils.getParam(mainActivity, "courtsId", "0");
        one = ProxyItemFragment.newInstance(0, courtsId);
        two = ProxyItemFragment.newInstance(1,  courtsId);
        three = ProxyItemFragment.newInstance(2,courtsId);
        SharedPreferencesUtils.setParam(mainActivity, "courtsId", courtsId);
        // The same list object is cleared and refilled with the new pages, then handed back to the
        // adapter.
        fragmentsList.clear();
        fragmentsList.add(one);
        fragmentsList.add(two);
        fragmentsList.add(three);
        tabFragmentPagerAdapter.setFragments(fragmentsList);
    }
}
