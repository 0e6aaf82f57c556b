/*
 * Shows the user's case list in a swipe-menu RecyclerView and keeps it in step with a backend
 * through NoHttp requests. Every request reports to one shared response listener, which switches
 * on the request's what code to decide how to handle the reply. A loaded list is sorted by a
 * choice kept in shared preferences, and the sort popup's marks and text colors are set to match
 * that choice. A swipe menu's delete item opens a confirmation dialog; confirming sends a delete
 * request, and on success the row is removed and the whole list is fetched again. Releasing a
 * dragged row sends the new order to the server, and vertical finger gestures slide a search bar
 * in and out by animating its height.
 */
package com.pellevex.casemaster.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.AddCaseActivity;
import com.pellevex.casemaster.activity.CaseDetailActivity;
import com.pellevex.casemaster.activity.SearchActivity;
import com.pellevex.casemaster.activity.SubscribeActivity;
import com.pellevex.casemaster.adapt.RecyclerViewAdapter;
import com.pellevex.casemaster.base.BaseFragment;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.CaseData;
import com.pellevex.casemaster.model.CaseListData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.DensityUtil;
import com.pellevex.casemaster.utils.MarginDecoration;
import com.pellevex.casemaster.utils.SharedPreferencesUtils;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.CacheMode;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request codes passed with each queued request so the shared listener can tell replies apart;
     * RESULT_CODE is the request code for the add-case screen and also the result code that
     * triggers a refetch in onActivityResult.
     */
    private static final int CASEDATE_DELETE_WHAT = 5;
    private static final int CASEDATE_WHAT = 1;
    private static final int CASELISTORDER_WHAT = 3;
    private static final int LIST_WHAT = 4;
    private static final int RESULT_CODE = 2;

    /*******************   애니메이션   *******************/
    public TextView left,right;
    /**
     * Search bar container whose height the two ValueAnimators move between 0 and 40dp; tapping it
     * opens the search screen.
     */
    public LinearLayout layout;
    /**
     * Empty-list notice, made visible only when a successful load returns zero cases.
     */
    public LinearLayout warn;
    /**
     * One params object, read once in onCreateView and changed in place by both animators on each
     * frame.
     */
    public  ViewGroup.LayoutParams layoutParams;
    /*****************************************************/

    public MainActivity mainActivity;
    public TextView login;
    /**
     * Item的删除Menu被点击时调用，弹出删除确认对话框。
     */
    private OnSwipeMenuItemClickListener menuItemClickListener = new OnSwipeMenuItemClickListener() {
        /**
         * Item的Menu被点击的时候调用。
         *
         * @param closeable       closeable. 用来关闭Menu。
         * @param adapterPosition adapterPosition. 这个Menu所在的Item在Adapter中的Position。
         * @param menuPosition    menuPosition. 这个Menu的Position。就是你调用addMenuItem()时add进去的Menu的顺序。
         * @param direction       Menu所在的方向。
         */
        @Override
        public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
            // Keep the menu handle and the row position so the dialog's confirm button can close
            // this menu and delete the right row; the success handler also reads deletePosition to
            // remove the row.
            CaseFragment.this.closeable = closeable;
            deletePosition = adapterPosition;
            dialog_delete.show();
        }
    };

    /**
     * 菜单创建器。在Item要创建菜单的时候调用。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // 菜单中添加1个按钮。
            if (viewType == 2) {
                // Delete items are added only while isDelete is true and only for rows whose view
                // type is 2, so other row types get no swipe menu.
                if (isDelete) {
                    // The width is given in dp and converted to pixels so the button keeps the
                    // same physical size on any screen density.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mainActivity)
                            .setBackgroundDrawable(R.drawable.test)
                            .setText("삭제") // 文字。
                            .setTextColor(Color.WHITE) // 文字颜色。
                            .setTextSize(16) // 文字大小。
                            .setWidth(DensityUtil.dip2px(mainActivity, 55)) // 宽度。
                            .setHeight(LinearLayout.LayoutParams.MATCH_PARENT); // 高度。
                    swipeRightMenu.addMenuItem(deleteItem); // 在Item右侧添加一个菜单。
                }
            }

        }
    };
    /**
     * Item拖拽移动监听。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {


        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            // Swap the backing list before notifying so the adapter's data matches what is drawn;
            // returning true tells the library the move was accepted.
            Collections.swap(recyclerViewAdapter.caseDatas, fromPosition, toPosition);

            recyclerViewAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        /**
         * 当Item被滑动删除时，此方法被调用。
         *
         * @param position need delete item position.
         */
        @Override
        public void onItemDismiss(int position) {


        }
    };
    /**
     * Item点击。
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        // Positions past the cases are special rows: with 3 cases, positions 0 to 2 are cases, 3
        // (position minus count is 0) is the add row and 4 (minus count is 1) is the membership
        // row.
        @Override
        public void onItemClick(View view, int position, int caseCount, Object o) {
            if (position - caseCount == 1) {
                //permium
                if (ActivityUtil.getInstance().checkData != null) {
                    if (ActivityUtil.getInstance().checkData.getIsMembership()==4){
                        dialog.show();
                    }else {
                        startActivity(new Intent(mainActivity,SubscribeActivity.class));
                    }
                }
            } else if (position - caseCount == 0) {
                add();
            } else {
                // The row position travels as "number" and comes back in onActivityResult under
                // request code 99, where it chooses which row to replace with the edited case.
                Bundle bundle = new Bundle();
                bundle.putInt("caseId", recyclerViewAdapter.caseDatas.get(position).getCaseId());
                bundle.putSerializable("caseInfo", (Serializable) o);
                bundle.putInt("number", position);
                bundle.putInt("flag", 1);
                Intent intent = new Intent(mainActivity, CaseDetailActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 99);
            }
        }
    };

    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        // Kept from the DRAG callback so the IDLE callback can restore the same row's background.
        private RecyclerViewAdapter.DefaultViewHolder draggedHolder;

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                //正在被拖拽
                draggedHolder = (RecyclerViewAdapter.DefaultViewHolder) viewHolder;
                draggedHolder.layout.setBackgroundResource(R.drawable.case_item_three_layout_on);
            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_SWIPE) {
                //正在被侧滑
            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                //手指松开，保存新的排列顺序
               Request<String> request = NoHttp.createStringRequest("http://api.service.example/setCaseListOrder", RequestMethod.GET);
                request.add("userId",ActivityUtil.getInstance().userId);
                String order="";
                for (CaseData caseData:recyclerViewAdapter.caseDatas) {
                    order=order+","+caseData.getCaseId();
                }
                request.add("order",order.replaceFirst(",",""));
                // Replies under LIST_WHAT match no case in onSucceed, so only the progress display
                // in onStart and onFinish reacts to this request.
                ActivityUtil.getInstance().requestQueue.add(LIST_WHAT, request, onResponseListener);

                draggedHolder.layout.setBackgroundResource(R.drawable.case_item_three_layout);

            }
        }
    };
    /**
     * Set by the swipe-menu click and cleared once the delete is confirmed.
     */
    private Closeable closeable;
    /**
     * Adapter position of the row awaiting deletion; read when the request is built and again when
     * the success reply arrives.
     */
    private int deletePosition = 0;

    public RecyclerViewAdapter recyclerViewAdapter;

    /**
     * Shared by every request in this fragment; the what argument selects the branch.
     */
    private OnResponseListener<String> onResponseListener = new OnResponseListener<String>() {
        @Override
        public void onStart(int what) {
            // mainActivity is set in onAttach; the check skips the progress display when it is not
            // set.
            if (mainActivity != null) {
                mainActivity.progressHUD.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            switch (what){
                case CASEDATE_WHAT:
                    // Parse the case list reply; everything after this needs checkData, the parsed
                    // object and its case list to be non-null.
                    CaseListData caseListData=(CaseListData) ActivityUtil.getInstance().fromJson(response.get(), CaseListData.class);
                    String text="";
                    if(ActivityUtil.getInstance().checkData!=null&&caseListData!=null&&caseListData.getCases()!=null){
                        // The counter shows the case count over a cap picked by membership level:
                        // 0 gives 30, 3 gives 80, 4 gives 120, any other level 60; 12 cases at
                        // level 3 shows "(12/80)".
                        if(ActivityUtil.getInstance().checkData.getIsMembership()==0){
                            text ="("+caseListData.getCases().size()+"/"+"30"+")";
                        }else if(ActivityUtil.getInstance().checkData.getIsMembership()==3){
                            text ="("+caseListData.getCases().size()+"/"+"80"+")";
                        }else if(ActivityUtil.getInstance().checkData.getIsMembership()==4){
                            text ="("+caseListData.getCases().size()+"/"+"120"+")";
                        }else{
                            text ="("+caseListData.getCases().size()+"/"+"60"+")";
                        }

                        mainActivity.setCaseManagerTitle("진행중 "+ text);
                        // Levels 3, 4 and 5 reset vipFlag to 0, so onResume, which refetches while
                        // vipFlag is 1 at level 3 or 4, stops refetching after this load.
                        if (ActivityUtil.getInstance().checkData.getIsMembership()==3||ActivityUtil.getInstance().checkData.getIsMembership()==4||ActivityUtil.getInstance().checkData.getIsMembership()==5) {
                            ActivityUtil.getInstance().vipFlag=0;
                        }
                        // Only an errCode of 0 replaces the list; the server list becomes the
                        // adapter's list directly, so getCases must return an ArrayList or the
                        // cast throws.
                        if (caseListData.getErrCode()==0){//예외처리
                            if (caseListData != null) {
                                recyclerViewAdapter.caseDatas = (ArrayList<CaseData>) caseListData.getCases();

                                    // Restore the saved sort choice, defaulting to 0, then mark
                                    // the matching popup option before sorting.
                                    sortOrder= (int) SharedPreferencesUtils.getParam(mainActivity,"sort",0);
                                // Each case shows the mark for exactly one option and gives only
                                // its text the highlight color; the same four-way update is
                                // repeated in onClick for user taps.
                                switch (sortOrder){
                                    case 0:
                                        oneImage.setVisibility(View.VISIBLE);
                                        twoImage.setVisibility(View.INVISIBLE);
                                        threeImage.setVisibility(View.INVISIBLE);
                                        fourImage.setVisibility(View.INVISIBLE);



                                        oneText.setTextColor(Color.parseColor("#F5821F"));
                                        twoText.setTextColor(Color.parseColor("#4A4A4A"));
                                        threeText.setTextColor(Color.parseColor("#4A4A4A"));
                                        fourText.setTextColor(Color.parseColor("#4A4A4A"));

                                        break;
                                    case 1:
                                        oneImage.setVisibility(View.INVISIBLE);
                                        twoImage.setVisibility(View.VISIBLE);
                                        threeImage.setVisibility(View.INVISIBLE);
                                        fourImage.setVisibility(View.INVISIBLE);


                                        oneText.setTextColor(Color.parseColor("#4A4A4A"));
                                        twoText.setTextColor(Color.parseColor("#F5821F"));
                                        threeText.setTextColor(Color.parseColor("#4A4A4A"));
                                        fourText.setTextColor(Color.parseColor("#4A4A4A"));

                                        break;
                                    case 2:
                                        oneImage.setVisibility(View.INVISIBLE);
                                        twoImage.setVisibility(View.INVISIBLE);
                                        threeImage.setVisibility(View.VISIBLE);
                                        fourImage.setVisibility(View.INVISIBLE);

                                        oneText.setTextColor(Color.parseColor("#4A4A4A"));
                                        twoText.setTextColor(Color.parseColor("#4A4A4A"));
                                        threeText.setTextColor(Color.parseColor("#F5821F"));
                                        fourText.setTextColor(Color.parseColor("#4A4A4A"));

                                        break;
                                    case 3:

                                        oneImage.setVisibility(View.INVISIBLE);
                                        twoImage.setVisibility(View.INVISIBLE);
                                        threeImage.setVisibility(View.INVISIBLE);
                                        fourImage.setVisibility(View.VISIBLE);

                                        oneText.setTextColor(Color.parseColor("#4A4A4A"));
                                        twoText.setTextColor(Color.parseColor("#4A4A4A"));
                                        threeText.setTextColor(Color.parseColor("#4A4A4A"));
                                        fourText.setTextColor(Color.parseColor("#F5821F"));
                                        break;
                                }
                                // sortCases also saves the choice again and redraws the whole
                                // list.
                                sortCases(sortOrder);
                                if (caseListData.getCases().size()==0){
                                    warn.setVisibility(View.VISIBLE);
                                }else {
                                    warn.setVisibility(View.INVISIBLE);
                                }

                            }
                        }

                    }
                    break;
                // Delete reply: on errCode 0 remove the stored row, set the shared flag to 1 and
                // refetch so the counter and sort reflect the server; a JSON parse failure is only
                // printed and leaves the list unchanged.
                case CASEDATE_DELETE_WHAT:
                    try {
                        JSONObject jsonObject=new JSONObject(response.get());
                        if (jsonObject.getInt("errCode") == 0) {
                            recyclerViewAdapter.caseDatas.remove(deletePosition);
                            recyclerViewAdapter.notifyItemRemoved(deletePosition);
                            ActivityUtil.getInstance().flag=1;
                            goToInternet();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        // Failed requests change nothing here; the list keeps whatever it showed before.
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {
            // Replies under CASELISTORDER_WHAT rebind the adapter so the list is redrawn from
            // scratch.
            if (what==CASELISTORDER_WHAT){
                mRecyclerView.setAdapter(recyclerViewAdapter);
            }
            // Stop the pull-to-refresh spinner; the progress display is dismissed only inside this
            // check, so it stays up if the refresh layout was never created.
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (mainActivity!=null){
                    if (mainActivity.progressHUD.isShowing()){
                        mainActivity.progressHUD.dismiss();
                    }
                }
            }
        }
    };
    /**
     * Membership dialog shown from the membership row at level 4.
     */
    private Dialog dialog;
    private TextView dialog_delete_cancle;
    private TextView dialog_delete_commit;
    /**
     * Delete confirmation dialog; its two buttons are handled in onClick.
     */
    private Dialog dialog_delete;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Other code here calls MainActivity members such as progressHUD and the title setters, so
        // any other host is rejected at attach time.
        if (context instanceof MainActivity) {
            this.mainActivity = (MainActivity) context;
        } else {
            throw new IllegalArgumentException("The activity must be a MainActivity !");
        }
    }

    /**
     * 监听触发update（更新）操作
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // A pull refreshes by fetching the full list again.
            goToInternet();
        }
    };
    public SwipeMenuRecyclerView mRecyclerView;
    private ImageView post;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * When editFlag is true, setSearchView leaves the swipe-refresh enabled state alone.
     */
    public boolean isDelete = true;
    public boolean editFlag = false;

    @Override
    public void onResume() {
        super.onResume();
        // checkData is read without a null check, so it must be set whenever vipFlag is 1.
        if (ActivityUtil.getInstance().vipFlag==1&&(ActivityUtil.getInstance().checkData.getIsMembership()==3||ActivityUtil.getInstance().checkData.getIsMembership()==4)){
            goToInternet();
        }
    }

    public AlphaAnimation alphaAnimation;
    public  AlphaAnimation alphaAnimationfinish;
    public Animation animation;
    public Animation animationFinish;
    /**
     * True while the sort popup is open; show() flips it on each call.
     */
    private boolean flag=false;
    private LinearLayout layout_popu;
    private LinearLayout main_layout;
    private LinearLayout one,two,three,four;
    private ImageView oneImage,twoImage,threeImage,fourImage;
    private TextView oneText,twoText,threeText,fourText;
    /**
     * Current sort choice, 0 to 3, matching the cases in sortCases.
     */
    private int sortOrder=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Publish this fragment through the shared singleton so other screens can call refresh,
        // setEdit or setSearchView.
        ActivityUtil.getInstance().caseFragment=this;
        // Slide animations move the sort popup in and out, and the 300ms alpha animations fade the
        // dimming layer behind it.
        animation= AnimationUtils.loadAnimation(mainActivity,R.anim.show_layout);
        animationFinish= AnimationUtils.loadAnimation(mainActivity,R.anim.show_layout_finish);
        alphaAnimation=new AlphaAnimation(0,1f);
        alphaAnimation.setDuration(300);
        alphaAnimationfinish=new AlphaAnimation(1f,0);
        alphaAnimationfinish.setDuration(300);
        View contentView = inflater.inflate(R.layout.fragment_test, container, false);
        main_layout =contentView.findViewById(R.id.main_layout);
        layout_popu =contentView.findViewById(R.id.layout_popu);

        one=contentView.findViewById(R.id.one);
        two=contentView.findViewById(R.id.two);
        four=contentView.findViewById(R.id.four);
        three=contentView.findViewById(R.id.three);

        oneImage=contentView.findViewById(R.id.one_image);
        twoImage=contentView.findViewById(R.id.two_image);
        threeImage=contentView.findViewById(R.id.three_image);
        fourImage=contentView.findViewById(R.id.four_image);


        oneText=contentView.findViewById(R.id.one_text);
        twoText=contentView.findViewById(R.id.two_text);
        threeText=contentView.findViewById(R.id.three_text);
        fourText=contentView.findViewById(R.id.four_text);



        // The dimming layer is partly transparent so the list shows through while the popup is
        // open.
        main_layout.setAlpha(0.6f);

        /*******************   애니메이션   *******************/
        layout=contentView.findViewById(R.id.layout);
        one.setOnClickListener(this);
        two.setOnClickListener(this);
        three.setOnClickListener(this);
        four.setOnClickListener(this);


        layout.setOnClickListener(this);
        main_layout.setOnClickListener(this);
        /*****************************************************/
        dialog_delete = new Dialog(mainActivity);
        dialog_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_delete.setContentView(R.layout.dialog_selete_case);
        dialog_delete_commit = dialog_delete.findViewById(R.id.dialog_delete_commit);
        dialog_delete_cancle = dialog_delete.findViewById(R.id.dialog_delete_cancle);
        dialog_delete_commit.setOnClickListener(this);
        dialog_delete_cancle.setOnClickListener(this);


        mSwipeRefreshLayout = contentView.findViewById(R.id.swipe_layout);
        // 设置监听update（更新）操作
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);

        dialog = new Dialog(mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_vip_30);
        mRecyclerView = contentView.findViewById(R.id.recycler_view);
        // Captured once; both animators write height into this same object and reapply it on each
        // frame.
        layoutParams=layout.getLayoutParams();
        warn= contentView.findViewById(R.id.warn);
        // startAnimation collapses the bar from 40dp to 0 and finishAnimation expands it from 0 to
        // 40dp; each frame rounds the float, so 59.6 becomes a height of 60px.
        startAnimation= ValueAnimator.ofFloat(DensityUtil.dip2px(mainActivity,40),0);
        startAnimation.setTarget(layout);
        startAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height= Math.round((Float) animation.getAnimatedValue());
                layout.setLayoutParams(layoutParams);
            }
        });
        finishAnimation= ValueAnimator.ofFloat(0,DensityUtil.dip2px(mainActivity,40));

        finishAnimation.setTarget(layout);
        finishAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height= Math.round((Float) animation.getAnimatedValue());
                layout.setLayoutParams(layoutParams);
            }
        });

        return contentView;
    }

    /**
     * Opening disables pull-to-refresh so a pull under the overlay does not reload, and closing
     * re-enables it; each animation starts before the visibility change it goes with.
     */
    private void show() {
        if (flag) {
            flag = false;
            mSwipeRefreshLayout.setEnabled(true);
            layout_popu.startAnimation(animationFinish);
            layout_popu.setVisibility(View.INVISIBLE);
            main_layout.startAnimation(alphaAnimationfinish);

            main_layout.setVisibility(View.INVISIBLE);
        } else {
            flag = true;
            mSwipeRefreshLayout.setEnabled(false);
            layout_popu.startAnimation(animation);
            layout_popu.setVisibility(View.VISIBLE);
            main_layout.startAnimation(alphaAnimation);

            main_layout.setVisibility(View.VISIBLE);

        }
    }
    public ValueAnimator startAnimation;
    public ValueAnimator finishAnimation;

    /**
     * Type 0 hides the bar and type 1 shows it; 230ms is set before each start, and the height
     * checks skip hiding a bar already at 0 and showing one that is not at 0.
     */
    public void setSearchView(int type) {
        if (type == 0){
            if (layout.getHeight()==0){
            }else{
                startAnimation.setDuration(230).start();
                if (!editFlag){
                    // While the bar is hidden, pull-to-refresh is off unless edit mode is on.
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        }else{
            if (layout.getHeight()==0){
                if (!editFlag){
                    mSwipeRefreshLayout.setEnabled(true);
                }
                finishAnimation.setDuration(230).start();
            }else{
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 设置菜单创建器。
        mRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // 设置Menu Item点击监听。
        mRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // 设置拖拽监听。
        mRecyclerView.setOnItemMoveListener(onItemMoveListener);
        // 禁止拖拽。
        mRecyclerView.setLongPressDragEnabled(false);

        //设置Item移动状态变化监听。
        mRecyclerView.setOnItemStateChangedListener(mOnItemStateChangedListener);
        // 设置item动画
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // 纵向列表布局

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));

        /**
         * 根据手指滑动方向显示或隐藏搜索栏
         **/
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Y of the first MOVE in a gesture, with 0 meaning not yet set; it is reset to 0 after
            // each UP.
            float y = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE){
                    if (y==0) {
                        y = event.getY();
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // Ending lower than the start shows the bar, otherwise it hides: a start at
                    // 300 and end at 500 shows it; with no MOVE, y stays 0, so any UP below the
                    // top shows it.
                    if (event.getY() > y) {
                        setSearchView(1);
                    } else {
                        setSearchView(0);
                    }
                    y=0;
                }
                // Returning false lets the RecyclerView still handle the touch and scroll.
                return false;
            }
        });



        mRecyclerView.addItemDecoration(new MarginDecoration(mainActivity));

        // A userId of 0 skips the first load; the adapter below starts with an empty list that a
        // successful load replaces.
        if (ActivityUtil.getInstance().userId != 0) {
            goToInternet();
        }
        recyclerViewAdapter = new RecyclerViewAdapter(getActivity(), new ArrayList<CaseData>());
        recyclerViewAdapter.setOnItemClickListener(onItemClickListener);
        mRecyclerView.setAdapter(recyclerViewAdapter);
    }

    /**
     * 获取案件列表数据
     */
    private void goToInternet() {
        // Fetch the case list, reading the cached reply only if the network request fails; the
        // reply is handled under CASEDATE_WHAT.
        Request<String> request = NoHttp.createStringRequest("http://api.service.example/getCaseList", RequestMethod.GET);
        request.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
        request.add("userId", ActivityUtil.getInstance().userId);
        request.add("type", 0);

        ActivityUtil.getInstance().requestQueue.add(CASEDATE_WHAT, request, onResponseListener);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_delete_cancle:
                dialog_delete.dismiss();
                break;
            case R.id.dialog_delete_commit: {
                // Relies on closeable and deletePosition set by the swipe-menu click: close the
                // open menu, then ask the server to delete that row's case.
                closeable.smoothCloseMenu();
                closeable = null;
                dialog_delete.dismiss();
                Request<String> request = NoHttp.createStringRequest("http://api.service.example/deleteCase", RequestMethod.GET);
                request.add("userId", ActivityUtil.getInstance().userId);
                request.add("caseId", recyclerViewAdapter.caseDatas.get(deletePosition).getCaseId());
                ActivityUtil.getInstance().requestQueue.add(CASEDATE_DELETE_WHAT, request, onResponseListener);
                break;
            }
            // Opens search with request code 20; onActivityResult acts on result codes, not on
            // this request code.
            case R.id.layout:
                Intent intent = new Intent(mainActivity, SearchActivity.class);
                startActivityForResult(intent,20);
                break;
            // Tapping the dimmed layer closes the popup; it is visible only while the popup is
            // open, so show() always closes here.
            case R.id.main_layout:
                show();
                break;
            // Each option saves its number, marks itself, sorts, and closes the popup through
            // show().
            case R.id.one:
                sortOrder=0;
                oneImage.setVisibility(View.VISIBLE);
                twoImage.setVisibility(View.INVISIBLE);
                threeImage.setVisibility(View.INVISIBLE);
                fourImage.setVisibility(View.INVISIBLE);



                oneText.setTextColor(Color.parseColor("#F5821F"));
                twoText.setTextColor(Color.parseColor("#4A4A4A"));
                threeText.setTextColor(Color.parseColor("#4A4A4A"));
                fourText.setTextColor(Color.parseColor("#4A4A4A"));
                sortCases(0);
                show();
                break;
            case R.id.two:
                sortOrder=1;
                oneImage.setVisibility(View.INVISIBLE);
                twoImage.setVisibility(View.VISIBLE);
                threeImage.setVisibility(View.INVISIBLE);
                fourImage.setVisibility(View.INVISIBLE);


                oneText.setTextColor(Color.parseColor("#4A4A4A"));
                twoText.setTextColor(Color.parseColor("#F5821F"));
                threeText.setTextColor(Color.parseColor("#4A4A4A"));
                fourText.setTextColor(Color.parseColor("#4A4A4A"));

                sortCases(1);
                show();

                break;
            case R.id.three:
                sortOrder=2;
                oneImage.setVisibility(View.INVISIBLE);
                twoImage.setVisibility(View.INVISIBLE);
                threeImage.setVisibility(View.VISIBLE);
                fourImage.setVisibility(View.INVISIBLE);
                oneText.setTextColor(Color.parseColor("#4A4A4A"));
                twoText.setTextColor(Color.parseColor("#4A4A4A"));
                threeText.setTextColor(Color.parseColor("#F5821F"));
                fourText.setTextColor(Color.parseColor("#4A4A4A"));

                sortCases(2);
                show();

                break;
            case R.id.four:

                sortOrder=3;
                oneImage.setVisibility(View.INVISIBLE);
                twoImage.setVisibility(View.INVISIBLE);
                threeImage.setVisibility(View.INVISIBLE);
                fourImage.setVisibility(View.VISIBLE);

                oneText.setTextColor(Color.parseColor("#4A4A4A"));
                twoText.setTextColor(Color.parseColor("#4A4A4A"));
                threeText.setTextColor(Color.parseColor("#4A4A4A"));
                fourText.setTextColor(Color.parseColor("#F5821F"));

                sortCases(3);
                show();

                break;
        }

    }
    /**
     * Does nothing until the adapter and its list exist; otherwise saves the choice, sorts the
     * list in place and redraws every row.
     */
    private void sortCases(int sortOrder) {
        if (recyclerViewAdapter!=null){
            if (recyclerViewAdapter.caseDatas!=null){
                SharedPreferencesUtils.setParam(mainActivity,"sort",sortOrder);
                switch (sortOrder){
                    case 0:
                        Collections.sort(recyclerViewAdapter.caseDatas, new Comparator<CaseData>() {
                            @Override
                            public int compare(CaseData lhs, CaseData rhs) {
                                // Newest update time first: lhs 5 and rhs 9 give 4, so lhs sorts
                                // after rhs.
                                return -lhs.getCaseUpdateTime() + rhs.getCaseUpdateTime();
                            }
                        });
                        break;
                    case 1:
                        Collections.sort(recyclerViewAdapter.caseDatas, new Comparator<CaseData>() {
                            @Override
                            public int compare(CaseData lhs, CaseData rhs) {
                                // Next event strings ascending; a null is compared as "2030", so
                                // it sorts after every value that is lexically smaller.
                                String m = lhs.getNextEvent() == null ? "2030" : lhs.getNextEvent();
                                String n = rhs.getNextEvent() == null ? "2030" : rhs.getNextEvent();
                                return m.compareTo(n);
                            }
                        });
                        break;
                    case 2:
                        Collections.sort(recyclerViewAdapter.caseDatas, new Comparator<CaseData>() {
                            @Override
                            public int compare(CaseData lhs, CaseData rhs) {
                                // Receipt dates compared as strings with rhs first, giving
                                // descending order.
                                return rhs.getReceiptDate().compareTo(lhs.getReceiptDate());
                            }
                        });
                        break;
                    case 3:
                        Collections.sort(recyclerViewAdapter.caseDatas, new Comparator<CaseData>() {
                            @Override
                            public int compare(CaseData lhs, CaseData rhs) {
                                // Newest user add time first, by the same subtraction as option 0.
                                return -lhs.getUserAddTime() + rhs.getUserAddTime();
                            }
                        });
                        break;
                }
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the detail screen, result codes other than 20 and 31 carry the edited case back; it
        // replaces the row at the returned position, defaulting to 0.
        if (requestCode == 99) {
            if (resultCode!=20&&resultCode!=31) {
                if (data != null) {
                    CaseData caseData = (CaseData) data.getSerializableExtra("caseInfo");
                    int number = data.getIntExtra("number", 0);
                    recyclerViewAdapter.caseDatas.set(number, caseData);
                    recyclerViewAdapter.notifyItemChanged(number);
                }
            }
        }
        // A case was added: show the hint while the "casehint" preference is true, its default,
        // then refetch the list.
        if (resultCode==RESULT_CODE) {
            if ((boolean) SharedPreferencesUtils.getParam(mainActivity,"casehint",true)){
                mainActivity.addCaseHint();
            }
            goToInternet();
        }
        // Result codes 20 and 31 from any screen are handed to MainActivity.
        if (resultCode==20){
            mainActivity.setDisscuss();

        }

        if (resultCode==31){
            mainActivity.setCaseManagerDate(1);

        }
    }

    /**
     * Toggles the sort popup, but only after a case list exists.
     */
    public void setEdit(){
        if (recyclerViewAdapter.caseDatas!=null){
            show();
        }
    }
    /**
     * Public entry point for other screens to reload the list.
     */
    public void refresh() {
        goToInternet();
    }
    /**
     * Only above 30 cases, so 31 or more, does level 0 go to the subscribe screen; 30 cases still
     * open the add screen, whose RESULT_CODE result triggers a refetch. checkData must be non-null
     * past 30 cases.
     */
    public void add(){
        if (recyclerViewAdapter.caseDatas!=null&&recyclerViewAdapter.caseDatas.size()>30) {
            // 30건 초과 시 무료 회원은 구독 화면으로 이동
            if (ActivityUtil.getInstance().checkData.getIsMembership() == 0) {
                startActivity(new Intent(mainActivity, SubscribeActivity.class));
            } else {
                startActivityForResult(new Intent(mainActivity, AddCaseActivity.class), RESULT_CODE);
            }
        }else{
            startActivityForResult(new Intent(mainActivity, AddCaseActivity.class), RESULT_CODE);
        }
    }
}
