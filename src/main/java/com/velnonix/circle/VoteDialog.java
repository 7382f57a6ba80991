/*
 * Dialog where a signed-in user picks any number of options from a grid and/or types a message,
 * then submits them together. onCreate builds the grid over the options passed to the constructor
 * and mirrors each tap's choice state into mChiceList. onClick joins the chosen class ids, checks
 * the login and the input, and calls getVoteAskPlastic. On success, that method posts events on
 * the default EventBus so subscribers can refresh.
 */
package com.velnonix.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velnonix.adapter.VoteAdapter;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.AskPlasticClass;
import com.velnonix.entity.Comment;
import com.velnonix.event.CommentEvent;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.VotePostRequest;
import com.velnonix.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答板块投票，提交的Dialog
 */
public class VoteDialog extends Dialog implements View.OnClickListener {
    /**
     * Chosen options in tap order, kept in step with the adapter's per-position choice state.
     */
    private List<AskPlasticClass> mChiceList = new ArrayList<AskPlasticClass>();
    private List<AskPlasticClass> plasticClasses;
    private Context mContext;
    private TextView tv_vote;
    private GridView gv_vote_post;
    private EditText et_vote_content;
    private View title_line;
    private VoteAdapter adapter;
    /**
     * Position of the last tapped grid item; -1 until the first tap.
     */
    private int index = -1;
    private String tableInfoId;
    private String postId;
    private String adId;
    private String userId;
    private boolean isVote;

    /**
     * Only stores the arguments; views and the adapter are created in onCreate, so plasticClasses
     * must be set before the dialog is shown.
     */
    public VoteDialog(Context context, int theme, List<AskPlasticClass> plasticClasses, String tableInfoId, String PostId, String adId, boolean isVote) {
        super(context, theme);
        this.mContext = context;
        this.plasticClasses = plasticClasses;
        this.tableInfoId = tableInfoId;
        this.postId = PostId;
        this.adId = adId;
        this.isVote = isVote;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_vote_layout);
        title_line = findViewById(R.id.title_line);
        gv_vote_post = (GridView) findViewById(R.id.gv_vote_post);
        tv_vote = (TextView) findViewById(R.id.tv_dialog_vote);
        et_vote_content = (EditText) findViewById(R.id.et_vote_content);
        tv_vote.setOnClickListener(this);
        // 设置GridView每个Item的点击效果为透明即可
        gv_vote_post.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new VoteAdapter(mContext, plasticClasses);
        gv_vote_post.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        gv_vote_post.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                index = position;
                // The adapter flips this position's choice state first, and the list then follows
                // the new state, so tapping the same option twice adds it and then removes it
                // again.
                adapter.setChiceState(position);
                if (index != -1) {
                    if (adapter.getChiceState(position)) {
                        mChiceList.add(plasticClasses.get(position));
                    } else {
                        mChiceList.remove(plasticClasses.get(position));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_vote:
                StringBuilder sb = new StringBuilder();
                // 以逗号分隔
                for (int i = 0; i < mChiceList.size(); i++) {
                    // A comma goes before every id except the first: chosen ids 3, 7 and 9 give
                    // "3,7,9", and no choice gives "".
                    if (sb.toString().length() == 0) {
                        sb.append(mChiceList.get(i).getClassId());
                    } else {
                        sb.append(",").append(mChiceList.get(i).getClassId());
                    }
                }
                // Read at submit time, so a login finished after the dialog opened is picked up on
                // the next tap.
                userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
                String voteIds = sb.toString();
                String content = et_vote_content.getText().toString().trim();
                // With no stored id, the login screen opens with extra "last" set to 5, and
                // nothing is submitted.
                if (TextUtils.isEmpty(userId)) {// 登陆UserId为空，则用户未登录
                    Intent noLoginIntent = new Intent(mContext,
                            LoginSelectActivity.class);
                    noLoginIntent.putExtra("last", 5);
                    mContext.startActivity(noLoginIntent);
                } else {// 已登陆
                    // 投票或者留言不能为空
                    if (TextUtils.isEmpty(voteIds) && TextUtils.isEmpty(content)) {
                        ToastUtils.showShortToast(mContext, "投票或者留言不能为空");
                    } else { // 有一个不为空
                        getVoteAskPlastic(userId, postId, tableInfoId, adId, voteIds, content);
                    }
                }
                break;
        }
    }

    /**
     * 投票提交
     */
    private void getVoteAskPlastic(String userId, String postId, String tableInfoId, String adId, final String voteIds, String content) {
        // voteIds is final so the success callback can tell a vote from a message-only submission.
        VotePostRequest request = new VotePostRequest(mContext, userId, postId, tableInfoId, adId, voteIds, content, "");
        request.postRequst(new JRequestListener<Comment>() {
            @Override
            public void onRequSuccess(ReturnData<Comment> result) {
                if (result != null) {
                    // Events are posted only when the reply carries data: first the plain string
                    // "vote", then a CommentEvent wrapping getSingleData() so comment-list
                    // subscribers can add the new comment.
                    if (result.getData().size() != 0) {
                        de.greenrobot.event.EventBus.getDefault().post("vote");
                        //刷新评论列表
                        Comment commentInfor = result.getSingleData();
                        CommentEvent commentEvent = new CommentEvent();
                        commentEvent.setComment(commentInfor);
                        EventBus.getDefault().post(commentEvent);
                        // The success toast appears only when options were chosen; a message-only
                        // submission shows no toast.
                        if (!TextUtils.isEmpty(voteIds)) {
                            ToastUtils.showShortToast(mContext, "投票成功");
                        }
                    }
                }
            }

            @Override
            public void onRequFail
                    (boolean bFailedByNetwork, Exception e, ReturnData<Comment> result) {
                // A failure without a result object gives no feedback at all.
                if (result != null) {
                    ToastUtils.showShortToast(mContext, result.getMsg());
                }
            }
        });
    }
}
