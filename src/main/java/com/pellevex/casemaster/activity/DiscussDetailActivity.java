/*
 * Loads the post's comments through getCommentList and feeds them to DiscussDetailAdapt, which
 * shows the post above them. The adapter's edit and delete buttons come back through one item
 * listener: edit copies a comment into the box and sets commentId, and delete sends deleteComment.
 * The commit button sends submitComment, adding commentId when editing. After a successful submit,
 * or any delete reply, the list is fetched again. All three requests share one listener and are
 * told apart by their what codes.
 */
package com.pellevex.casemaster.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.adapt.DiscussDetailAdapt;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.DiscussDetial;
import com.pellevex.casemaster.model.Post;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One post (the extra "post") with its comments, and a box to write a comment or to edit one of
 * the user's own. Any return makes DiscussFragment reload the board.
 */
public class DiscussDetailActivity extends BaseActivity implements View.OnClickListener {
    //getCommentList 요청코드 1
    public static final int COMMIT_WHAT = 1;
    //submitComment 요청코드 2
    public static final int SUBMIT_WHAT = 2;
    //deleteComment 요청코드 3
    public static final int DELETE_WHAT = 3;
    private ImageView ic_back;
    private RecyclerView recycler_view;
    private EditText comment;
    private TextView commit;
    private Post post;
    /**
     * Null until the first getCommentList reply; the edit handler reads comments from it.
     */
    private DiscussDetial discussDetial;
    private DiscussDetailAdapt discussDetailAdapt;
    // -1 writes a new comment, otherwise the comment being edited
    private int commentId = -1;
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            // The HUD is shown for every request: loading, submitting and deleting.
            progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                switch (what) {
                    case COMMIT_WHAT:
                        // The whole list is replaced rather than merged, so edits and deletions
                        // made elsewhere show up too.
                        discussDetial = ActivityUtil.getInstance().gson.fromJson(response.get(), DiscussDetial.class);
                        discussDetailAdapt.setItemData(discussDetial);
                        discussDetailAdapt.notifyDataSetChanged();
                        break;
                    case SUBMIT_WHAT:
                        JSONObject jsonObject = new JSONObject(response.get());
                        if (jsonObject.getInt("errCode") == 0) {
                            comment.setText("");
                            // Returns to new-comment mode only on success; on an error the text
                            // and commentId stay so the user can retry.
                            commentId = -1;
                            getCommentList();
                        } else {
                            ToastUtils.show(DiscussDetailActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT);
                        }
                        break;
                    case DELETE_WHAT:
                        // The delete reply's errCode is not checked; the list is reloaded whatever
                        // the server answered.
                        discussDetailAdapt.dissmiss();
                        getCommentList();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
            // Guards dismiss, so a finish that comes after the HUD is already gone does nothing.
            if (progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussdetail);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ic_back = findViewById(R.id.ic_back);
        recycler_view = findViewById(R.id.recycler_view);
        comment = findViewById(R.id.comment);
        commit = findViewById(R.id.commit);
    }

    @Override
    protected void initData() {
        // The "post" extra must hold a Post, because its title and postId are read straight away.
        post = (Post) getIntent().getSerializableExtra("post");
        ((TextView) findViewById(R.id.title)).setText(post.getTitle());
        ic_back.setOnClickListener(this);
        commit.setOnClickListener(this);
        discussDetailAdapt = new DiscussDetailAdapt(this, discussDetial, post);
        discussDetailAdapt.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int id, int position, Object object) {
                switch (view.getId()) {
                    case R.id.edit:
                        // position is the adapter position; comment i sits at i + 1 under the post.
                        discussDetailAdapt.dissmiss();
                        commentId = id;
                        comment.setText(discussDetial.getComments().get(position - 1).getMainText());
                        // Puts the cursor after the copied text so editing continues at the end.
                        comment.setSelection(comment.getText().length());
                        break;
                    case R.id.delete:
                        // Deletion is sent at once, with no confirmation step here.
                        Request<String> request = NoHttp.createStringRequest("http://api.service.example/deleteComment", RequestMethod.GET);
                        request.add("userId", ActivityUtil.getInstance().userId);
                        request.add("commentId", id);
                        ActivityUtil.getInstance().requestQueue.add(DELETE_WHAT, request, onResponseListener);
                        break;
                }
            }
        });
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setAdapter(discussDetailAdapt);
        // First load; later loads follow each successful submit and each delete.
        getCommentList();
    }

    private void getCommentList() {
        Request<String> request = NoHttp.createStringRequest("http://api.service.example/getCommentList", RequestMethod.GET);
        request.add("userId", ActivityUtil.getInstance().userId);
        request.add("postId", post.getPostId());
        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                break;
            case R.id.commit:
                // Text that is empty after trimming is rejected before any request is sent.
                if ("".equals(comment.getText().toString().trim())) {
                    ToastUtils.show(this, "내용을 입력하세요", Toast.LENGTH_SHORT);
                } else {
                    Request<String> request = NoHttp.createStringRequest("http://api.service.example/submitComment", RequestMethod.GET);
                    request.add("userId", ActivityUtil.getInstance().userId);
                    request.add("postId", post.getPostId());
                    request.add("mainText", comment.getText().toString().trim());
                    // With -1 no commentId is sent, and the server treats the request as a new
                    // comment.
                    if (commentId != -1) {
                        request.add("commentId", commentId);
                    }
                    ActivityUtil.getInstance().requestQueue.add(SUBMIT_WHAT, request, onResponseListener);
                }
                break;
        }
    }
}
