/*
 * Lists the user's bound devices and unbinds one after confirmation. Tapping an item records its
 * position and opens a warning dialog. OK sends an unbindDevice request with that device's user id
 * and uuid, both read from ActivityUtil's shared checkData.device list. When the reply's errCode
 * is 0, the entry is removed from that shared list, the adapter is refreshed and the dialog
 * closes.
 */
package com.pellevex.casemaster.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.DeviceListAdapt;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.ItemData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView recycler_view;
    private DeviceListAdapt deviceListAdapt;
    private ImageView ic_back;
    private TextView dialog_cancle,ok,title;
    private ItemData itemData;
    /**
     * selectedPosition is set on each tap and read both when the request is sent and when its
     * reply arrives.
     */
    private int selectedPosition,courstId;
    private Dialog dialog;
    private String name;
    //디바이스 해제 요청코드 1
    public static final int  COMMIT_WHAT=1;
    /**
     * Only onSucceed does anything. A failed request leaves the dialog open and the list
     * unchanged.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
                try {
                    if (what == COMMIT_WHAT) {
                        // A malformed body or a missing errCode is caught below and only printed,
                        // so nothing is removed.
                        JSONObject jsonObject = new JSONObject(response.get());
                        int errCode = jsonObject.getInt("errCode");
                        // Any non-zero errCode leaves the device in place and the dialog open.
                        if (errCode == 0) {
                            //삭제 로직 처리
                            ActivityUtil.getInstance().checkData.device.remove(selectedPosition);
                            deviceListAdapt.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
        }


        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicelistactivity);
        // The dialog and its buttons are created before initData, which attaches this activity as
        // their click listener.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warn);
        dialog_cancle = dialog.findViewById(R.id.dialog_cancle_1);
        ok = dialog.findViewById(R.id.ok);
        title= dialog.findViewById(R.id.title);
        title.setText("디바이스를 해제 하시겠습니까?");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        ic_back = findViewById(R.id.ic_back);
    }

    @Override
    protected void initData() {
        name=getIntent().getStringExtra("name");
        ic_back.setOnClickListener(this);
        // The adapter is given null data and the name passed in the intent.
        deviceListAdapt=new DeviceListAdapt(this,null,name);
        dialog_cancle.setOnClickListener(this);
        ok.setOnClickListener(this);
        deviceListAdapt.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, int what, Object object) {
                selectedPosition=position;
                dialog.show();

            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(deviceListAdapt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_cancle_1:
                dialog.dismiss();
                break;
            case R.id.ic_back:
                finish();
                break;
            case R.id.ok:
                //통신
                Request<String> unbindRequest = NoHttp.createStringRequest("https://api.example/unbindDevice", RequestMethod.GET);
                // Uses the device at the tapped position and sends that device's own user id, not
                // the logged-in user id.
                unbindRequest.add("userId", ActivityUtil.getInstance().checkData.device.get(selectedPosition).getUserId());
                unbindRequest.add("uuid", ActivityUtil.getInstance().checkData.device.get(selectedPosition).getUuid());
                ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT,unbindRequest,onResponseListener);
                break;
        }
    }

}
