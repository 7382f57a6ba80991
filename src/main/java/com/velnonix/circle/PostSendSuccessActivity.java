/*
 * Confirmation screen shown after a post or share is published, offering a link to view it and,
 * for posts only, an invite-to-answer link. initData reads the ids and comePost from the intent
 * and then calls changeUI, which picks the wording: "share" gets share text, any other value gets
 * the coin reward text and shows the invite row. Both links forward PostType, TableInfoId, PostId
 * and typeJump and close this screen.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.circle.seekSchemeCircle.InviteActivity;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.umeng.analytics.MobclickAgent;

public class PostSendSuccessActivity extends BaseActivity implements android.view.View.OnClickListener {
	private TextView check_my_post;
	private TextView invite_answer;
	private TextView tv_success, tv_money;
	Context context;
	private LinearLayout ll_invite_answer;
	/**
	 * The empty default for typeJump is replaced in initData by the intent extra, which is null
	 * when absent.
	 */
	private String tableInfoId, type, postId, typeJump = "";
	private String comePost;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_post_send_success;
	}

	@Override
	protected void initView() {
		context = this;
		setCenterTitleText("发布成功");

		invite_answer = (TextView) findViewById(R.id.invite_answer);
		check_my_post = (TextView) findViewById(R.id.check_my_post);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_success = (TextView) findViewById(R.id.tv_success);
		ll_invite_answer = (LinearLayout) findViewById(R.id.ll_invite_answer);

		invite_answer.setOnClickListener(this);
		check_my_post.setOnClickListener(this);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			tableInfoId = intent.getStringExtra("TableInfoId");
			type = intent.getStringExtra("PostType");
			postId = intent.getStringExtra("PostId");
			typeJump = intent.getStringExtra("typeJump");
			comePost = intent.getStringExtra("comePost");
		}
		// changeUI branches on comePost, so it must run after the extras are read.
		changeUI();

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Both targets call finish, so pressing back from them skips this confirmation.
		if (id == R.id.check_my_post) {
			Intent intent = new Intent(this, ForumDetailActivity.class);
			intent.putExtra("PostType", type);
			intent.putExtra("TableInfoId", tableInfoId);
			intent.putExtra("PostId", postId);
			intent.putExtra("typeJump", typeJump);
			startActivity(intent);
			finish();
		} else if (id == R.id.invite_answer) {
			Intent intent = new Intent(this, InviteActivity.class);
			intent.putExtra("PostType", type);
			intent.putExtra("TableInfoId", tableInfoId);
			intent.putExtra("PostId", postId);
			intent.putExtra("typeJump", typeJump);
			startActivity(intent);
			finish();
		}
	}

	void changeUI() {
		if (comePost.equals("share")) {
			tv_success.setText("您的分享已发布成功，并已推送给您关注的好友");
			check_my_post.setText("查看分享");
		} else {
			tv_money.setText("+100虹币");
			tv_success.setText("您的帖子已发布成功，并已推送给相关达人和医生");
			check_my_post.setText("查看帖子");
			// The invite row is made visible only on the post branch.
			ll_invite_answer.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
