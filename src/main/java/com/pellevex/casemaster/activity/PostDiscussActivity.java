/*
 * Lets the user write a new discussion post or edit an existing one, then sends it to the server.
 * initData fills in the title and body when the intent's "action" extra is 1, and it keeps that
 * post's id. Tapping save checks the network and that both fields are non-blank. It then reads the
 * court and section ids, stored together as one "courtId,sectionId" preference string, and queues
 * a GET request tagged COMMIT_WHAT. The listener shows a progress HUD while the request runs; on
 * errCode 0 it hides the keyboard and finishes with result code 124.
 */
package com.pellevex.casemaster.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.base.BaseActivity;
import com.pellevex.casemaster.model.Post;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.NetWorkUtil;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.pellevex.casemaster.utils.ToastUtils;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostDiscussActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag passed to the request queue so onSucceed can tell which call answered.
     */
    public static final int COMMIT_WHAT = 1;
    /**
     * -1 marks a new post. Only edit mode sets a real id, and onClick sends postId only when it is
     * not -1, so the server can tell an edit from a create.
     */
    private int postId = -1;
    private int sectionId;
    private ImageView ic_close;
    private EditText title,posttext;
    private TextView courtname,save;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postdiscuss);
        initView();
        initData();
    }
    @Override
    protected void initView() {
        posttext = findViewById(R.id.posttext);
        title = findViewById(R.id.title);
        save = findViewById(R.id.save);
        ic_close = findViewById(R.id.ic_close);
        // Lets the body text scroll inside its own view once it grows past the visible area.
        posttext.setMovementMethod(ScrollingMovementMethod.getInstance());
        courtname = findViewById(R.id.courtname);
        // The header shows the "title" intent extra, not the post's own title.
        courtname.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initData() {
        // Action 1 is edit mode, which needs the "post" extra to be present. Any other value,
        // including a missing extra (default 0), opens an empty form.
        if (getIntent().getIntExtra("action", 0) == 1) {
            Post post = (Post) getIntent().getSerializableExtra("post");
            posttext.setText(post.getMainText());
            title.setText(post.getTitle());
            // Puts the cursor after the last character of the prefilled title.
            title.setSelection(post.getTitle().length());
            postId = post.getPostId();
            sectionId = post.getSectionId();
        }
        ic_close.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ic_close:
                finish();
                break;
            case R.id.save:
                if (NetWorkUtil.isAvailable(this)){
                    // The checks use trimmed text, so input made only of spaces counts as empty.
                    // The title is checked first, so only one toast shows at a time.
                    if ("".equals(title.getText().toString().trim())) {
                        ToastUtils.show(this, "제목을 입력하세요", Toast.LENGTH_SHORT);
                    } else if ("".equals(posttext.getText().toString().trim())) {
                        ToastUtils.show(this, "내용을 입력하세요", Toast.LENGTH_SHORT);
                    } else {
                        // The preference holds "courtId,sectionId". When it is absent, the default
                        // "0,0" splits into ["0","0"], and courtId 0 and sectionId 0 are sent.
                        String discussCourtsId = (String) SharedPreferencesUtils.getParam(this,"discussCourtsId","0,0");
                        String[] split = discussCourtsId.split(",");
                        Request<String> request = NoHttp.createStringRequest("http://api.docketapp.example/submitPost", RequestMethod.GET);
                        request.add("userId", ActivityUtil.getInstance().userId);
                        request.add("courtId", split[0]);
                        request.add("sectionId", split[1]);
                        // Title and body are sent trimmed, matching the blank checks above.
                        request.add("title", title.getText().toString().trim());
                        request.add("mainText", posttext.getText().toString().trim());
                        if (postId != -1) {
                            request.add("postId", postId);
                        }
                        // Uses the app-wide queue held by ActivityUtil; the reply comes back
                        // through onResponseListener with this tag.
                        ActivityUtil.getInstance().requestQueue.add(COMMIT_WHAT, request, onResponseListener);
                    }
                }else {
                    ToastUtils.show(this, "네트워크 오류입니다", Toast.LENGTH_SHORT);
                }
                break;
        }
    }
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            // progressHUD comes from BaseActivity; it is shown when the request starts and
            // dismissed in onFinish.
            progressHUD.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            try {
                switch (what) {
                    case COMMIT_WHAT:
                        JSONObject jsonObject = new JSONObject(response.get());
                        // errCode 0 means success. Any other code shows the server's errMsg and
                        // leaves the form open so the user can retry.
                        int errCode = jsonObject.getInt("errCode");
                        if (errCode == 0) {
                            // Hides the soft keyboard for both input fields before closing, so it
                            // does not stay up over the previous screen.
                            InputMethodManager manager = (InputMethodManager) posttext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (manager.isActive()) {
                                manager.hideSoftInputFromWindow(posttext.getApplicationWindowToken(), 0);
                            }
                            InputMethodManager manager2 = (InputMethodManager) title.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (manager2.isActive()) {
                                manager2.hideSoftInputFromWindow(title.getApplicationWindowToken(), 0);
                            }
                            // Result code 124 tells the calling screen that the post was saved.
                            setResult(124);
                            finish();
                        } else {
                            ToastUtils.show(PostDiscussActivity.this, jsonObject.getString("errMsg"), Toast.LENGTH_SHORT);
                        }
                        break;

                }
            } catch (JSONException e) {
                // A reply that is not valid JSON, or that lacks errCode, is only logged; the user
                // sees no message.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            ToastUtils.show(PostDiscussActivity.this, "네트워크 오류입니다", Toast.LENGTH_SHORT);
        }

        @Override
        public void onFinish(int what) {
            // The check avoids dismissing a HUD that is no longer showing.
            if (progressHUD.isShowing()) {
                progressHUD.dismiss();
            }
        }
    };
}
