/*
 * Shows a user's personal space: a header with that user's profile and follow and message buttons,
 * above a pull-to-refresh list of their posts split across three tabs. initView builds the list,
 * its header and the listeners, and initData then loads the profile and the first page of posts
 * for the current tab. getMyPostByUserId fills the shared forums list that the adapter displays.
 * The list is replaced on pull-down or tab change and extended on pull-up while hasMore allows.
 * Both tab bars, the one inside the header and the one outside the list, share tabIndex and are
 * recolored together.
 */
package com.velnonix.mine;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenor.ImLoginManager;
import com.zennenor.OpenImLetterActivity;
import com.zennenor.OpenImSubActivity;
import com.velnonix.adapter.PersonalSpaceAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.circle.AskPlasticPostDetailActivity;
import com.velnonix.entity.Ads;
import com.velnonix.entity.Forum;
import com.velnonix.entity.User;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.pulltorefreshview.PullToRefreshBase;
import com.velnonix.pulltorefreshview.PullToRefreshListView;
import com.velnonix.request.AddAttentionUserRequest;
import com.velnonix.request.CancelUserAttentionRequest;
import com.velnonix.request.MyPostsRequest;
import com.velnonix.request.UserSetInfoRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CircleImageView;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PersonalSpaceActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = PersonalSpaceActivity.class.getName();
	private Context mContext;
	private View headerView;
	private PullToRefreshListView mListView;
	private PersonalSpaceAdapter adapter;
	/**
	 * True only when the last page loaded was full, which allows a pull-up to ask for the next
	 * page.
	 */
	private boolean hasMore;
	/**
	 * The same list object is handed to the adapter, so changing it and calling
	 * notifyDataSetChanged is what updates the screen.
	 */
	private List<Forum> forums = new ArrayList<Forum>();
	private List<Ads> ads = new ArrayList<Ads>();
	private ListView listview;
	private ImageView back;
	private CircleImageView ivHead;
	private TextView userNickName;
	private TextView personal_tv_content;
	private TextView tv_follow;
	private TextView tv_letter;
	private TextView tv_follow_number, tv_fans_number;
    private ImageView iv_personal_type;
    /**
     * userId is the owner of the space being shown, and viewUserId is the logged-in viewer;
     * onResume replaces viewUserId from preferences, where an empty value means nobody is logged
     * in.
     */
    private String  userId,viewUserId;
    private LinearLayout ll_follow_letter;
    private TextView tv_no_data;
    /**
     * Passed as the refresh flag of getMyPostByUserId: REFRESH replaces the list, and UPDATA
     * appends to it.
     */
    private final boolean REFRESH=true;
    private final boolean UPDATA=false;
    /**
     * Replaced by the profile returned from getUserSetInfo; the follow and message buttons read
     * from it.
     */
    private User user=new User();
    private TextView tv_hot,tv_refresh,tv_question,tv_hot_1,tv_refresh_1,tv_question_1;
    private LinearLayout ll_personal,ll_personal_1;
    /**
     * Selected tab: 0 requests post type "2", 1 requests "90" and 2 requests "91", both on
     * pull-down and when a tab is tapped.
     */
    private int tabIndex=0;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_presonal_space;
	}
	@Override
	protected void initView() {
		setTitleVisible(true);
		mContext = this;
		// Tab bar outside the list, shown by the scroll listener only once the header has scrolled
		// away.
		ll_personal=(LinearLayout) findViewById(R.id.ll_personal);
		 //圈子tab切换
    	tv_hot=(TextView) findViewById(R.id.tv_hot);
    	tv_refresh=(TextView) findViewById(R.id.tv_refresh);
    	tv_question=(TextView) findViewById(R.id.tv_question);
    	
    	tv_hot.setOnClickListener(new TabClickListener(0));
    	tv_refresh.setOnClickListener(new TabClickListener(1));
    	tv_question.setOnClickListener(new TabClickListener(2));
		mListView =(PullToRefreshListView)findViewById(R.id.personal_space_listview);
		listview=mListView.getRefreshableView();
		// BOTH turns on pull-down, which reloads from lastId "0", and pull-up, which loads the
		// next page.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// getHeaderView assigns headerView, so this check keeps the header from being added a
		// second time.
		if (headerView == null) {
			listview.addHeaderView(getHeaderView(), null, false);
		}
		adapter = new PersonalSpaceAdapter(mContext, forums);
		 adapter.setCirleTabType(1);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
				DebugLog.debug(TAG, "pos:"+position);
				// The first two list positions are not treated as posts, so position 2 maps to
				// forums.get(0) and position 5 maps to forums.get(3).
				if (position > 1) {
					Forum forum = forums.get(position - 2);
					
					// Posts of type "8" open a different detail screen, which receives no PostId.
					if ("8".equals(forum.getPostType())) {
						Intent intent=new Intent();
						intent.setClass(mContext, AskPlasticPostDetailActivity.class);
						intent.putExtra("PostType", forum.getPostType());
						intent.putExtra("TableInfoId", forum.getTableInfoId());
						intent.putExtra("typeJump", "");
						startActivity(intent);
					} else {
						Intent intent=new Intent();
						intent.setClass(PersonalSpaceActivity.this, ForumDetailActivity.class);
						intent.putExtra("PostType", forum.getPostType());
						intent.putExtra("TableInfoId", forum.getTableInfoId());
						intent.putExtra("PostId", forum.getID());
						intent.putExtra("typeJump", "");
						startActivity(intent);
					}
				}
			}
		});
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
                 // Pull-down always restarts from lastId "0" with REFRESH, so the response
                 // replaces the current tab's list.
                 if(tabIndex==0){//最热
					
					getMyPostByUserId(userId,"0",REFRESH,"2",viewUserId);
				
                 }
                 else if(tabIndex==1){
                	 
                	 getMyPostByUserId(userId,"0",REFRESH,"90",viewUserId);
				}
                 else if(tabIndex==2){
                	 
                	 getMyPostByUserId(userId,"0",REFRESH,"91",viewUserId);
				}
                
	            
			}
			@Override
			public void onPullUpToRefresh() {
	            // When hasMore is false, no request is made, but stopRefresh still has to run so
	            // the pull-up indicator is dismissed.
	            if(hasMore==true){
	            	
	            	if(tabIndex==0){//最热
						
						// The ID of the last post loaded is the paging cursor for the next page.
						// hasMore only becomes true after a non-empty page has been added, so
						// forums has a last element here.
						getMyPostByUserId(userId,forums.get(forums.size() - 1).getID(),UPDATA,"2",viewUserId);
					
	                 }
	                 else if(tabIndex==1){
	                	 
	                	 getMyPostByUserId(userId,forums.get(forums.size() - 1).getID(),UPDATA,"90",viewUserId);
					}
	                 else if(tabIndex==2){
	                	 
	                	 getMyPostByUserId(userId,forums.get(forums.size() - 1).getID(),UPDATA,"91",viewUserId);
					}
	            	
				}else{
					ToastUtils.showShortToast(mContext, getString(R.string.no_more_data));
					stopRefresh();
				}
				
			}
		});
		//添加移动事件
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
        	@Override
        	public void onScrollStateChanged(AbsListView view, int scrollState) {
        	}
        	//firstVisibleItem :从0开始算滚动的listview的item的第一个显示和出现到屏幕上的item的下标  
        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
        		//头布局滚出屏幕后显示列表外的tab栏，否则显示头布局内的tab栏
        		if(firstVisibleItem>=2){
        			// Exactly one of the two tab bars is visible at any time, so the tabs look as
        			// if they stick to the top.
        			ll_personal.setVisibility(View.VISIBLE);
        			ll_personal_1.setVisibility(View.GONE);
        		}else{
        			ll_personal_1.setVisibility(View.VISIBLE);
        			ll_personal.setVisibility(View.GONE);
        		}
        		
        	}
        });
	}
	@Override
	protected void initData() {
		// Relies on initView having already run, because ll_follow_letter below is assigned in
		// getHeaderView.
		userId = getIntent().getStringExtra("userId");
		viewUserId=getIntent().getStringExtra("viewUserId");
		DebugLog.error(TAG, "userId:"+userId+"::viewUserId:"+viewUserId);
		//获取用户内容
       getUserSetInfo(userId,viewUserId);
       // Loads the first page for the current tab; at this point tabIndex still has its initial
       // value of 0, so post type "2" is requested.
       if(tabIndex==0){//最热
			
			getMyPostByUserId(userId,"0",REFRESH,"2",viewUserId);
		
        }
        else if(tabIndex==1){
       	 
       	 getMyPostByUserId(userId,"0",REFRESH,"90",viewUserId);
		}
        else if(tabIndex==1){
       	 
       	 getMyPostByUserId(userId,"0",REFRESH,"91",viewUserId);
		}
		// When the viewer is the owner, the follow and message buttons are hidden.
		if(userId.equals(viewUserId)){
			ll_follow_letter.setVisibility(View.GONE);
		}else{
			ll_follow_letter.setVisibility(View.VISIBLE);
		}
	}

	
	@Override
	protected void doAfterReConnectNewWork() {

	}
	/**
	 * Inflates the header and looks up its views, including the second copy of the tab bar. Every
	 * header field that initHeaderViewData and the click handlers use is assigned here.
	 */
	private View getHeaderView() {
		headerView = View.inflate(this, R.layout.personal_space_header_view, null);
		back = (ImageView) headerView.findViewById(R.id.personal_iv_back);
		ivHead = (CircleImageView)headerView.findViewById(R.id.personal_iv_head);
		userNickName = (TextView) headerView.findViewById(R.id.personal_tv_name);
		tv_no_data=(TextView) headerView.findViewById(R.id.tv_no_data);
		personal_tv_content= (TextView) headerView.findViewById(R.id.personal_tv_content);
		iv_personal_type= (ImageView) headerView.findViewById(R.id.iv_personal_type);
		tv_follow= (TextView) headerView.findViewById(R.id.tv_follow);
		tv_letter= (TextView) headerView.findViewById(R.id.tv_letter);
		ll_follow_letter= (LinearLayout) headerView.findViewById(R.id.ll_follow_letter);
		tv_follow.setOnClickListener(this);
		tv_letter.setOnClickListener(this);
		tv_follow_number= (TextView) headerView.findViewById(R.id.tv_follow_number);
		tv_fans_number= (TextView) headerView.findViewById(R.id.tv_fans_number);
		back.setOnClickListener(this);
		
		
		//头布局内的tab栏
		ll_personal_1=(LinearLayout) headerView.findViewById(R.id.ll_personal_1);
		tv_hot_1=(TextView) headerView.findViewById(R.id.tv_hot_1);
    	tv_refresh_1=(TextView) headerView.findViewById(R.id.tv_refresh_1);
    	tv_question_1=(TextView) headerView.findViewById(R.id.tv_question_1);
    	
    	tv_hot_1.setOnClickListener(new TabClickListener(0));
    	tv_refresh_1.setOnClickListener(new TabClickListener(1));
    	tv_question_1.setOnClickListener(new TabClickListener(2));
		return headerView;
	}
	/**
	 * Called only after the user field has been set to the same object, so reading the parameter
	 * and reading this.user give the same values.
	 */
	private void initHeaderViewData(User user) {
		
		ImageLoaderUtil.displayImageCached(user.getUserFace(),ivHead,R.color.default_pic);
		userNickName.setText(this.user.getNickName());
		personal_tv_content.setText(this.user.getPerSignature());
		// An attention value of 1 means the viewer already follows this user. Any other value
		// shows the follow label.
		if(user.getIsAttention()==1){
			tv_follow.setText("已关注");
		}
		else{
			tv_follow.setText("+ 关注");
		}
		tv_follow_number.setText(user.getFollowNumber());
		tv_fans_number.setText(user.getFansNumber());
		DebugLog.debug(TAG, "UserType1="+user.getUserType());
	    // Type "0" hides the badge, and types "1", "2", "5", "7" and "9" each show their own
	    // drawable. Any other type leaves the badge as it was.
	    if(user.getUserType().equals("0")){
    		iv_personal_type.setVisibility(View.GONE);
    	}
    	else if(user.getUserType().equals("1")){//医院
    		iv_personal_type.setVisibility(View.VISIBLE);
    	    iv_personal_type.setImageResource(R.drawable.type_hospital);
    	}else if(user.getUserType().equals("2")){
    		iv_personal_type.setVisibility(View.VISIBLE);
    	    iv_personal_type.setImageResource(R.drawable.type_doctor);
    	}
    	else if(user.getUserType().equals("5")){
    		iv_personal_type.setVisibility(View.VISIBLE);
    	    iv_personal_type.setImageResource(R.drawable.type_super);
    	}
    	else if(user.getUserType().equals("7")){//圈子主
    		iv_personal_type.setVisibility(View.VISIBLE);
    	    iv_personal_type.setImageResource(R.drawable.type_circle_host);
    	}
    	else if(user.getUserType().equals("9")){//官方账号
    		iv_personal_type.setVisibility(View.VISIBLE);
    	    iv_personal_type.setImageResource(R.drawable.type_official);
    	}
		
		
	}
	
    //访问个人空间(获取用户信息)
	private void getUserSetInfo(String userId,String viewUserId) {
		
		// On success, the header is filled only when the response has at least one item, from
		// getSingleData. An empty response leaves the earlier profile on screen.
		new UserSetInfoRequest(mContext,userId,viewUserId).postRequst(new JRequestListener<User>() {
			@Override
			public void onRequSuccess(ReturnData<User> data) {
				if (data != null
						&& data.getData().size() != 0) {
					
					user =data.getSingleData();
					initHeaderViewData(user);
				}
			}
			@Override
			public void onRequFail(boolean isRefresh, Exception exception,
								   ReturnData<User> data) {
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
			}
		});
	}
	//个人所有帖子
	private void getMyPostByUserId(String userId,String lastId,final boolean refresh,String postType,String viewUserId) {

		// lastId "0" requests the first page, and a post ID requests the page after that post.
		// postType selects the tab's content.
		new MyPostsRequest(mContext,userId,lastId,postType,viewUserId).sendRequst
				(new JRequestListener<Forum>() {
			@Override
			public void onRequSuccess(ReturnData<Forum> data) {
				// The list is cleared before the response is checked, so a refresh that returns
				// nothing leaves an empty list and shows the no-data text.
				if (refresh) {
					forums.clear();
					hasMore = false;
				}
				if (data != null && data.getData().size() != 0) {
					// The page size is taken as 10. A page of 7 sets hasMore to false, and a page
					// of 10 sets it to true. On append, an empty or null response leaves hasMore
					// and the list as they were.
					if (data.getData().size() < 10) {
						hasMore = false;
					} else {
						hasMore = true;
					}
					forums.addAll(data.getData());
				}
				// Checked after every success so the no-data text follows the list whether the
				// list was replaced or extended.
				if(forums.size()<=0){
					tv_no_data.setVisibility(View.VISIBLE);
					}
					else{
						
						tv_no_data.setVisibility(View.GONE);
					}
				// The refresh indicator is stopped before the adapter is told about the change.
				stopRefresh();
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onRequFail(boolean isRefresh,
									Exception exception, ReturnData<Forum> data) {
				// On failure the list and hasMore are left as they were; only the server message,
				// if any, is shown.
				if (data != null) {
					ToastUtils.showShortToast(mContext, data.getMsg());
				}
				stopRefresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles the back button and the header's follow and message buttons, which getHeaderView
		// registers with this activity.
		switch (v.getId()) {
		case R.id.personal_iv_back:
			finish();
			break;
		case R.id.iv_edit:
			startActivity(new Intent(mContext,MineUserInfoActivity.class));
			break;
		//点击关注按钮
		case R.id.tv_follow:
			// An empty viewUserId means nobody is logged in, so the login screen is opened with
			// "last" set to 5 and nothing else happens.
			if (TextUtils.isEmpty(viewUserId)) {
				Intent intent = new Intent(mContext, LoginSelectActivity.class);
				intent.putExtra("last",5);
				startActivity(intent);
				return;
			}
			else{
				// The request chosen depends on the current attention state, so each tap switches
				// between following and unfollowing.
				if(user.getIsAttention()==1){//已关注
					getCancleAttention(viewUserId, user.getUserId());
				}
				else{
					getAddAttention(viewUserId,user.getUserId());
				}
			}
			
			
			break;
		//点击私信按钮
		case R.id.tv_letter:
			if (TextUtils.isEmpty(viewUserId)) {
				Intent intent = new Intent(mContext, LoginSelectActivity.class);
				intent.putExtra("last",5);
				startActivity(intent);
				return;
			}
			else{
				// A user with a sub customer-service account is contacted through that account.
				// The chat data is updated for the viewer and that user before the sub-account
				// chat opens.
				if(!TextUtils.isEmpty(user.getSystemKeFuAccount())){//如果有子客服账号
					//初始化聊天插件数据
					ImLoginManager.getInstance().updateBaichuanData(mContext, viewUserId,
							user.getUserId());
					Intent intent = new Intent(mContext, OpenImSubActivity.class);
			        intent.putExtra("admin", user.getNickName());
			        intent.putExtra("subKefuId", user.getSystemKeFuAccount());
			        startActivity(intent);
				}
				else{//如果没有子客服账号---》直接和用户聊
					
					// Without a sub-account, the chat opens directly with the space owner, and
					// only when userId is not empty.
					if(!TextUtils.isEmpty(userId)){
						Intent intent = new Intent(mContext, OpenImLetterActivity.class);
						intent.putExtra("targetId", userId);
						startActivity(intent);
					}
					
				}
			}
			
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		// Called after every success or failure of the posts request, and when a pull-up is
		// refused, so the pull indicator never stays open.
		mListView.onRefreshComplete(false, true);
	}
	//点击关注按钮
	private void getAddAttention(String viewUserId, String toUserId) {
		
		// The button text and user.isAttention change only when errCode is 0, so the next tap
		// sends the cancel request instead.
		new AddAttentionUserRequest(mContext,viewUserId,toUserId).sendRequst
				(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(
					ReturnData<String> data) {
				// A non-zero errCode leaves the button and the state unchanged, and no message is
				// shown.
				if (data.getErrCode()==0) {
					ToastUtils.showShortToast(mContext,
							data.getMsg());
					tv_follow.setText("已关注");
					user.setIsAttention(1);
				}
			}

			@Override
			public void onRequFail(
					boolean isRefresh,
					Exception exception,
					ReturnData<String> data) {
				if (data != null) {
					ToastUtils.showShortToast(mContext,
							data.getMsg());
				}
			}
		});
	}  
	//点击取消关注按钮
	private void getCancleAttention(String viewUserId,String toUserId) {
		
		// Mirrors getAddAttention: on errCode 0 the follow label returns and isAttention becomes
		// 0, so the next tap follows again.
		new CancelUserAttentionRequest(mContext,viewUserId,toUserId).sendRequst
				(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(
					ReturnData<String> data) {
				if (data.getErrCode()==0) {
					ToastUtils.showShortToast(mContext,
							data.getMsg());
					tv_follow.setText("+ 关注");
					user.setIsAttention(0);
				}
			}

			@Override
			public void onRequFail(
					boolean isRefresh,
					Exception exception,
					ReturnData<String> data) {
				if (data != null) {
					ToastUtils.showShortToast(mContext,
							data.getMsg());
				}
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reread each time the screen returns, so a login made on the login screen is picked up by
		// the follow and message buttons.
		viewUserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId","");
		// The static flag is cleared after the profile is requested again, so an edit triggers a
		// single reload.
		if (MineUserInfoActivity.isChangeInfo) {//关于重新获取用户信息
			getUserSetInfo(userId,viewUserId);
			MineUserInfoActivity.isChangeInfo = false;
		}
		/**umeng统计**/
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		/**umeng统计**/
		MobclickAgent.onPause(this);
		
	}
	/**
	 * The constructor argument is the tab index 0, 1 or 2, not a post type. The post type is
	 * chosen in onClick.
	 */
	public class TabClickListener implements View.OnClickListener {
      private int tabType=0;
		public TabClickListener(int postType) {
			this.tabType=postType;
		}
		@Override
		public void onClick(View v) {
			// Each case recolors both tab bars the same way, sets tabIndex, reloads the list from
			// "0" with REFRESH and tells the adapter the tab type, 1, 2 or 3.
			switch (tabType) {
			case 0:
				tv_hot.setTextColor(getResources().getColor(R.color.color_ff507f));
			    tv_refresh.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_question.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_hot_1.setTextColor(getResources().getColor(R.color.color_ff507f));
			    tv_refresh_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_question_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tabIndex=0;
			    // The request is sent before the adapter's tab type changes. The list only redraws
			    // when the response calls notifyDataSetChanged.
			    getMyPostByUserId(userId,"0",REFRESH,"2",viewUserId);
			    adapter.setCirleTabType(1);
			    
				break;
			case 1:
				tv_hot.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_refresh.setTextColor(getResources().getColor(R.color.color_ff507f));
			    tv_question.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_hot_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_refresh_1.setTextColor(getResources().getColor(R.color.color_ff507f));
			    tv_question_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tabIndex=1;
			    getMyPostByUserId(userId,"0",REFRESH,"90",viewUserId);
			    adapter.setCirleTabType(2);
			    
			    
				break;
			case 2:
				tv_hot.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_refresh.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_question.setTextColor(getResources().getColor(R.color.color_ff507f));
			    tv_hot_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_refresh_1.setTextColor(getResources().getColor(R.color.color_4e4e4e));
			    tv_question_1.setTextColor(getResources().getColor(R.color.color_ff507f));
			    tabIndex=2;
			    getMyPostByUserId(userId,"0",REFRESH,"91",viewUserId);
			    adapter.setCirleTabType(3);
			    
				break;
			default:
				break;
			}
		}
	}
}
