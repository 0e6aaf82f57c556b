/*
 * Shows one case and lets the user switch between three views of it and set its five push alarms.
 * initView reads the case, a position number and a flag from the launching intent, and builds a
 * settings dialog whose switches mirror the case's push list. initData then wires the buttons and
 * the segment control and opens the first fragment, so it must run after initView. Each switch
 * change updates the in-memory push list and sends a setAlarmForCase request, and the edited case
 * goes back to the caller on exit. goToInternet sends an appCheckIn request whose reply opens
 * authentication, shows a toast or starts the proxy request screen.
 */
package com.pellevex.casemaster.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.fragment.CaseInfoDetalFragment;
import com.pellevex.casemaster.fragment.CaseInfoWriteFragment;
import com.pellevex.casemaster.fragment.CaseInforFragment;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.model.Event;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.pellevex.casemaster.view.SegmentView;
import com.kyleduo.switchbutton.SwitchButton;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

public class CaseDetailActivity extends BaseActivity implements View.OnClickListener{
    private SegmentView segmentview;
    /**
     * Position passed in by the caller and handed back unchanged in onBackPressed, so the caller
     * can tell which case came back.
     */
    private int number;
    /**
     * Taken from the intent and passed through to CaseInfoDetalFragment.newInstance.
     */
    private int flag;
    private Dialog dialog;
    private ListView recyclerView;
    private TextView  title;
    private ImageView ic_back,set;
    private CaseData caseData;
    private SwitchButton sb_default1,sb_default2,sb_default3,sb_default4,sb_default5;
    private LinearLayout cancle_layout,agreeLayout;
    /**
     * Saved by goToInternet so the appCheckIn reply can read its proxy id and pass it on to
     * RequestProxyActivity.
     */
    private Event event;
    /**
     * Reassigned before every fragment change, because a FragmentTransaction can be committed only
     * once.
     */
    private FragmentTransaction transaction;
    //appCheckIn 요청코드 1
    public static final int  COMMIT_WHAT=1;
    //setAlarmForCase 요청코드 2
    public static final int  NUMBER_WHAT=2;

    /**
     * Each fragment is created the first time its segment is chosen, then hidden and shown instead
     * of being recreated.
     */
    private CaseInfoDetalFragment caseInfoDetalFragment;
    private CaseInfoWriteFragment caseInfoWriteFragment;
    private CaseInforFragment caseInforFragment;

    /**
     * Shared by both request codes, and onStart and onFinish drive the progress indicator for each
     * of them. Only COMMIT_WHAT replies are parsed, so a setAlarmForCase reply has no effect
     * beyond the indicator.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if(what==COMMIT_WHAT){
                CheckData checkData= (CheckData) ActivityUtil.getInstance().fromJson(response.get(),CheckData.class);
                // Caches the check-in status in shared preferences before acting on it.
                SharedPreferencesUtils.setParam(CaseDetailActivity.this,"hasAuthLawyer",checkData.getHasAuthLawyer());
                //-1,0 미인증 1:심사 2:인증
                switch (checkData.getHasAuthLawyer()){
                    // The values -1 and 0 fall through to the same branch, which sends the user to
                    // authentication.
                    case -1:
                    case 0:
                        Intent intent = new Intent(CaseDetailActivity.this, AuthenticationActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        ToastUtils.show(CaseDetailActivity.this, "심사중", Toast.LENGTH_SHORT);
                        break;
                    case 2:
                        // With proxy id -1 the proxy request screen opens with the case from the
                        // intent and the saved event. With any other id only a toast is shown.
                        if(event.getProxyId()==-1) {
                            intent = new Intent(CaseDetailActivity.this, RequestProxyActivity.class);
                            intent.putExtra("data", (CaseData) getIntent().getExtras().getSerializable("caseInfo"));
                            intent.putExtra("cell", event);
                            // Started through caseInforFragment so that fragment receives the
                            // result with code 222. This branch needs that fragment to exist
                            // already, which means segment 2 has been opened.
                            caseInforFragment.startActivityForResult(intent, 222);
                        }else {
                            ToastUtils.show(CaseDetailActivity.this, "인증완료", Toast.LENGTH_SHORT);
                        }
                        break;
                }
                SharedPreferencesUtils.setParam(CaseDetailActivity.this,"hasAuthLawyer",checkData.getHasAuthLawyer());
            }
        }
        @Override
        public void onFailed(int what, Response<String> response) {
            // Shown for any failed request, whichever code it was sent with.
            ToastUtils.show(CaseDetailActivity.this, "네트워크 오류입니다", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFinish(int what) {
            // Dismisses only when the indicator is showing, so a second finishing request does
            // nothing here.
            if(progressHUD.isShowing()){
                progressHUD.dismiss();
        }

    }
    };
    /**
     * The event must be stored before the request is queued, because the reply handler reads
     * this.event. The request itself carries only the user id.
     */
    public void goToInternet(final Event event){
        this.event=event;
        Request<String> checkInRequest = NoHttp.createStringRequest("https://api.example/appCheckIn", RequestMethod.GET);
        checkInRequest.add("userId", ActivityUtil.getInstance().userId);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT,checkInRequest,onResponseListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casedetail);
        initView();
        initData();

    }

    /**
     * Returns result code 99 with the case object, whose push list may have been changed by the
     * dialog switches. The back icon also routes here, so both exits return the same result.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent();
        intent.putExtra("caseInfo",caseData);
        intent.putExtra("number",number);
        setResult(99,intent);
        finish();
    }

    @Override
    protected void initView() {
        title = findViewById(R.id.title);
        ic_back = findViewById(R.id.ic_back);
        set = findViewById(R.id.set);
        // The intent must carry extras with caseInfo, or getExtras() yields null and this line
        // throws.
        caseData = (CaseData) getIntent().getExtras().getSerializable("caseInfo");
        number=getIntent().getExtras().getInt("number");
        flag=getIntent().getExtras().getInt("flag");
        // Built once here and only shown later from the set button.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_set);
        sb_default1 = dialog.findViewById(R.id.sb_default1);
        // The push list must hold at least five entries. Entry i drives switch i+1 and is reported
        // as kind i+1, so turning switch 3 off stores 0 at index 2 and sends kind=3, value=0.
        if(caseData.getPush().get(0)==1){
            // The checked state is set before the listener is attached, so restoring the saved
            // state sends no request.
            sb_default1.setChecked(true);
            sb_default1.setBackColorRes(R.color.maincolor);
        }else{
            sb_default1.setChecked(false);
            sb_default1.setBackColorRes(R.color.comback);
        }

        sb_default1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    sb_default1.setBackColorRes(R.color.maincolor);
                    // Each listener keeps the in-memory push list, the switch colour and the
                    // server in step for its own index.
                    caseData.getPush().set(0,1);
                    setCheck(1,1);


                }else{
                    sb_default1.setBackColorRes(R.color.comback);
                    caseData.getPush().set(0,0);
                    setCheck(1,0);
                }
            }
        });
        sb_default2 = dialog.findViewById(R.id.sb_default2);
        if(caseData.getPush().get(1)==1){
            sb_default2.setChecked(true);
            sb_default2.setBackColorRes(R.color.maincolor);
        }else{
            sb_default2.setChecked(false);
            sb_default2.setBackColorRes(R.color.comback);
        }
        sb_default2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    setCheck(2,1);

                    sb_default2.setBackColorRes(R.color.maincolor);
                    caseData.getPush().set(1,1);
                }else{
                    sb_default2.setBackColorRes(R.color.comback);
                    setCheck(2,0);
                    caseData.getPush().set(1,0);
                }
            }
        });
        sb_default3 = dialog.findViewById(R.id.sb_default3);
        if(caseData.getPush().get(2)==1){
            sb_default3.setChecked(true);
            sb_default3.setBackColorRes(R.color.maincolor);
        }else{
            sb_default3.setChecked(false);
            sb_default3.setBackColorRes(R.color.comback);
        }
        sb_default3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    setCheck(3,1);
                    sb_default3.setBackColorRes(R.color.maincolor);
                    caseData.getPush().set(2,1);
                }else{
                    setCheck(3,0);
                    sb_default3.setBackColorRes(R.color.comback);
                    caseData.getPush().set(2,0);

                }
            }
        });
        sb_default4 = dialog.findViewById(R.id.sb_default4);
        if(caseData.getPush().get(3)==1){
            sb_default4.setBackColorRes(R.color.maincolor);
            sb_default4.setChecked(true);

        }else{
            sb_default4.setChecked(false);
            sb_default4.setBackColorRes(R.color.comback);
        }
        sb_default4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    sb_default4.setBackColorRes(R.color.maincolor);
                    setCheck(4,1);
                    caseData.getPush().set(3,1);

                }else{
                    setCheck(4,0);
                    sb_default4.setBackColorRes(R.color.comback);
                    caseData.getPush().set(3,0);
                }
            }
        });
        sb_default5 = dialog.findViewById(R.id.sb_default5);
        if(caseData.getPush().get(4)==1){
            sb_default5.setChecked(true);
            sb_default5.setBackColorRes(R.color.maincolor);
        }else{
            sb_default5.setChecked(false);
            sb_default5.setBackColorRes(R.color.comback);
        }
        sb_default5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    setCheck(5,1);
                    sb_default5.setBackColorRes(R.color.maincolor);
                    caseData.getPush().set(4,1);

                }else{
                    setCheck(5,0);

                    sb_default5.setBackColorRes(R.color.comback);
                    caseData.getPush().set(4,0);
                }
            }
        });
        segmentview = findViewById(R.id.segmentview);
    }
    /**
     * kind is the switch number from 1 to 5, and value is 1 for on and 0 for off. caseId comes
     * from the intent extra, not from caseData. The request is queued under NUMBER_WHAT, which
     * onSucceed does not handle.
     */
    private void setCheck(int kind,int value){
        Request<String> alarmRequest = NoHttp.createStringRequest("https://api.example/setAlarmForCase", RequestMethod.GET);
        alarmRequest.add("userId", ActivityUtil.getInstance().userId);
        alarmRequest.add("caseId", getIntent().getExtras().getInt("caseId"));
        alarmRequest.add("kind", kind);
        alarmRequest.add("value", value);
        ActivityUtil.getInstance().requestQueue.add(NUMBER_WHAT,alarmRequest,onResponseListener);

    }

    /**
     * Hides every fragment created so far, so only the one added or shown afterwards in the same
     * transaction stays visible.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (caseInforFragment != null) {
            transaction.hide(caseInforFragment);
        }
        if (caseInfoDetalFragment!=null){
            transaction.hide(caseInfoDetalFragment);
        }
        if (caseInfoWriteFragment!=null){
            transaction.hide(caseInfoWriteFragment);
        }
    }
    @Override
    protected void initData() {
        set.setOnClickListener(this);
        ic_back.setOnClickListener(this);
        // When the case has no title, year, class and serial are joined with no separator.
        title.setText(caseData.getTitle()==null?caseData.getYear()+caseData.getClassReplace()+caseData.getSerial():caseData.getTitle());
            segmentview.setOnSegmentViewClickListener(new SegmentView.onSegmentViewClickListener() {
                @Override
                public void onSegmentViewClick(View v, int position) {
                    // A click builds its own transaction: it hides every fragment, then adds or
                    // shows the chosen one and commits.
                    transaction = getSupportFragmentManager().beginTransaction();
                    hideFragments(transaction);

                    // Segment 0 is the detail view, 1 the write view and 2 the info view.
                    switch (position){
                        case 0:
                            if(caseInfoDetalFragment==null) {
                                caseInfoDetalFragment = CaseInfoDetalFragment.newInstance(caseData,flag);
                                transaction.add(R.id.fragment, caseInforFragment);
                            }else {
                                transaction.show(caseInfoDetalFragment);
                            }
                            break;
                        case 1:
                            if(caseInfoWriteFragment==null) {
                                // The write and info fragments are built from the intent's caseId
                                // and caseInfo extras.
                                caseInfoWriteFragment=CaseInfoWriteFragment.newInstance(getIntent().getExtras().getInt("caseId"),getIntent().getExtras().getSerializable("caseInfo"));
                                transaction.add(R.id.fragment, caseInfoWriteFragment);
                            }else {
                                transaction.show(caseInfoWriteFragment);
                            }
                            break;
                        case 2:
                            if(caseInforFragment==null) {
                                caseInforFragment=CaseInforFragment.newInstance(getIntent().getExtras().getInt("caseId"),getIntent().getExtras().getSerializable("caseInfo"));
                                transaction.add(R.id.fragment, caseInforFragment);
                            }else {
                                transaction.show(caseInforFragment);
                            }
                            break;
                    }
                    transaction.commit();
            }
    });
        // The screen opens on the detail fragment, built from the intent's caseInfo extra and the
        // flag.
        transaction = getSupportFragmentManager().beginTransaction();
        if(caseInfoDetalFragment!=null){
            transaction.show(caseInfoDetalFragment);
        }else {
            caseInfoDetalFragment = CaseInfoDetalFragment.newInstance((CaseData) getIntent().getExtras().getSerializable("caseInfo"),flag);
            transaction.add(R.id.fragment, caseInfoDetalFragment);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // The set icon opens the alarm dialog. The back icon reuses onBackPressed, so it returns
        // the same result.
        switch (v.getId()){
            case R.id.set:
                dialog.show();
                break;

            case R.id.ic_back :
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(caseInforFragment!=null){
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(caseInforFragment);
            transaction.commit();
            caseInforFragment=CaseInforFragment.newInstance(getIntent().getExtras().getInt("caseId"),getIntent().getExtras().getSerializable("caseInfo"));
            //이전 트랜잭션은 이미 커밋되어 새 트랜잭션으로 추가
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment, caseInforFragment);
            transaction.commit();
        }
    }
}
