/*
 * Bottom-anchored dialog that deletes a forum comment or one of its replies, for screens whose
 * list holds ListItemModel entries. A tap on delete sends the request through CommentApi and
 * dismisses at once. The server callback later removes the item and posts a RefreshEvent on
 * EventBus. "delFirst" removes the entry captured at construction, and "delSecond" removes the
 * sub-reply at position from comment.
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
import com.velnonix.entity.ListItemModel;
import com.velnonix.event.RefreshEvent;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.netapi.CommentApi;

import de.greenrobot.event.EventBus;

import java.util.List;

public class DelDialogView1 extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * It is static so the constructors can pass it to super before any instance field is set.
     */
    private static int mTheme = R.style.Dialog;
    private TextView tv_del;
    private TextView cancel_button;
    List<ListItemModel> comments;
    ListItemModel target;
    int position;
    private String postType;
    Comment comment;
    String delType;
    String userId;


    public DelDialogView1(Context mContext, String postType, Comment comment, String userId, List<ListItemModel> comments, int position, String delType) {
        super(mContext, mTheme);
        this.mContext = mContext;
        this.postType = postType;
        this.comment = comment;
        this.userId = userId;
        this.position = position;
        this.comments = comments;
        // The entry is captured now; get throws IndexOutOfBoundsException when position is outside
        // comments, so the caller must pass a valid index.
        this.target = comments.get(position);
        this.delType = delType;
    }

    /**
     * Without a list, target stays null; the delSecond path uses only comment's sub-replies and
     * position.
     */
    public DelDialogView1(Context mContext, String postType, Comment comment, String userId, int position, String delType) {
        super(mContext, mTheme);
        this.mContext = mContext;
        this.postType = postType;
        this.comment = comment;
        this.userId = userId;
        this.position = position;
        this.delType = delType;
    }

    public DelDialogView1(Context mContext, int dialog) {
        super(mContext, dialog);
        this.mContext = mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        Window window = getWindow();
        // Zero decor padding lets MATCH_PARENT reach both screen edges, making a full-width strip
        // at the bottom.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        // The lookups must follow setContentView, since the views come from that layout.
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
        // ACTION_CALL places the call directly, so the app needs the call-phone permission.
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        this.getContext().startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_del) {
            if (delType.equals("delFirst")) {
                // On success, List.remove(Object) drops the first element equal to target; if none
                // is left, the list stays the same and the refresh is still posted.
                CommentApi.getInstance(mContext).deleteComment(postType, comment.getID(), userId, new CommentApi.ForumCallBack() {
                    @Override
                    public void forumCallBack(String jSonStr) {
                        // Removal happens in the server callback, so the entry captured when the
                        // dialog opened is removed rather than whatever sits at the index by then.
                        comments.remove(target);
                        //刷新评论列表
                        EventBus.getDefault().post(new RefreshEvent());
                    }
                });
            }
            if (delType.equals("delSecond")) {
                // The reply id is read at click time: position 0 takes the first sub-reply.
                CommentApi.getInstance(mContext).
                        deleteReply(postType, comment.getSubReplies().get(position).getID(), userId, new CommentApi.ForumCallBack() {
                            @Override
                            public void forumCallBack(String jSonStr) {
                                // The bound is checked again when the answer comes: with 1 reply
                                // and position 1, nothing is removed and no refresh is posted.
                                if (comment.getSubReplies().size() > position) {
                                    comment.getSubReplies().remove(position);
                                    //刷新评论列表
                                    EventBus.getDefault().post(new RefreshEvent());
                                }

                            }
                        });
            }
            // This runs right after the request is sent, without waiting for the callback.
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
