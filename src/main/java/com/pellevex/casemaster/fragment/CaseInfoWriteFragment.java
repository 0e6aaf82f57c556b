/*
 * Loads a case memo into an editable text box and saves it back when the fragment is destroyed.
 * onCreateView takes the case id from the arguments and starts a detail request. Its reply, routed
 * by CASEDATE_WHAT, stores the parsed CaseInfoData and fills the box. onDestroy compares the
 * trimmed text against that loaded memo to decide whether to post it under WRIGHT_WHAT. The
 * keyboard is hidden whenever the fragment is hidden.
 */
package com.pellevex.casemaster.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.model.CaseInfoData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;

public class CaseInfoWriteFragment extends BaseFragment implements View.OnClickListener {
    public CaseDetailActivity caseDetailActivity;
    private EditText posttext;
    /**
     * Request codes that let the single onResponseListener tell the memo save apart from the
     * detail load.
     */
    private static final int WRIGHT_WHAT = 2;
    private static final int CASEDATE_WHAT = 1;
    private int caseId;
    /**
     * Null until the detail reply arrives; onDestroy treats null as a memo that was never loaded.
     */
    private CaseInfoData caseInfoData;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hides the keyboard only once the view and host exist, since this can run before
        // onCreateView or onAttach.
        if (hidden && posttext != null && caseDetailActivity != null) {
            InputMethodManager imm = (InputMethodManager) caseDetailActivity.getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(posttext.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof CaseDetailActivity) {
            caseDetailActivity = (CaseDetailActivity) context;
        } else {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_caseinfowrite, container, false);
        // Read as a boxed object and unboxed, so the arguments must come from newInstance.
        caseId = (Integer) this.getArguments().get("caseId");

        posttext = view.findViewById(R.id.posttext);
        // Lets a long memo scroll inside the box.
        posttext.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Loading starts again on every view creation.
        goToInternet();

        return view;
    }

    public static CaseInfoWriteFragment newInstance(int caseId, Serializable data) {

        CaseInfoWriteFragment fragment = new CaseInfoWriteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("caseId", caseId);
        bundle.putSerializable("data", data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Fetches the case detail with kind 0 for this user and case; the reply arrives through
     * onResponseListener.
     */
    private void goToInternet() {
        final Request<String> request = NoHttp.createStringRequest("http://api.lawapp.example/getCaseDetail", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        request.add("caseId", caseId);
        request.add("kind", 0);

        ActivityUtil.getInstance().requestQueue.add(CASEDATE_WHAT, request, onResponseListener);

    }

    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case CASEDATE_WHAT:
                    // The parsed object is kept so onDestroy can compare the text against the
                    // original memo.
                    caseInfoData = ActivityUtil.getInstance().gson.fromJson(response.get(), CaseInfoData.class);
                    posttext.setText(caseInfoData.getMemo());
                    break;
                // The memo save's reply is not acted on.
                case WRIGHT_WHAT:
                    break;
            }
        }


        @Override
        public void onFailed(int what, Response<String> response) {
            // Failures of either request are ignored, so a failed load leaves caseInfoData null.
            switch (what) {
                case CASEDATE_WHAT:
                    break;
                case WRIGHT_WHAT:
                    break;
            }

        }


        @Override
        public void onFinish(int what) {

        }
    };


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Save the memo only when it changed, or when it was never loaded and a memo was typed
        if (caseInfoData != null) {
            // Example: a loaded memo "abc" and typed text "abc  " trim to equal strings, so no
            // request is sent; typed text "abd" is sent as "abd".
            if (!posttext.getText().toString().trim().equals(caseInfoData.getMemo())) {
                Request<String> request = NoHttp.createStringRequest("http://api.lawapp.example/postCaseMemo", RequestMethod.GET);
                request.add("userId", ActivityUtil.getInstance().userId);
                request.add("caseId", caseId);
                request.add("memo", posttext.getText().toString().trim());
                ActivityUtil.getInstance().requestQueue.add(WRIGHT_WHAT, request, onResponseListener);
            }
        } else if (!"".equals(posttext.getText().toString().trim())) {
            Request<String> request = NoHttp.createStringRequest("http://api.lawapp.example/postCaseMemo", RequestMethod.GET);
            request.add("userId", ActivityUtil.getInstance().userId);
            request.add("caseId", caseId);
            request.add("memo", posttext.getText().toString().trim());
            ActivityUtil.getInstance().requestQueue.add(WRIGHT_WHAT, request, onResponseListener);
        }
    }
}
