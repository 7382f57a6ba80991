/*
 * Lets the user invite others to comment on a post, or share the post link. initView reads the
 * post id, table info id and post type from the intent, and binds three sections (followed users,
 * doctors and supers) and three share buttons. initData loads the first batch for all three
 * sections through getInvitesByPost. Each section keeps the ID of its last shown item in
 * fromAttentId, fromDoctorId or fromSuperId, which its "more" button sends to fetch the next
 * batch. addInviteItem rebuilds a section's rows and wires each row's invite button to
 * addInviteByUserId.
 */
package com.velnonix.circle.seekSchemeCircle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.app.AppConfig;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.Forum;
import com.velnonix.entity.InviteItem;
import com.velnonix.entity.InviteList;
import com.velnonix.forum.ShareHelper;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.AddInviteRequest;
import com.velnonix.request.DoctorsByInviteRequest;
import com.velnonix.request.InviteSupersRequest;
import com.velnonix.request.MyAttentionInviteRequest;
import com.velnonix.request.PostInvitesRequest;
import com.velnonix.util.AppUtils;
import com.velnonix.util.DebugLog;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.LoadingNetworkLayout;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 邀请用户参与帖子评论，或分享到第三方平台
 */
public class InviteActivity extends BaseActivity implements OnClickListener {
	private Context mContext;
	private static final String TAG = InviteActivity.class.getName();

	private LoadingNetworkLayout mLoadingNetworkLayout;
	private View main_content;
	private ListView mListView;
	/**
	 * postId is parsed with Integer.parseInt before every request, so it must be a decimal integer
	 * string; null or any other text throws NumberFormatException.
	 */
	private String  postId,tableInfoId,type;
	private TextView focus_more,doctor_more,super_more;
	private RelativeLayout rl_my_focus_title,rl_doctor_title,rl_super_title;
	private LinearLayout ll_my_focus_layout,ll_doctor_layout,ll_super_layout;
	private TextView invite_qq,invite_wx,invite_weibo;
	/**
	 * Paging cursors, each holding the ID of the last item shown in its section; null until that
	 * section first receives items, so "more" tapped before then sends a null fromId.
	 */
	private String fromDoctorId,fromSuperId,fromAttentId;//第几次编号
	private String userId;
	
	/**
	 * 友盟分享
	 */
	private ShareHelper umengShare;
	/**
	 * The same title, text and image are used by all three share buttons; only the platform code
	 * differs.
	 */
	private String shareImageUrl = ShareHelper.defaultImageKey;
	private String share_title = "邀请您参与评论";
	private String share_content = "我在【晴空APP】写了帖子，详情你来评论下";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_layout;
	}

	@Override
	protected void initView() {
		mContext = this;
		umengShare = new ShareHelper(InviteActivity.this, this);
		Intent intent = getIntent();
		// Without an intent, all three ids stay null.
		if(intent!=null){
			postId = intent.getStringExtra("PostId");//帖子Id
		    tableInfoId = intent.getStringExtra("TableInfoId");
		    type = intent.getStringExtra("PostType");//帖子类型
		}
		main_content = (FrameLayout) findViewById(R.id.main_content);
		mLoadingNetworkLayout = (LoadingNetworkLayout) findViewById(R.id.ll_loading_layout);
		mListView = (ListView) findViewById(R.id.invite_list);
		ll_my_focus_layout = (LinearLayout) findViewById(R.id.ll_my_focus_layout);
		ll_doctor_layout = (LinearLayout) findViewById(R.id.ll_doctor_layout);
		ll_super_layout = (LinearLayout) findViewById(R.id.ll_super_layout);	
		focus_more = (TextView) findViewById(R.id.focus_more);
		doctor_more = (TextView) findViewById(R.id.doctor_more);
		super_more = (TextView) findViewById(R.id.super_more);
		invite_qq = (TextView) findViewById(R.id.invite_qq);
		invite_wx = (TextView) findViewById(R.id.invite_wx);
		invite_weibo = (TextView) findViewById(R.id.invite_weibo);
		rl_my_focus_title =(RelativeLayout)findViewById(R.id.rl_my_focus_title);
		rl_doctor_title =(RelativeLayout)findViewById(R.id.rl_doctor_title);
		rl_super_title =(RelativeLayout)findViewById(R.id.rl_super_title);
		focus_more.setOnClickListener(this);
		doctor_more.setOnClickListener(this);
		super_more.setOnClickListener(this);
		invite_qq.setOnClickListener(this);
		invite_wx.setOnClickListener(this);
		invite_weibo.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Read here because the first request is sent from initData and needs the id; onResume
		// reads it again.
		userId = (String) PreferenceUtils.getPreference(this, "com.velnonix.infor", "UserId", "");
		setCenterTitleText("邀请");
		// Loads all three sections in one request; needs the PostId extra to hold a number.
		getInvitesByPost(userId,Integer.parseInt(postId));
	}

	@Override
	protected void doAfterReConnectNewWork() {
		
	}

	@Override
	public void onClick(View v) {
		// isFastClick gates every button here; a tap that comes too soon after the previous one is
		// ignored.
		if(!AppUtils.isFastClick()){
			if(v.getId() == R.id.focus_more){
				getMyAttentionByInvite(userId,Integer.parseInt(postId),fromAttentId);
			}
			else if(v.getId() == R.id.doctor_more){
				getDoctorsByInvite(userId,Integer.parseInt(postId),fromDoctorId);
			}
			else if(v.getId() == R.id.super_more){
		        getSupersByInvite(userId,Integer.parseInt(postId),fromSuperId);
			}
			else if(v.getId() == R.id.invite_qq){
				// Each share button passes its own platform code (3, 2 or 1) with the same title
				// and text, and a URL built from tableInfoId and type.
				umengShare.sharePlatform(share_title,share_content,
						AppConfig.sharePostInviteUrl(tableInfoId,type),shareImageUrl,3);
			}else if(v.getId() == R.id.invite_wx){
				umengShare.sharePlatform(share_title,share_content,
						AppConfig.sharePostInviteUrl(tableInfoId,type),shareImageUrl,2);
			}else if(v.getId() == R.id.invite_weibo){
				umengShare.sharePlatform(share_title,share_content,
						AppConfig.sharePostInviteUrl(tableInfoId,type),shareImageUrl,1);
			}
		}
	}
	
	/**
	 * 获取发帖子邀请的人员
	 */
	private void getInvitesByPost(String userId,final int postId) {
		PostInvitesRequest request = new PostInvitesRequest(this,userId,postId);
		request.sendRequst(new JRequestListener<InviteList>() {

			@Override
			public void onRequSuccess(ReturnData<InviteList> result) {
				// The three lists are handled independently: a non-empty list is rendered and its
				// last ID saved as the cursor, and an empty one hides its section title. For
				// example, 0 doctors and 4 supers hide the doctor title and set fromSuperId to the
				// fourth super's ID.
				if (result != null) {// 返回成功
					if (result.getMyAttents().size() != 0) {// 内容非空
						// Followed users and supers use invite type "0" and doctors use "2"; the
						// value is passed unchanged to AddInviteRequest.
						addInviteItem(result.getMyAttents(),ll_my_focus_layout,postId,"0");
						fromAttentId = result.getMyAttents().get(result.getMyAttents().size()-1).getID();
					}else{
						rl_my_focus_title.setVisibility(View.GONE);
					}
					if (result.getDoctors().size() != 0) {
						addInviteItem(result.getDoctors(),ll_doctor_layout,postId,"2");
						fromDoctorId = result.getDoctors().get(result.getDoctors().size()-1).getID();
					}else{
						rl_doctor_title.setVisibility(View.GONE);
					}
					if (result.getSupers().size() != 0) {
						addInviteItem(result.getSupers(),ll_super_layout,postId,"0");
						fromSuperId = result.getSupers().get(result.getSupers().size()-1).getID();
					}else{
						rl_super_title.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onRequFail(boolean bFailedByNetwork,
					Exception e,
					ReturnData<InviteList> result) {
				// A failure without a result object is silent, and all sections keep their current
				// rows.
				if (result != null) {
					ToastUtils.showShortToast(InviteActivity.this,
							result.getMsg());
				}
			}
		});
	}
	
	private void addInviteItem(List<InviteItem> InviteList,LinearLayout ll_content,final int postId,final String inviteType) {
		// Clearing first means every call, including each "more" page, replaces the section's rows
		// instead of appending to them.
		ll_content.removeAllViews();
		View view = null;
		TextView ItemText;
		ImageView ItemAvatar;
		final int count = InviteList.size();
		for(int i=0;i<count;i++){
			// Inflated without a parent, so the layout params below are set explicitly: full
			// width, height wrapping the content.
			view = LayoutInflater.from(mContext).inflate(R.layout.item_invite, null);
			ItemText = (TextView) view.findViewById(R.id.ItemText);
			final TextView IsInvite = (TextView) view.findViewById(R.id.IsInvite);
			ItemAvatar = (ImageView) view.findViewById(R.id.ItemAvatar);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			view.setTag(i);
			final InviteItem item=InviteList.get(i);
			ItemText.setText(item.getNickName());
			//设置默认图片
			ImageLoaderUtil.displayImageCached(item.getUserFace(), ItemAvatar,
					R.drawable.default_avatar);
			// Only the exact string "True" marks a user as already invited; any other value,
			// "true" included, shows the 邀请 button.
			if(item.getIsInvite().equals("True")){
				tv_IsInvited(IsInvite);
			}else{
				IsInvite.setText("邀请");
			}
			IsInvite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Offline taps only show a toast; no request is sent and the button stays
					// active.
					if(NetworkType.currentNetworkType==NetworkType.TYPE_UNKNOWN){
						ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
					}else{
						if(!AppUtils.isFastClick()){
							addInviteByUserId(userId,postId,item.getUserId(),inviteType);
							// The button is greyed and disabled as soon as the request is sent,
							// before any reply; if the request fails it stays disabled and only a
							// toast reports the failure.
							tv_IsInvited(IsInvite);
						}
					}
				}
			});
			ll_content.addView(view);
		}
	}

	/**
	 *已经邀请灰色提示
	 */
	protected void tv_IsInvited(TextView IsInvite) {
		// Disabling the view stops further taps, so the same user cannot be invited twice from
		// this row.
		IsInvite.setText("已邀请");
		IsInvite.setTextColor(getResources().getColor(R.color.color_999999));
		IsInvite.setBackgroundResource(R.drawable.circle_tv_grey_bg);
		IsInvite.setEnabled(false);
	}

	/**
	 * 医生
	 */
	private void getDoctorsByInvite(String userId,final int postId,String fromId) {
		// Asks for the next batch of doctors after fromId and replaces the doctor rows with it.
		DoctorsByInviteRequest request = new DoctorsByInviteRequest(this,userId,postId,fromId);
		request.sendRequst(new JRequestListener<InviteList>() {

			@Override
			public void onRequSuccess(ReturnData<InviteList> result) {
				if (result != null) {// 返回成功
					// A reply with no doctors leaves the current rows and cursor unchanged, so
					// tapping "more" again repeats the same request.
					if (result.getDoctors().size() != 0) {// 内容非空
						addInviteItem(result.getDoctors(),ll_doctor_layout,postId,"2");
						// Moves the cursor to the last ID of the new batch so the next "more"
						// continues after it.
						fromDoctorId = result.getDoctors().get(result.getDoctors().size()-1).getID();
					}
				}
			}

			@Override
			public void onRequFail(boolean bFailedByNetwork,
					Exception e,
					ReturnData<InviteList> result) {
				if (result != null) {
					ToastUtils.showShortToast(InviteActivity.this,
							result.getMsg());
				}
			}
		});
	}

	/**
	 * 超人
	 */
	private void getSupersByInvite(String userId,final int postId,String fromId) {
		// Same paging as the doctor section, but for supers, with invite type "0".
		InviteSupersRequest request = new InviteSupersRequest(this,userId,postId,fromId);
		request.sendRequst(new JRequestListener<InviteList>() {

			@Override
			public void onRequSuccess(ReturnData<InviteList> result) {
				if (result != null) {// 返回成功
					// An empty batch keeps the current super rows and fromSuperId.
					if (result.getSupers().size() != 0) {// 内容非空
						addInviteItem(result.getSupers(),ll_super_layout,postId,"0");
						fromSuperId = result.getSupers().get(result.getSupers().size()-1).getID();
					}
				}
			}

			@Override
			public void onRequFail(boolean bFailedByNetwork,
					Exception e,
					ReturnData<InviteList> result) {
				if (result != null) {
					ToastUtils.showShortToast(InviteActivity.this,
							result.getMsg());
				}
			}
		});
	}

	/**
	 * 我的关注
	 */
	private void getMyAttentionByInvite(final String userId, final int postId, String fromId) {
		// Same paging for followed users, driven by fromAttentId.
		MyAttentionInviteRequest request = new MyAttentionInviteRequest(this,userId,postId,fromId);
		request.sendRequst(new JRequestListener<InviteList>() {

			@Override
			public void onRequSuccess(ReturnData<InviteList> result) {
				if (result != null) {// 返回成功
					// An empty batch keeps the current rows and fromAttentId; a non-empty one is
					// also written to the debug log.
					if (result.getMyAttents().size() != 0) {// 内容非空
						addInviteItem(result.getMyAttents(),ll_my_focus_layout,postId,"0");
						DebugLog.debug(TAG, "MyAttent:"+result.getMyAttents().toString());
						fromAttentId = result.getMyAttents().get(result.getMyAttents().size()-1).getID();
					}
				}
			}

			@Override
			public void onRequFail(boolean bFailedByNetwork,
					Exception e,
					ReturnData<InviteList> result) {
				if (result != null) {
					ToastUtils.showShortToast(InviteActivity.this,
							result.getMsg());
				}
			}
		});
	}

	/**
	 * 用户邀请评论
	 */
	private void addInviteByUserId(String userId,final int postId,
			String invitedUserId,String invitedUserType) {
		// Sends one invite for the given user and type; the reply's data is not read, only whether
		// it succeeded.
		AddInviteRequest request = new AddInviteRequest(this,userId,postId,invitedUserId,invitedUserType);
		request.sendRequst(new JRequestListener<Forum>() {

			@Override
			public void onRequSuccess(ReturnData<Forum> result) {
				// Shown on every success callback, whatever the reply contains.
				ToastUtils.showShortToast(InviteActivity.this,"邀请发送成功");
			}

			@Override
			public void onRequFail(boolean bFailedByNetwork,
					Exception e,
					ReturnData<Forum> result) {
				if (result != null) {
					ToastUtils.showShortToast(InviteActivity.this,
							result.getMsg());
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so invites and "more" requests use the currently signed-in
		// user.
		userId = (String) PreferenceUtils.getPreference(this, "com.velnonix.infor", "UserId", "");
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
    public void onPause() {
    	super.onPause();
		// Pairs with MobclickAgent.onResume so the analytics session covers only the time this
		// screen is visible.
		com.umeng.analytics.MobclickAgent.onPause(this);
    } 
}
