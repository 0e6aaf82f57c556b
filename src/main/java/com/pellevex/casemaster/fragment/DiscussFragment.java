/*
 * Runs the discussion board screen: it lists the posts for the court and section pair saved under
 * "discussCourtsId" as "courtId,sectionId" (default "0,0"). From this screen the user can write,
 * edit and delete posts, set a nickname, and open a post after a lawyer-authentication check.
 * Every network call goes through ActivityUtil's shared request queue with a single listener,
 * which branches on the what constant sent with each request. Opening a post takes two steps:
 * gotoDate stores the row position and requests appCheckIn, then the LAYOUT_REFRESH reply updates
 * the shared checkData and either sends the user to authentication or opens the post from the
 * cached postData. Any returned activity result reloads the list.
 */
package com.pellevex.casemaster.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.AddCourtsDiscussListActivity;
import com.pellevex.casemaster.activity.AuthenticationActivity;
import com.pellevex.casemaster.activity.DiscussDetailActivity;
import com.pellevex.casemaster.activity.PostDiscussActivity;
import com.pellevex.casemaster.adapt.DiscussAdapt;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.CheckData;
import com.pellevex.casemaster.model.PostData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.MarginDecoration;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscussFragment extends BaseFragment implements View.OnClickListener {
    public MainActivity mainActivity;
    public RecyclerView recyclerView;
    public DiscussAdapt discussAdapt;
    /**
     * These are request ids passed to the queue. Each has its own value so onSucceed can tell the
     * replies apart.
     */
    public static final int COMMIT_WHAT = 1;
    public static final int DELETE_WHAT = 2;
    public static final int NAME_WHAT = 3;
    public static final int LAYOUT_REFRESH = 99;
    public TextView right, left, date;
    public LinearLayout go_select;

    public String myYear, myMonth;

    public TextView title;
    private TextView dialog_commit, dialog_cancle;

    private LinearLayout otherlayout, refresh_layout;
    private ImageView writediscuss;
    public Dialog dialog;
    private TextView gotoauthentication, nohave;
    private EditText nametext;

    public View view;

    public String[] split;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        } else {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        }
    }

    public static DiscussFragment newInstance() {
        DiscussFragment fragment = new DiscussFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discuss, container, false);


        nohave = view.findViewById(R.id.nohave);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity));
        // The adapter starts with null post data. Posts reach it only through setPostData when the
        // COMMIT_WHAT reply arrives.
        discussAdapt = new DiscussAdapt(mainActivity, null, this);
        recyclerView.setAdapter(discussAdapt);
        recyclerView.addItemDecoration(new MarginDecoration(mainActivity));
        discussAdapt.setOnItemClickListener(onItemClickListener);
        go_select = view.findViewById(R.id.go_select);
        writediscuss = view.findViewById(R.id.writediscuss);
        title = view.findViewById(R.id.title);
        otherlayout = view.findViewById(R.id.otherlayout);
        gotoauthentication = view.findViewById(R.id.gotoauthentication);
        refresh_layout = view.findViewById(R.id.refresh_layout);
        refresh_layout.setOnClickListener(this);
        gotoauthentication.setOnClickListener(this);
        go_select.setOnClickListener(this);
        writediscuss.setOnClickListener(this);
        this.view = view;
        initView(view);

        // The nickname dialog is built once and reused. Its commit and cancel buttons are handled
        // in this fragment's onClick.
        dialog = new Dialog(mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_setname);
        nametext = dialog.findViewById(R.id.nametext);
        dialog_commit = dialog.findViewById(R.id.dialog_commit);
        dialog_commit.setOnClickListener(this);
        dialog_cancle = dialog.findViewById(R.id.dialog_cancle);
        dialog_cancle.setOnClickListener(this);


        refresh();
        return view;
    }

    private void refreshLayout() {

        if (ActivityUtil.getInstance().checkData == null) {

            otherlayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            otherlayout.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            gotoauthentication.setVisibility(View.VISIBLE);
            refresh_layout.setVisibility(View.GONE);
        }


    }


    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what) {
                case COMMIT_WHAT:
                    // The parsed result is kept in the postData field, because the LAYOUT_REFRESH
                    // branch and the write button read it later.
                    postData = ActivityUtil.getInstance().gson.fromJson(response.get(), PostData.class);
                    title.setText(postData.getTitle());

                    // Only null posts shows the "nohave" view; an empty but non-null list keeps it
                    // hidden.
                    if (postData.getPosts() == null) {
                        nohave.setVisibility(View.VISIBLE);
                    } else {

                        nohave.setVisibility(View.INVISIBLE);
                    }

                    discussAdapt.setPostData(postData);
                    discussAdapt.notifyDataSetChanged();

                    break;
                case DELETE_WHAT:

                    // After a delete succeeds, the adapter's popup is dismissed and the whole list
                    // is fetched again.
                    discussAdapt.dissmiss();
                    refresh();

                    break;
                case NAME_WHAT:

                    try {
                        JSONObject jsonObject = new JSONObject(response.get());

                        // An errCode of 0 means the nickname was accepted. It is then saved
                        // locally under "nickName", which the write button checks. Any other code
                        // shows errMsg and leaves the dialog open. A malformed reply is printed
                        // and otherwise ignored.
                        if (jsonObject.getInt("errCode") == 0) {
                            SharedPreferencesUtils.setParam(mainActivity, "nickName", nametext.getText().toString().trim());
                            dialog.dismiss();

                        } else {
                            String err = jsonObject.getString("errMsg");
                            ToastUtils.show(mainActivity, err, Toast.LENGTH_SHORT);


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case LAYOUT_REFRESH:
                    // The raw reply is also saved under "checkdata", and it replaces the shared
                    // checkData so other screens see the new state.
                    CheckData data = ActivityUtil.getInstance().gson.fromJson(response.get(), CheckData.class);
                    SharedPreferencesUtils.setParam(mainActivity, "checkdata", response.get());

                    ActivityUtil.getInstance().checkData = data;
                    // Values -1 and 0 open AuthenticationActivity with code 99, and 1 shows a
                    // toast. Value 2 opens DiscussDetailActivity for the post at the position
                    // stored by gotoDate, passing its id and the post object. Any other value does
                    // nothing.
                    switch (ActivityUtil.getInstance().checkData.getHasAuthLawyer()) {
                        case -1:
                            startActivityForResult(new Intent(mainActivity, AuthenticationActivity.class), 99);
                            break;
                        case 0:
                            startActivityForResult(new Intent(mainActivity, AuthenticationActivity.class), 99);
                            break;
                        case 1:
                            ToastUtils.show(mainActivity, "심사중", Toast.LENGTH_SHORT);
                            break;
                        case 2:

                            Intent intent = new Intent(mainActivity, DiscussDetailActivity.class);
                            intent.putExtra("postId", postData.getPosts().get(position).getPostId());
                            intent.putExtra("post", postData.getPosts().get(position));
                            startActivityForResult(intent, 456);
                            break;
                    }


                    break;

            }


        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Every failed request, whatever its id, shows the same network-error toast.
            ToastUtils.show(mainActivity, "네트워크 오류입니다", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFinish(int what) {
            // This dismisses the progress HUD that gotoDate shows. The isShowing check is needed
            // because the other requests finish here too without having shown it.
            if (mainActivity.progressHUD.isShowing()) {
                mainActivity.progressHUD.dismiss();
            }
        }


    };

    /**
     * This is the request code for the court picker. It is not checked on return, because every
     * result simply triggers refresh.
     */
    private static final int RESULT_CODE = 123;

    public void refresh() {
        Request<String> request = NoHttp.createStringRequest("http://api.app.example/getPostList", RequestMethod.GET);
        // mainActivity is null before onAttach, so the lookup falls back to ActivityUtil's
        // mainActivity. A stored value such as "12,3" gives courtId 12 and sectionId 3. The value
        // must contain a comma so that index 1 exists.
        String[] courtSectionIds = ((String) SharedPreferencesUtils.getParam(mainActivity == null ? ActivityUtil.getInstance().mainActivity : mainActivity, "discussCourtsId", "0,0")).split(",");
        request.add("userId", ActivityUtil.getInstance().userId);
        request.add("sectionId", courtSectionIds[1]);
        request.add("courtId", courtSectionIds[0]);
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
    }

    private PostData postData;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gotoauthentication:
                startActivityForResult(new Intent(mainActivity, AuthenticationActivity.class), 99);
                break;
            case R.id.go_select:
                startActivityForResult(new Intent(mainActivity, AddCourtsDiscussListActivity.class), RESULT_CODE);
                break;
            case R.id.dialog_commit:
                // A name that is empty after trimming sends nothing and keeps the dialog open.
                if (!("".equals(nametext.getText().toString().trim()))) {
                    Request<String> request = NoHttp.createStringRequest("http://api.app.example/setNickname", RequestMethod.GET);
                    request.add("userId", ActivityUtil.getInstance().userId);
                    request.add("nickname", nametext.getText().toString().trim());
                    ActivityUtil.getInstance().requestQueue.add(NAME_WHAT, request, onResponseListener);

                }
                break;
            case R.id.dialog_cancle:
                dialog.dismiss();
                break;

            case R.id.writediscuss:
                String[] split = ((String) SharedPreferencesUtils.getParam(mainActivity, "discussCourtsId", "0,0")).split(",");
                // With no nickname saved, the dialog asks for one first. Otherwise
                // PostDiscussActivity opens in action 0 with the current board title, or "" before
                // any list has loaded.
                String name = (String) SharedPreferencesUtils.getParam(mainActivity, "nickName", "");
                if ("".equals(name)) {
                    dialog.show();
                } else {

                    Intent intent = new Intent(mainActivity, PostDiscussActivity.class);
                    intent.putExtra("action", 0);
                    intent.putExtra("title", postData == null ? "" : postData.getTitle());
                    startActivityForResult(intent, 124);
                }
                break;
        }
    }

    private int position;

    /**
     * Saves the row position so the LAYOUT_REFRESH reply knows which post to open, and shows the
     * HUD that onFinish dismisses.
     */
    public void gotoDate(int position) {

        this.position = position;
        mainActivity.progressHUD.show();
        Request<String> appCheckIn = NoHttp.createStringRequest("http://api.app.example/appCheckIn", RequestMethod.GET);
        appCheckIn.add("userId", ActivityUtil.getInstance().userId);

        ActivityUtil.getInstance().requestQueue.add(LAYOUT_REFRESH, appCheckIn, onResponseListener);


    }

    /**
     * Every returned result reloads the list, whatever the request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        refresh();
    }

    private void initView(View view) {
    }
    /**
     * The adapter calls this listener for its item buttons. Edit closes the popup and opens
     * PostDiscussActivity in action 1 with the post object, which must be Serializable. Delete
     * sends deletePost with postId, and the DELETE_WHAT reply reloads the list.
     */
    public OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int postId, int what, Object object) {
            switch (view.getId()) {
                case R.id.edit:
                    discussAdapt.dissmiss();
                    Intent editintent = new Intent(mainActivity, PostDiscussActivity.class);
                    editintent.putExtra("action", 1);
                    editintent.putExtra("post", (Serializable) object);
                    startActivityForResult(editintent, 124);
                    break;
                case R.id.delete:
                    Request<String> deleteRequest = NoHttp.createStringRequest("http://api.app.example/deletePost", RequestMethod.GET);
                    deleteRequest.add("userId", ActivityUtil.getInstance().userId);
                    deleteRequest.add("postId", postId);
                    ActivityUtil.getInstance().requestQueue.add(DELETE_WHAT, deleteRequest, onResponseListener);
                    break;

            }
        }
    };
}
