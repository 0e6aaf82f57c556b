/*
 * Shows one discussion post as a header row followed by its comments, and drives a shared bottom
 * dialog to delete or edit the user's own comments. Position 0 always binds the `Post` passed to
 * the constructor. Every later position binds the comment at `position - 1` in `discussDetial`. A
 * comment's delete icon stores its adapter position in `currentNumb` and shows the dialog; the
 * dialog's buttons convert that position back to a comment index before calling the listener. The
 * dialog slides in and out with the same animation handling used for the post list.
 */
package com.pellevex.casemaster.adapt;

import android.app.Dialog;
import android.content.DialogInterface;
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

import com.pellevex.casemaster.R;
import com.pellevex.casemaster.activity.DiscussDetailActivity;
import com.pellevex.casemaster.listener.OnItemClickListener;
import com.pellevex.casemaster.model.DiscussDetial;
import com.pellevex.casemaster.model.Post;
import com.pellevex.casemaster.utils.ActivityUtil;
import com.pellevex.casemaster.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 일상의 고민들
 */

public class DiscussDetailAdapt extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private DiscussDetial discussDetial;
    private DiscussDetailActivity discussDetailActivity;
    private OnItemClickListener onItemClickListener;
    private Dialog dialog;
    private View dialogView;
    /**
     * Zero-padded month and day. Binding rewrites the output to "yyyy. MM. dd. HH:mm".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Source of the header row; it is separate from `discussDetial`, so replacing the comment data
     * with `setItemData` leaves the header unchanged.
     */
    private Post post;
    private Animation animation, animationOver;
    /**
     * Adapter position of the comment whose delete icon opened the dialog. Because position 0 is
     * the header, the comment index is `currentNumb - 1`.
     */
    private int currentNumb;

    public DiscussDetailAdapt(DiscussDetailActivity discussDetailActivity, DiscussDetial data, Post post) {
        this.discussDetial = data;
        this.discussDetailActivity = discussDetailActivity;
        this.post = post;
        dialog = new Dialog(discussDetailActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView = discussDetailActivity.getLayoutInflater().inflate(R.layout.dialog_deleteoredit, null);
        dialogView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete reports the comment id with 0 as the position. Edit below passes
                // `currentNumb` instead, the adapter position of the comment, so the listener can
                // tell the two actions apart.
                onItemClickListener.onItemClick(view, discussDetial.getComments().get(currentNumb - 1).getCommentId(), 0, null);
            }
        });
        dialogView.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, discussDetial.getComments().get(currentNumb - 1).getCommentId(), currentNumb, null);
            }
        });
        dialogView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes via the slide-out animation; the listener on `animationOver` dismisses
                // the dialog when it ends.
                dialogView.startAnimation(animationOver);
            }
        });
        animation = AnimationUtils.loadAnimation(discussDetailActivity, R.anim.slide_bottom_to_top);
        animationOver = AnimationUtils.loadAnimation(discussDetailActivity, R.anim.slide_top_to_bottom);
        animationOver.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                dialog.dismiss();
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        dialog.setContentView(dialogView);
        Window window = dialog.getWindow();
        // 10dp of padding on the left, right and bottom keeps the full-width sheet off the screen
        // edges; the decor is made transparent below.
        window.getDecorView().setPadding(DensityUtil.dip2px(discussDetailActivity, 10), 0, DensityUtil.dip2px(discussDetailActivity, 10), DensityUtil.dip2px(discussDetailActivity, 10));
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
                // All keys are consumed, so back only triggers the slide-out and never cancels the
                // dialog directly.
                return true;
            }
        });
        dialog.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Replaces only the comment data and does not notify the adapter; the caller must request a
     * redraw.
     */
    public void setItemData(DiscussDetial data) {
        this.discussDetial = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // View type 0 is the header layout for the post; every other type uses the comment layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_discussdetail_hearder, parent, false);
            return new ViewHeaderHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_discussdetail, parent, false);
            return new ViewHolder(view);
        }

    }

    public void dissmiss() {
        dialogView.startAnimation(animationOver);
    }

    @Override
    public int getItemCount() {
        // Comments plus one header. With null data or null comments the list still shows the
        // header alone.
        return (discussDetial != null && discussDetial.getComments() != null) ? discussDetial.getComments().size() + 1 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0: {
                ViewHeaderHolder viewHeaderHolder = (ViewHeaderHolder) holder;
                viewHeaderHolder.mainText.setText(post.getMainText());
                viewHeaderHolder.name.setText(post.getWriterName());
                // Seconds multiplied by `1000L` give milliseconds for `Date`. The replacements
                // then turn "yyyy-MM-dd HH:mm" into "yyyy. MM. dd. HH:mm".
                String mainTime = sdf.format(new Date(post.getTime() * 1000L));
                viewHeaderHolder.date.setText(mainTime.replace(" ", ". ").replace("-", ". "));
            }
            break;
            case 1: {
                ViewHolder viewHolder = (ViewHolder) holder;
                ArrayList<Post> comments = discussDetial.getComments();
                // Shifted by one because position 0 is the header. Position 1 shows comment 0.
                viewHolder.mainText.setText(comments.get(position - 1).getMainText());
                viewHolder.writerName.setText(discussDetial.getComments().get(position - 1).getWriterName());
                String formatTime = sdf.format(new Date(discussDetial.getComments().get(position - 1).getTime() * 1000L));
                viewHolder.date.setText(formatTime.replace(" ", ". ").replace("-", ". "));
                // Only comments written by the signed-in user show the delete icon. INVISIBLE
                // keeps the row layout from shifting.
                if (discussDetial.getComments().get(position - 1).getWriterId() == ActivityUtil.getInstance().userId) {
                    viewHolder.delete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.delete.setVisibility(View.INVISIBLE);
                }
            }
            break;
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; all others are comments.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView writerName, date, title, department, mainText;
        ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            delete = itemView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogView.startAnimation(animation);
                    // The adapter position is recorded before showing the dialog, so its buttons
                    // act on this comment.
                    currentNumb = getAdapterPosition();
                    dialog.show();
                }
            });
            writerName = itemView.findViewById(R.id.writerName);
            date = itemView.findViewById(R.id.date);
            title = itemView.findViewById(R.id.title);
            mainText = itemView.findViewById(R.id.mainText);
            department = itemView.findViewById(R.id.department);
        }
    }

    public class ViewHeaderHolder extends RecyclerView.ViewHolder {
        TextView courtName, date, name, number, mainText;
        View view;

        public ViewHeaderHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            courtName = itemView.findViewById(R.id.courtName);
            date = itemView.findViewById(R.id.date);
            name = itemView.findViewById(R.id.name);
            number = itemView.findViewById(R.id.number);
            mainText = itemView.findViewById(R.id.mainText);

        }
    }
}
