package com.velnonix.forum;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.velnonix.app.BaseFragment;
import com.velnonix.entity.User;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.mine.MineFansActivity;
import com.velnonix.mine.MineFavoritsctivity;
import com.velnonix.mine.MineFollowActivity;
import com.velnonix.mine.MineMessageActivity;
import com.velnonix.mine.MineOrderActivity;
import com.velnonix.mine.MineSettingActivity;
import com.velnonix.mine.MineShareActivity;
import com.velnonix.mine.MineUserInfoActivity;
import com.velnonix.mine.MoneyActivity;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.mine.PostsAndRepliesActivity;
import com.velnonix.mine.ServiceReviewActivity;
import com.velnonix.napp.R;

/**
 * “我的”标签：头像昵称与各个个人页面的入口；未登录时先去登录
 */
public class MineFragment extends BaseFragment {
	private static final int[] ROW_IDS = { R.id.iv_mine_head, R.id.tv_mine_space, R.id.tv_mine_setting,
			R.id.tv_mine_share, R.id.tv_mine_money, R.id.tv_mine_posts, R.id.tv_mine_replies,
			R.id.tv_mine_order, R.id.tv_mine_service_review, R.id.tv_mine_fans, R.id.tv_mine_follow,
			R.id.tv_mine_collect, R.id.tv_mine_message };
	private ImageView head;
	private TextView nickname;
	private User user;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_mine;
	}

	@Override
	protected void initView() {
		head = (ImageView) mContentView.findViewById(R.id.iv_mine_head);
		nickname = (TextView) mContentView.findViewById(R.id.tv_mine_nickname);
		for (int id : ROW_IDS) {
			mContentView.findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
		user = new UserInfoPrefs(getActivity()).getUser();
		if (TextUtils.isEmpty(user.getUserId())) {
			nickname.setText(R.string.login);
			head.setImageResource(R.drawable.icon_mine_head);
		} else {
			nickname.setText(user.getNickName());
			ImageLoaderUtil.displayImageRounded(user.getUserFace(), head, R.drawable.icon_mine_head);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initData();
		}
	}

	@Override
	protected void onClickView(View v, int id) {
		String userId = user.getUserId();
		if (TextUtils.isEmpty(userId)) {
			startActivity(new Intent(getActivity(), LoginSelectActivity.class).putExtra("last", 4));
			return;
		}
		Intent intent;
		if (id == R.id.iv_mine_head) {
			intent = new Intent(getActivity(), MineUserInfoActivity.class);
		} else if (id == R.id.tv_mine_space) {
			intent = new Intent(getActivity(), PersonalSpaceActivity.class).putExtra("viewUserId", userId);
		} else if (id == R.id.tv_mine_setting) {
			intent = new Intent(getActivity(), MineSettingActivity.class);
		} else if (id == R.id.tv_mine_share) {
			intent = new Intent(getActivity(), MineShareActivity.class).putExtra("IsInvited", user.getIsInvited());
		} else if (id == R.id.tv_mine_money) {
			intent = new Intent(getActivity(), MoneyActivity.class).putExtra("title", getString(R.string.mine_money));
		} else if (id == R.id.tv_mine_posts) {
			intent = new Intent(getActivity(), PostsAndRepliesActivity.class).putExtra("title", getString(R.string.mine_posts));
		} else if (id == R.id.tv_mine_replies) {
			intent = new Intent(getActivity(), PostsAndRepliesActivity.class).putExtra("title", getString(R.string.mine_replies));
		} else if (id == R.id.tv_mine_order) {
			intent = new Intent(getActivity(), MineOrderActivity.class);
		} else if (id == R.id.tv_mine_service_review) {
			intent = new Intent(getActivity(), ServiceReviewActivity.class);
		} else if (id == R.id.tv_mine_fans) {
			intent = new Intent(getActivity(), MineFansActivity.class);
		} else if (id == R.id.tv_mine_message) {
			intent = new Intent(getActivity(), MineMessageActivity.class);
		} else if (id == R.id.tv_mine_follow) {
			intent = new Intent(getActivity(), MineFollowActivity.class);
		} else {
			intent = new Intent(getActivity(), MineFavoritsctivity.class);
		}
		startActivity(intent.putExtra("userId", userId));
	}

	@Override
	protected void doAfterReConnectNewWork() {
	}
}
