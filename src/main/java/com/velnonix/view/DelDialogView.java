/*
 * Bottom-anchored dialog that deletes a forum comment or one of its replies. A tap on delete sends
 * the request through CommentApi and dismisses at once. The server callback later removes the item
 * from the shared in-memory data and posts a RefreshEvent on EventBus so list screens redraw.
 * delType picks the mode: "delFirst" removes the top-level comment and "delSecond" removes the
 * sub-reply at position.
 */
package com.velnonix.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.velnonix.entity.Comment;
import com.velnonix.event.RefreshEvent;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.netapi.CommentApi;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DelDialogView extends Dialog implements View.OnClickListener {
    private Context mContext;
    /**
     * It is static so the constructors can pass it to super before any instance field is set.
     */
    private static int mTheme = R.style.Dialog;
    private TextView tv_del;
    private TextView cancel_button;
    List<Comment> comments;
    int position;
    private String postType;
    Comment comment;
    String delType;
    String userId;


    /**
     * Only this constructor sets comments, the list that the delFirst callback removes from.
     */
    public DelDialogView(Context mContext, String postType, Comment comment, String userId, List<Comment> comments, int position, String delType) {
        super(mContext, mTheme);
        this.mContext = mContext;
        this.postType = postType;
        this.comment = comment;
        this.userId = userId;
        this.position = position;
        this.comments = comments;
        this.delType = delType;
    }

    public DelDialogView(Context mContext, String postType, Comment comment, String userId, int position, String delType) {
        super(mContext, mTheme);
        this.mContext = mContext;
        this.postType = postType;
        this.comment = comment;
        this.userId = userId;
        this.position = position;
        this.delType = delType;
    }

    public DelDialogView(Context mContext, int dialog) {
        super(mContext, dialog);
        this.mContext = mContext;
        // An empty delType keeps the equals checks in onClick from failing; a tap on delete then
        // only dismisses.
        this.delType = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        Window window = getWindow();
        // Zero decor padding lets MATCH_PARENT reach both screen edges; together with gravity
        // BOTTOM, the dialog sits as a full-width strip at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        // The views exist only after setContentView, so these lookups have to come after it.
        tv_del = (TextView) findViewById(R.id.tv_del);
        cancel_button = (TextView) findViewById(R.id.cancel_button);
        tv_del.setOnClickListener(this);
        cancel_button.setOnClickListener(this);
    }

    /**
     * 呼叫
     *
     * @param phone
     */
    public void intentToCall(String phone) {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly instead of opening the dialer, so the app needs the
        // call-phone permission.
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        this.getContext().startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_del) {
            // Both branches only start a network request; the local data changes later, in the
            // callback.
            if (delType.equals("delFirst")) {
                CommentApi.getInstance(mContext).deleteComment(postType, comment.getID(), userId, new CommentApi.ForumCallBack() {
                    @Override
                    public void forumCallBack(String jSonStr) {
                        // Runs when the server answers, so the tapped comment itself is removed
                        // rather than whatever sits at position by then.
                        comments.remove(comment);
                        //刷新评论列表
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                });
            }
            if (delType.equals("delSecond")) {
                // The reply id is read now, at click time: position 1 takes the second sub-reply.
                CommentApi.getInstance(mContext).
                        deleteReply(postType, comment.getSubReplies().get(position).getID(), userId, new CommentApi.ForumCallBack() {
                            @Override
                            public void forumCallBack(String jSonStr) {
                                // The bound is checked again when the answer comes, since the
                                // reply list may have shrunk: with 2 replies and position 2,
                                // nothing is removed and no refresh is posted.
                                if (comment.getSubReplies().size() > position) {
                                    comment.getSubReplies().remove(position);
                                    //刷新评论列表
                                    EventBus.getDefault().post(new RefreshEvent());
                                }

                            }
                        });
            }

            // This runs right after the request is sent, not after the callback.
            dismiss();
        }
        if (v.getId() == R.id.cancel_button) {
            dismiss();
        }
    }


    private delClickListener listener;

    public void setdelClickListener(delClickListener listener) {
        this.listener = listener;
    }

    public interface delClickListener {
        void ondelClick();
    }
}
