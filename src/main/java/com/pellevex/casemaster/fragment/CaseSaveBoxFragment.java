/*
 * Shows the user's saved cases in a list inside MainActivity, loading them from the case-list
 * endpoint when the view is created and again on each call to refresh. The response listener
 * parses the JSON into CaseListData, swaps the adapter's list and shows or hides the empty-list
 * warning. Membership state in ActivityUtil's shared checkData decides whether the list or the
 * upgrade button is visible, and it is checked again whenever another activity returns. Results
 * for request code 99 either write an edited case back into the adapter list or ask MainActivity
 * to switch screens.
 */
package com.pellevex.casemaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.views.DatePicker;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.SubscribeActivity;
import com.pellevex.casemaster.adapt.SaveRecyclerViewAdapter;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.CaseListData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.MarginDecorationSearch;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

public class CaseSaveBoxFragment extends BaseFragment implements View.OnClickListener {
    public MainActivity mainActivity;
    private RecyclerView recycler_view;
    public SaveRecyclerViewAdapter recyclerViewAdapter;
    public TextView right, left, today;


    public DatePicker picker;
    private ImageView post;
    public LinearLayout warn;
    public TextView date;
    public String myYear, myMonth;
    public String[] split;


    /**
     * Keeps the host as a MainActivity and rejects any other host, because later code calls
     * setCaseManagerDate and setDisscuss on it and uses it as the Context for views.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        } else {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        }
    }

    private TextView viporfree;
    public TextView memberupdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_casesavebox, container, false);
        recycler_view = view.findViewById(R.id.recycler_view);
        warn = view.findViewById(R.id.warn);
        recycler_view.setLayoutManager(new LinearLayoutManager(mainActivity));
        // The adapter starts with an empty list so it can be attached before the network reply
        // arrives; the fragment itself is passed in so the adapter can call back into it.
        recyclerViewAdapter = new SaveRecyclerViewAdapter(getActivity(), new ArrayList<CaseData>(), this);
        recycler_view.addItemDecoration(new MarginDecorationSearch(mainActivity));
        recycler_view.setAdapter(recyclerViewAdapter);

        viporfree = view.findViewById(R.id.viporfree);

        memberupdate = view.findViewById(R.id.memberupdate);
        memberupdate.setOnClickListener(this);

        // When checkData is null neither branch runs, so the list and the button keep the
        // visibility set in the layout. A membership value of 0 hides the list behind the upgrade
        // button; any other value shows the list.
        if (ActivityUtil.getInstance().checkData != null) {
            if (ActivityUtil.getInstance().checkData.getIsMembership() == 0) {
                recycler_view.setVisibility(View.INVISIBLE);
                memberupdate.setVisibility(View.VISIBLE);

            } else {

                setVipData();
                recycler_view.setVisibility(View.VISIBLE);
                memberupdate.setVisibility(View.INVISIBLE);
            }
        }


        // The request is sent whatever the membership state, so the data is loaded even while the
        // list is hidden.
        goToInternet();
        return view;
    }


    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case CASELISTORDER_WHAT:
                    // If parsing gives null, or the cases are null, the current list and the
                    // warning stay as they were.
                    CaseListData data = (CaseListData) ActivityUtil.getInstance().fromJson(response.get(), CaseListData.class);
                    if (data != null && data.getCases() != null) {

                        // This replaces the adapter's list reference rather than copying into it.
                        // The cast requires the parsed list to be an ArrayList instance.
                        recyclerViewAdapter.caseDatas = (ArrayList<CaseData>) data.getCases();
                        recyclerViewAdapter.notifyDataSetChanged();

                        // For example, zero cases shows the warning, and three cases hides it.
                        if (data.getCases().size() == 0) {

                            warn.setVisibility(View.VISIBLE);

                        } else {
                            warn.setVisibility(View.INVISIBLE);

                        }
                    }

                    break;
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };

    /**
     * This request id is passed to the queue with the request and comes back in onSucceed to
     * select the case branch.
     */
    private static final int CASELISTORDER_WHAT = 3;

    private void goToInternet() {
        Request<String> request = NoHttp.createStringRequest("http://api.app.example/getCaseList", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        request.add("type", 1);
        ActivityUtil.getInstance().requestQueue.add(CASELISTORDER_WHAT, request, onResponseListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.memberupdate:
                // The switch below does not handle request code 33, so on return only the
                // membership check runs.
                startActivityForResult(new Intent(mainActivity, SubscribeActivity.class), 33);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent caseInfo) {
        super.onActivityResult(requestCode, resultCode, caseInfo);


        // Checking again after every result lets a membership gained in SubscribeActivity reveal
        // the list without rebuilding the view.
        if (ActivityUtil.getInstance().checkData != null) {

            if (ActivityUtil.getInstance().checkData.getIsMembership() != 0) {
                setVipData();
            }
        }

        switch (requestCode) {

            case 99:
                // Result codes 20 and 31 carry navigation only. Any other code must bring a
                // serializable "caseInfo" and a "number" index (0 if missing), and set() replaces
                // the item at that index.
                if (resultCode != 20 && resultCode != 31) {
                    CaseData data = (CaseData) caseInfo.getSerializableExtra("caseInfo");
                    int num = caseInfo.getIntExtra("number", 0);
                    recyclerViewAdapter.caseDatas.set(num, data);

                }
                switch (resultCode) {
                    case 31:
                        // Code 31 calls setCaseManagerDate(0) and code 20 calls setDisscuss; other
                        // codes only update the list.
                        mainActivity.setCaseManagerDate(0);
                        break;
                    case 20:
                        mainActivity.setDisscuss();
                        break;
                    default:

                        break;
                }
                break;
        }
    }

    private void initView(View view) {
    }


    /**
     * This uses view fields that are assigned in onCreateView, so it must run after that method.
     * It changes the hint text, hides the upgrade button and shows the list.
     */
    public void setVipData() {
        viporfree.setText(" 지난 사건은 보관함으로 \n" + "이동하여 보관하실수 있습니다. ");
        memberupdate.setVisibility(View.INVISIBLE);
        recycler_view.setVisibility(View.VISIBLE);
    }

    public void refresh() {
        goToInternet();
    }
}
