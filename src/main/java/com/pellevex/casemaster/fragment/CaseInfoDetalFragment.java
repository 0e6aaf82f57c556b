/*
 * Shows one case's details as a list of label/value rows and lets the case be archived.
 * onCreateView reads the CaseData and flag that newInstance put in the arguments. It builds the
 * rows in a fixed order and hands them to CaseInfoDetailAdapt together with this fragment.
 * setSaveOrNot sends an archive request; the reply, routed by SAVEORNOT_WHAT through
 * onResponseListener, closes the host activity on success.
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
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.adapt.CaseInfoDetailAdapt;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseInfoDetalFragment extends BaseFragment implements View.OnClickListener {


    public RecyclerView mRecyclerView;
    public CaseDetailActivity caseDetailActivity;
    /**
     * Row list shared with the adapter. Rows built here hold a label then a value; party and other
     * rows are used as CaseData supplies them.
     */
    private ArrayList<ArrayList<String>> rows = new ArrayList();
    public CaseData caseData;
    private CaseInfoDetailAdapt caseInfoDetailAdapt;
    private int flag;
    /**
     * Request code that routes archive replies inside onResponseListener.
     */
    private static final int SAVEORNOT_WHAT = 1;


    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {


        @Override
        public void onStart(int what) {

        }


        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case SAVEORNOT_WHAT:
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        int errCode = jsonObject.getInt("errCode");
                        // errCode 0 means the archive succeeded, so result code 31 is set and the
                        // host activity closes. Codes above 550 show the server's errMsg, while
                        // any other code, such as 1 or 550, is ignored.
                        if (errCode == 0) {
                            caseDetailActivity.setResult(31);
                            caseDetailActivity.finish();
                        } else if (errCode > 550) {
                            String msg = jsonObject.getString("errMsg");
                            ToastUtils.show(caseDetailActivity, msg, Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }


        @Override
        public void onFailed(int what, Response<String> response) {
            switch (what) {
                case SAVEORNOT_WHAT:
                    break;
            }


        }


        @Override
        public void onFinish(int what) {

        }


    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast once so later calls can use CaseDetailActivity directly; any other host
        // aborts attachment.
        if (context instanceof CaseDetailActivity) {
            caseDetailActivity = (CaseDetailActivity) context;
        } else {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_caseinfodetail, container, false);

        // The arguments must come from newInstance, which writes both of the keys read here.
        caseData = (CaseData) this.getArguments().getSerializable("caseInfo");
        flag = this.getArguments().getInt("flag");
        // Cleared first so that re-creating the view does not append duplicate rows to the same
        // list.
        rows.clear();
        ArrayList<String> caseNumberRow = new ArrayList<>();
        caseNumberRow.add("사건번호");
        caseNumberRow.add(caseData.getYear() + caseData.getClassReplace() + caseData.getSerial());


        ArrayList<String> title = new ArrayList<>();
        title.add("사건명");
        rows.add(caseNumberRow);
        // The title row is added before its value, and the value still shows because the same list
        // object is filled in afterwards.
        rows.add(title);


        title.add(caseData.getTitle());

        // Party rows sit between the title row and the court row, in the order CaseData returns
        // them.
        for (ArrayList<String> partyRow : caseData.getParties()) {
            rows.add(partyRow);
        }
        ArrayList<String> court = new ArrayList<>();
        court.add("법원");
        court.add(caseData.getCourtName());

        ArrayList<String> caseReceiveDate = new ArrayList<>();
        caseReceiveDate.add("접수일");
        caseReceiveDate.add(caseData.getReceiptDate());

        ArrayList<String> panjebuRow = new ArrayList<>();
        panjebuRow.add("재판부");
        panjebuRow.add(caseData.getDepartment());

        ArrayList<String> concludeRow = new ArrayList<>();
        concludeRow.add("종국결과");
        concludeRow.add(caseData.getConclusion());


        // After the parties the order is fixed: court, department, receipt date, conclusion. The
        // receipt date row is built before the department row but is shown after it.
        rows.add(court);
        rows.add(panjebuRow);
        rows.add(caseReceiveDate);
        rows.add(concludeRow);

        // Extra rows from CaseData come last.
        for (ArrayList<String> otherRow : caseData.getOthers()) {
            rows.add(otherRow);
        }


        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(caseDetailActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is given the rows list itself, so the rows it shows are the ones built
        // above.
        caseInfoDetailAdapt = new CaseInfoDetailAdapt(caseDetailActivity, rows, this, flag, caseData);
        mRecyclerView.setAdapter(caseInfoDetailAdapt);


        return view;
    }

    /**
     * Stores the case and flag in the argument bundle under the keys that onCreateView reads, so
     * they survive fragment re-creation.
     */
    public static CaseInfoDetalFragment newInstance(CaseData caseData, int flag) {

        CaseInfoDetalFragment fragment = new CaseInfoDetalFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("caseInfo", caseData);
        bundle.putInt("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 33 triggers a redraw of one adapter item.
        if (requestCode == 33) {
            caseInfoDetailAdapt.notifyItemChanged(caseInfoDetailAdapt.data.size());
        }
    }


    /**
     * kind is sent as the archive parameter along with the current user and case id; the reply is
     * handled under SAVEORNOT_WHAT.
     */
    public void setSaveOrNot(int kind) {
        Request<String> request = NoHttp.createStringRequest("http://api.lawapp.example/archiveCase", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        request.add("caseId", caseData.getCaseId());
        request.add("archive", kind);
        ActivityUtil.getInstance().requestQueue.add(SAVEORNOT_WHAT, request, onResponseListener);

    }
}
