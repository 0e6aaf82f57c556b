/*
 * Lists discussion posts from a `PostData` and drives one shared bottom dialog with delete and
 * edit buttons for the user's own posts. Tapping a row's delete icon records that row in
 * `currentNumb`, slides the dialog in and shows it. The dialog's buttons then report the recorded
 * post to the `OnItemClickListener`. Closing always runs the slide-out animation first, and the
 * dialog is dismissed when that animation ends. Tapping a row routes by the user's
 * lawyer-authentication state, either to authentication, to the fragment, or to the post's detail
 * screen.
 */
package com.pellevex.casemaster.adapt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevex.casemaster.MainActivity;
import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.AuthenticationActivity;
import com.pellevex.casemaster.activity.DiscussDetailActivity;
import com.pellevex.casemaster.fragment.DiscussFragment;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.PostData;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 일상의 고민들
 */

public class DiscussAdapt extends RecyclerView.Adapter<DiscussAdapt.ViewHolder> {
    private PostData postData;
    private DiscussFragment discussFragment;
    private OnItemClickListener onItemClickListener;
    private MainActivity mainActivity;//上下文
    private Dialog dialog;
    private View dialogView;
    /**
     * The pattern gives unpadded month and day; binding later turns it into "yyyy. M. d. HH:mm"
     * form.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm");
    private Animation animation,animationOver;
    /**
     * Adapter position of the row whose delete icon last opened the dialog; both dialog buttons
     * read the post at this index.
     */
    private int currentNumb;

    /**
     * Only swaps the data reference; the caller must notify the adapter for the list to redraw.
     */
    public void setPostData(PostData data) {
        this.postData = data;
    }

    public DiscussAdapt(MainActivity mainActivity, PostData data,DiscussFragment discussFragment) {
        this.discussFragment=discussFragment;
        this.postData = data;
        this.mainActivity = mainActivity;
        // The dialog, its view and both animations are created once here and reused for every row.
        dialog = new Dialog(mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = mainActivity.getLayoutInflater().inflate(R.layout.dialog_deleteoredit, null);
        dialogView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete reports the post id with a null object. Edit below passes the `Post`
                // itself, which lets a listener tell the two apart. `setOnItemClickListener` must
                // have been called before either button is tapped.
                onItemClickListener.onItemClick(view, postData.getPosts().get(currentNumb).getPostId(), 0, null);
            }
        });
        dialogView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, postData.getPosts().get(currentNumb).getPostId(), 0, postData.getPosts().get(currentNumb));
            }
        });
        dialogView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the dialog's root layout closes it through the slide-out animation
                // instead of dismissing at once.
                dialogView.startAnimation(animationOver);
            }
        });
        animation = AnimationUtils.loadAnimation(mainActivity, R.anim.slide_bottom_to_top);
        animationOver = AnimationUtils.loadAnimation(mainActivity, R.anim.slide_top_to_bottom);
        animationOver.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Dismissal waits for the slide-out to finish, so every close path (layout tap,
                // keys, `dissmiss`) animates before the dialog disappears.
                dialog.dismiss();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        // 10dp of padding on the left, right and bottom keeps the full-width sheet off the screen
        // edges. The transparent decor background set below lets that gap show through.
        window.getDecorView().setPadding(DensityUtil.dip2px(mainActivity, 10), 0, DensityUtil.dip2px(mainActivity, 10), DensityUtil.dip2px(mainActivity, 10));
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.dimAmount = 0.4f;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    dialogView.startAnimation(animationOver);
                }
                // Every key is consumed, including back, so the default dialog cancel never runs.
                // A key press only starts the slide-out.
                return true;
            }
        });
        dialog.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Lets the owner close the dialog with the same slide-out animation, for example after a
     * delete or edit completes.
     */
    public void dissmiss() {
        dialogView.startAnimation(animationOver);
    }

    @Override
    public DiscussAdapt.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_discuss_item, parent, false);
        return new DiscussAdapt.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscussAdapt.ViewHolder viewHolder, int position) {
        viewHolder.title.setText(postData.getPosts().get(position).getTitle());
        viewHolder.courtName.setText(postData.getPosts().get(position).getCourtName() + "(" + postData.getPosts().get(position).getSectionName() + ")");
        viewHolder.number.setText(postData.getPosts().get(position).getComments() + "");
        // The stored time is in seconds; multiplying by `1000L` gives milliseconds as a long for
        // `Date`.
        String formatTime = sdf.format(new Date(postData.getPosts().get(position).getTime() * 1000L));
        // Replacing the space and both dashes with ". " turns the "yyyy-M-d HH:mm" output into
        // "yyyy. M. d. HH:mm".
        viewHolder.date.setText(postData.getPosts().get(position).getWriterName() + "  •  " + formatTime.replace(" ", ". ").replace("-", ". ") + "  •  ");
        // Only the signed-in user's own posts show the delete icon. INVISIBLE keeps its space so
        // the row layout does not shift.
        if (postData.getPosts().get(position).getWriterId() == ActivityUtil.getInstance().userId) {
            viewHolder.delete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while the data or its post list is null, so the list can be created before
        // data arrives.
        return (postData != null && postData.getPosts() != null) ? postData.getPosts().size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView date, courtName, title, number;
        ImageView delete;


        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // -1 and 0 open authentication (request 99). 1 hands the row position to the
                    // fragment. 2 opens the post's detail screen with its id and object (request
                    // 456). Any other value does nothing.
                    int hasAuthLawyer = ActivityUtil.getInstance().checkData.getHasAuthLawyer();
                    if (hasAuthLawyer == -1 || hasAuthLawyer == 0) {
                        Intent intent = new Intent(mainActivity, AuthenticationActivity.class);
                        discussFragment.startActivityForResult(intent, 99);
                    } else if (hasAuthLawyer == 1) {
                        discussFragment.gotoDate(getAdapterPosition());
                    } else if (hasAuthLawyer == 2) {
                        Intent intent = new Intent(mainActivity, DiscussDetailActivity.class);
                        intent.putExtra("postId", postData.getPosts().get(getAdapterPosition()).getPostId());
                        intent.putExtra("post", postData.getPosts().get(getAdapterPosition()));
                        discussFragment.startActivityForResult(intent, 456);
                    }
                }
            });
            delete = itemView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogView.startAnimation(animation);
                    // The position is recorded before the dialog shows, so the dialog's buttons
                    // act on this row.
                    currentNumb = getAdapterPosition();
                    dialog.show();
                }
            });
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            number = itemView.findViewById(R.id.number);
            courtName = itemView.findViewById(R.id.courtName);

        }
    }
}
