/*
 * Shows one circle's detail page. The page has a header (name, image, admin, introduction and
 * follow state), up to five super-circle avatars, and a horizontal label strip that starts with a
 * synthetic "全部" entry. Below these sit a list of recommended posts and a two-page ViewPager with
 * a sliding cursor. initView reads circleId and className from the Intent and wires the views,
 * initData loads the avatars and registers with EventBus, and onResume reloads the header, whose
 * success rebuilds the labels and then requests the recommended posts. The field attention is
 * shared by both follow buttons and is flipped by the header load and by the follow/unfollow
 * callbacks. Label clicks post "InternalTag:id:name" strings on EventBus, and incoming
 * "ExternalTag:id" strings switch circleId and reload the avatars.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennenor.OpenImSubActivity;
import com.velnonix.adapter.CircleLablesAdapter;
import com.velnonix.adapter.CircleViewPagerAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.AddAttentionRequest;
import com.velnonix.request.CancelAttentionRequest;
import com.velnonix.request.CircleDetailsByUserRequest;
import com.velnonix.request.CirclePostsRequest;
import com.velnonix.request.SuperCircleListRequest;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.CircleType;
import com.velnonix.entity.Forum;
import com.velnonix.entity.SuperCircle;
import com.velnonix.forum.ForumDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.DebugLog;
import com.velnonix.util.DensityUtil;
import com.velnonix.util.DeviceInfo;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.CommonTitleView;
import com.velnonix.view.HorizontalListView;
import com.velnonix.view.SimpleViewPagerIndicator;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

// 圈子简介详情界面
public class CircleDetailActivity extends BaseActivity implements View.OnClickListener, SimpleViewPagerIndicator.OnTextViewClickListener {
	private static final String TAG = CircleDetailActivity.class.getName();
	/**
	 * Read from the "circleId" extra and replaced by ExternalTag events; the fragments built in
	 * InitViewPager keep the value it had at that moment.
	 */
	private String circleId;// 圈子ID
	// 导航切换条
	private ImageView cursor;// 动画图片
	private TextView circle_tiezi, circle_juyouhui;// 页卡标题
	/**
	 * Half the screen width, set in initImageCursor; the cursor's X for page n is offset * n.
	 */
	private int offset = 0;// 动画图片偏移量
	/**
	 * Start position for the next cursor animation, so it must hold the previously selected page.
	 */
	private int currIndex = 0;// 当前页卡编号
	private Context mContext;
	// 圈子标题栏
	private String className;
	private CommonTitleView commonTitleView;
	/**
	 * Holds the action the next follow click performs: 1 sends a follow request, 2 sends an
	 * unfollow, any other value does nothing.
	 */
	private int attention = 1;// 1关注，2取消关注
	private ViewPager mViewPager;//页卡内容
	private int screenWidth;// 屏幕宽
	/**
	 * Empty string when no user is logged in; requests are still sent with it.
	 */
	private String userId;
	private ImageView iv_float_post,iv_quan_img,iv_quan_message,iv_super_1,iv_super_2,iv_super_3,iv_super_4,iv_super_5;
	private TextView tv_quan_name,tv_quan_main,tv_quan_introduction,tv_quan_attention;
	private LinearLayout ll_lables,ll_circle_layout;
    private HorizontalListView horizon_listview;
	/**
	 * Last header received; stays null until the first header success, and the message icon
	 * ignores clicks until then.
	 */
	private CircleType circleLabel;
	private CircleLablesAdapter horizontalAdapter;
	private RelativeLayout rl_super_circle;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Backing list shared with horizontalAdapter; index 0 is the "全部" entry whose id is the
	 * circle's own id.
	 */
	private List<CircleLable> lables = new ArrayList<CircleLable>();
	private List<Forum> forumRecommends = new ArrayList<>();
	private List<SuperCircle> superCircles = new ArrayList<>();
	@Override
	protected void initView() {
		circleId = getIntent().getStringExtra("circleId");
		className = getIntent().getStringExtra("className");
		setTitleVisible(true);

		// mContext must be set before initImageCursor, which converts dp to px with it.
		mContext = this;
		initTitle(className);
		cursor = (ImageView) findViewById(R.id.cursor);
		iv_float_post = (ImageView) findViewById(R.id.iv_float_post);
		iv_float_post.setOnClickListener(this);
		iv_quan_img = (ImageView) findViewById(R.id.iv_quan_img);
		tv_quan_name = (TextView) findViewById(R.id.tv_quan_name);
		tv_quan_main = (TextView) findViewById(R.id.tv_quan_main);
		iv_quan_message = (ImageView) findViewById(R.id.iv_quan_message);
		iv_quan_message.setOnClickListener(this);
		tv_quan_introduction = (TextView) findViewById(R.id.tv_quan_introduction);
		tv_quan_attention = (TextView) findViewById(R.id.tv_quan_attention);
		iv_super_1 = (ImageView) findViewById(R.id.iv_super_1);
		iv_super_2 = (ImageView) findViewById(R.id.iv_super_2);
		iv_super_3 = (ImageView) findViewById(R.id.iv_super_3);
		iv_super_4 = (ImageView) findViewById(R.id.iv_super_4);
		iv_super_5 = (ImageView) findViewById(R.id.iv_super_5);
		tv_quan_attention.setOnClickListener(this);
		ll_lables = (LinearLayout) findViewById(R.id.ll_lables);
		horizon_listview = (HorizontalListView) findViewById(R.id.horizon_listview);
		ll_circle_layout = (LinearLayout) findViewById(R.id.ll_circle_layout);
		rl_super_circle = (RelativeLayout) findViewById(R.id.rl_super_circle);
		
		// The adapter starts over the empty label list and is filled later by fillHeadData;
		// selection 0 marks the "全部" slot.
		horizontalAdapter = new CircleLablesAdapter(this,lables);
		horizon_listview.setAdapter(horizontalAdapter);
		horizontalAdapter.setSeclection(0);
		horizon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Broadcasts "InternalTag:<labelId>:<labelName>", e.g. "InternalTag:12:全部" for the
				// first slot. This activity also receives it, but its handler only reacts to the
				// "ExternalTag" prefix.
				EventBus.getDefault().post("InternalTag"+":"+lables.get(position).getLableId()+":"+lables.get(position).getLableName());
				horizontalAdapter.setSeclection(position);
				horizontalAdapter.notifyDataSetChanged();
			}
		});
		rl_super_circle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a circle id the super-circle page is not opened; the id is passed under
				// the key "LableId".
				if(!TextUtils.isEmpty(circleId)){
					Intent intent = new Intent(mContext, SuperCircleTopActivity.class);
					intent.putExtra("LableId", circleId);
					intent.putExtra("className", className);
					startActivity(intent);
				}
			}
		});
		
		circle_tiezi = (TextView) findViewById(R.id.circle_tiezi);
		circle_juyouhui = (TextView) findViewById(R.id.circle_juyouhui);
		// The listener index is the ViewPager page; the page change then recolors the tabs and
		// moves the cursor.
		circle_tiezi.setOnClickListener(new TabClickListener(0));
		circle_juyouhui.setOnClickListener(new TabClickListener(1));


		// offset is computed here before InitViewPager attaches the listener that reads it.
		initImageCursor();
		InitViewPager();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_circle_detail_layout;
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	protected void initData() {
		// Defaults to "" so a logged-out user still gets the avatar request.
		userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
		// "5" is the requested count and matches the five avatar slots.
		getAllSuperByCircleId(userId, circleId, "5");		
		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	// 初始化标题
	private void initTitle(final String className) {
		commonTitleView = (CommonTitleView) findViewById(R.id.common_tittle_layout);
		commonTitleView.setLeftTitleDrwable(R.drawable.back);
		commonTitleView.setCenterTitleText(className);
		commonTitleView.setCenterTitleDrwable(R.drawable.icon_down_arrow_new);
		commonTitleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
			@Override
			public void onClick(View view) {
				if (view != null) {
					switch (view.getId()) {
						case R.id.tv_left:
							finish();
							break;
						case R.id.tv_center:
							Intent intent = new Intent(mContext,CircleAllLablesActivity.class);
							intent.putExtra("className", className);
							startActivity(intent);
							break;
						case R.id.tv_right:
							// The login state is re-read at click time, so a login finished on
							// another screen is picked up without reloading.
							if(TextUtils.isEmpty((String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", ""))){
								Intent intent1 = new Intent(mContext, LoginSelectActivity.class);
								intent1.putExtra("last", 5);
								startActivity(intent1);
							}else{
								// Same dispatch as the attention TextView in onClick; both rely on
								// the shared attention field.
								if(attention == 1){
									addAttentionCircleByUserId(circleId);
								}else if(attention == 2){
									cancelAttentionCircleByUserId(circleId);
								}
							}
							break;

						default:
							break;
					}
				}
			}
		});
	}
	//设置头部详情
	private void fillHeadData(CircleType item){
		if(item != null){
			commonTitleView.setCenterTitleText(item.getCircleName());
			ImageLoaderUtil.displayRoundedMediumCached(item.getBigImgUrl(),iv_quan_img,R.color.default_pic);
			tv_quan_name.setText(item.getCircleName());
			// Later launches of SuperCircleTopActivity use the server's name instead of the intent
			// extra.
			className = item.getCircleName();
			// The admin name is inserted into a string resource and the result is parsed as HTML.
			tv_quan_main.setText(Html.fromHtml(getString(R.string.circle_admin, item.getAdminName())));
			tv_quan_introduction.setText(item.getIntroduction());
			// The label row is hidden when the server sends no labels, even though "全部" is still
			// added to the list below.
			if(item.getLabels().size()>0){
				ll_lables.setVisibility(View.VISIBLE);
			}else{
				ll_lables.setVisibility(View.GONE);
			}
			// isAttention 1 means already followed, so the next action is unfollow (2); every
			// other value means follow (1).
			if(item.getIsAttention() == 1){
				commonTitleView.setRightTitleText(R.string.concerned);
				attention = 2;
			}else{
				commonTitleView.setRightTitleText(R.string.not_concerned);
				attention = 1;
			}			
			// The header reloads on each onResume, so the list is cleared first to avoid
			// duplicates; server labels A, B give [全部, A, B].
			lables.clear();
			CircleLable lable = new CircleLable();
			lable.setLableId(circleId);
			lable.setLableName("全部");
			lables.add(lable);	
			lables.addAll(item.getLabels());
			// The rebuilt list and the current circleId go to the adapter before it receives the
			// data.
			horizontalAdapter.queryItemEquals(lables,circleId);
			horizontalAdapter.setData(lables);
			// Chained after the header so the posts use the circle id returned by the server.
			getRecommendForum(item.getCircleId());//获取推荐帖子
		}
	}
	//获取圈子头部
	private void getCircleHeader(String userId, String circleId) {
		CircleDetailsByUserRequest request = new CircleDetailsByUserRequest(mContext,userId,circleId);
		request.sendRequst(new JRequestListener<CircleType>() {
			public void onRequSuccess(ReturnData<CircleType> returnData) {
				// An empty result leaves the header unchanged; getData() must not return null when
				// returnData exists.
				if (returnData == null || returnData.getData().size() == 0) {
					return;
				}		
				circleLabel = returnData.getSingleData();
				DebugLog.debug(TAG, circleLabel.toString());
				fillHeadData(circleLabel);
			}
			public void onRequFail(boolean isCache, Exception e,
								   ReturnData<CircleType> errorInfo) {
				// Without errorInfo the failure is silent.
				if(errorInfo != null){
					ToastUtils.showShortToast(mContext, errorInfo.getMsg());
				}
			}
		});
		
	}
	//获取超级圈前5
	private void getAllSuperByCircleId(String userId, String circleId, String top) {
		SuperCircleListRequest request = new SuperCircleListRequest(mContext,userId,circleId,top);
		request.sendRequst(new JRequestListener<SuperCircle>() {
			public void onRequSuccess(ReturnData<SuperCircle> returnData) {				
				// Clearing and hiding all five slots comes before the empty check, so an empty
				// response also removes the previous circle's avatars.
				superCircles.clear();
				iv_super_1.setVisibility(View.GONE);
				iv_super_2.setVisibility(View.GONE);
				iv_super_3.setVisibility(View.GONE);
				iv_super_4.setVisibility(View.GONE);
				iv_super_5.setVisibility(View.GONE);
				if(returnData == null || returnData.getData().size() == 0){
					return;
				}
				superCircles.addAll(returnData.getData());
				// Slots fill in list order: num 3 shows slots 1–3 with entries 0–2. A list longer
				// than five matches no branch and leaves every slot hidden.
				int num = superCircles.size();
				if(num == 1){
					iv_super_1.setVisibility(View.VISIBLE);
					ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,R.color.default_pic);
				}else if(num == 2){
					iv_super_1.setVisibility(View.VISIBLE);
					iv_super_2.setVisibility(View.VISIBLE);
					
					ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2,R.color.default_pic);
				}else if(num == 3){
					iv_super_1.setVisibility(View.VISIBLE);
					iv_super_2.setVisibility(View.VISIBLE);
					iv_super_3.setVisibility(View.VISIBLE);
					
					ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(2).getUserFace(), iv_super_3,R.color.default_pic);
				}else if(num == 4){
					iv_super_1.setVisibility(View.VISIBLE);
					iv_super_2.setVisibility(View.VISIBLE);
					iv_super_3.setVisibility(View.VISIBLE);
					iv_super_4.setVisibility(View.VISIBLE);
					
					ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(2).getUserFace(), iv_super_3,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(3).getUserFace(), iv_super_4,R.color.default_pic);
				}else if(num == 5){
					iv_super_1.setVisibility(View.VISIBLE);
					iv_super_2.setVisibility(View.VISIBLE);
					iv_super_3.setVisibility(View.VISIBLE);
					iv_super_4.setVisibility(View.VISIBLE);
					iv_super_5.setVisibility(View.VISIBLE);
					
					ImageLoaderUtil.displayImageCached(superCircles.get(0).getUserFace(), iv_super_1,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(1).getUserFace(), iv_super_2,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(2).getUserFace(), iv_super_3,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(3).getUserFace(), iv_super_4,R.color.default_pic);
					ImageLoaderUtil.displayImageCached(superCircles.get(4).getUserFace(), iv_super_5,R.color.default_pic);
				}				
			}			
			// Failure leaves the slots as they were.
			public void onRequFail(boolean isCache, Exception e, ReturnData<SuperCircle> errorInfo) {
				if (errorInfo != null) {
					ToastUtils.showShortToast(mContext, errorInfo.getMsg());
				}
			}
		});
	}

	// 初始化动画
	public void initImageCursor() {
		// Example: a 1080 px screen gives offset 540; at density 3 the cursor width is 540 − 240 =
		// 300 px.
		screenWidth = DeviceInfo.screenWidth;
		offset = screenWidth / 2;

		ViewGroup.LayoutParams params = cursor.getLayoutParams();
		params.width = offset - DensityUtil.dipToPx(mContext, 80);
		cursor.setLayoutParams(params);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		matrix.setTranslate(DensityUtil.dipToPxFloat(mContext, 100), 100);
		/**
		 * 这个位置状态很奇怪
		 */
		cursor.setImageMatrix(matrix);
	}

	/**
	 * Page 0 is the forum fragment built with false and page 1 the recommend fragment built with
	 * true, both bound to circleId now.
	 */
	public void InitViewPager() {
		mViewPager = (ViewPager) findViewById(R.id.circle_viewpager);
		// fragment
		fragmentList = new ArrayList<Fragment>();
		CircleForumFragment frament = CircleForumFragment.newInstance(circleId, false);
        CircleRecommendFragment frament1 = CircleRecommendFragment.newInstance(circleId, true);

		fragmentList.add(frament);
		fragmentList.add(frament1);

		// Adapter
		CircleViewPagerAdapter mAdapter = new CircleViewPagerAdapter(getSupportFragmentManager(), fragmentList);
		mViewPager.setAdapter(mAdapter);
		// This runs before the page listener is attached, so the first tab's initial color comes
		// from the layout.
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	public class TabClickListener implements View.OnClickListener {
		/**
		 * ViewPager page this tab selects.
		 */
		private int tabIndex = 0;

		public TabClickListener(int i) {
			tabIndex = i;
		}

		public void onClick(View v) {
			mViewPager.setCurrentItem(tabIndex);
		}
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int arg0) {

			// Both tabs are reset to gray before the selected one is highlighted, so only one is
			// ever pink.
			resetTextViewColor();
			switch (arg0) {
				case 0:
					circle_tiezi.setTextColor(getResources().getColor(R.color.text_pinky));
					break;
				case 1:
					circle_juyouhui.setTextColor(getResources().getColor(R.color.text_pinky));
					break;

			}
			// Slides from the old page's slot to the new one; with offset 540, page 0→1 animates X
			// from 0 to 540.
			Animation animation = new TranslateAnimation(offset * currIndex, offset * arg0, 0, 0);

			// Updated only after the animation is built, because currIndex is its start point.
			currIndex = arg0;
			// Keeps the cursor at the end position after the animation; without it the cursor
			// snaps back.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		public void onPageScrollStateChanged(int arg0) {

		}
	}

	private void resetTextViewColor() {
		circle_tiezi.setTextColor(getResources().getColor(R.color.text_dark_gray));
		circle_juyouhui.setTextColor(getResources().getColor(R.color.text_dark_gray));
	}

	public void onClick(View v) {
		// Local copy read on each click, so the login state is current; it shadows the userId
		// field.
		String userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
		switch (v.getId()) {
			case R.id.iv_float_post:
				// Posting requires a login; the release screen gets the current circleId.
				if(TextUtils.isEmpty(userId)){
					Intent intent = new Intent(mContext, LoginSelectActivity.class);
					intent.putExtra("last", 5);
					startActivity(intent);
				}else{
					Intent intent_s = new Intent(mContext, ReleaseActivity.class);
					intent_s.putExtra("circleId", circleId);
					startActivity(intent_s);
				}
				break;
			case R.id.iv_quan_message:
				// The chat screen needs the admin name and account from the loaded header.
				if(circleLabel == null){
					break;
				}
				Intent intent1 = new Intent(mContext,OpenImSubActivity.class);
				intent1.putExtra("admin", circleLabel.getAdminName());
				intent1.putExtra("subKefuId", circleLabel.getCircleAccount());
				startActivity(intent1);
				break;
			case R.id.tv_quan_attention:
				if(TextUtils.isEmpty(userId)){
					Intent intent = new Intent(mContext, LoginSelectActivity.class);
					intent.putExtra("last", 5);
					startActivity(intent);
				}else{
					if(attention == 1){
						addAttentionCircleByUserId(circleId);
					}else if(attention == 2){
						cancelAttentionCircleByUserId(circleId);
					}
				}			
				break;
		}
		
	}
	// 关注圈子
	private void addAttentionCircleByUserId(String circleId) {
		// The user id and name are re-read so a login done since the page opened is used.
		userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
		String userName = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserName", "");
		// The "5" argument is the same one the unfollow request sends.
		AddAttentionRequest request = new AddAttentionRequest(mContext, userId, userName,"5",circleId);
		request.sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				// Any non-null response counts as success: it shows the server message and
				// switches the title and state to "followed".
				if (returnData != null) {
					ToastUtils.showShortToast(mContext,returnData.getMsg());
					commonTitleView.setRightTitleText(R.string.concerned);
					attention = 2;
				}
			}
			@Override
			public void onRequFail(boolean isCache, Exception error,ReturnData<String> errorInfo) {
				if (errorInfo != null) {
					ToastUtils.showShortToast(mContext,errorInfo.getMsg());
				}
			}
		});
	}
	// 取消关注
	private void cancelAttentionCircleByUserId(String circleId) {
		userId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
		// Mirrors the follow request with the same "5" argument.
		CancelAttentionRequest request = new CancelAttentionRequest(mContext, userId,"5",circleId);
		request.sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				// A non-null response switches the title and state back to "not followed".
				if (returnData != null) {
					ToastUtils.showShortToast(mContext,returnData.getMsg());
					commonTitleView.setRightTitleText(R.string.not_concerned);
					attention = 1;
				}
			}
			@Override
			public void onRequFail(boolean isCache, Exception error,ReturnData<String> errorInfo) {
				if (errorInfo != null) {
					ToastUtils.showShortToast(mContext,errorInfo.getMsg());
				}
			}
		});
	}
	/**
	 * EventBus calls this on the main thread for every posted String, including this page's own
	 * InternalTag posts.
	 */
	public void onEventMainThread(String event) {
		DebugLog.debug(TAG, "event:"+event);
		// Requires a colon after the first character; "ExternalTag:37" splits into ["ExternalTag",
		// "37"] and sets circleId to "37".
		if(event.indexOf(":") > 0){
			if("ExternalTag".equals(event.split(":")[0])){
				circleId = event.split(":")[1];
				// Only the avatars reload here; the header uses the new id on the next onResume.
				getAllSuperByCircleId(userId, circleId, "5");
			}
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// The header is refetched on every resume, so follow state and labels refresh after
		// returning from login or other screens.
		userId = (String) PreferenceUtils.getPreference(mContext,"com.velnonix.infor", "UserId", "");
		getCircleHeader(userId, circleId);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Reports the pause to the analytics agent.
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops delivery of String events after the activity is gone.
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void OnClickTitle(View view) {
		// The clicked view's id is used directly as the page index, so indicator views need ids 0
		// or 1.
		int id = view.getId();
			mViewPager.setCurrentItem(id);
	}
	// 添加帖子
	private void addRecommendForum(List<Forum> items){
		// Appends one inflated row per forum to ll_circle_layout; the caller clears the layout
		// first.
		int indx = items.size();
		for(int i = 0;i < indx;i++){
			View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_card_top_item_layout,null);
			RelativeLayout rl_recommend_item = (RelativeLayout) view.findViewById(R.id.rl_recommend_item);
			TextView tv_circle_top_title = (TextView) view.findViewById(R.id.tv_circle_top_title);
			TextView tv_circle_top_name = (TextView) view.findViewById(R.id.tv_circle_top_name);
			TextView tv_circle_top_date = (TextView) view.findViewById(R.id.tv_circle_top_date);
			View line2 = view.findViewById(R.id.line2);
			View line3 = view.findViewById(R.id.line3);
					
			view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			// The tag records the row's position in items.
			view.setTag(i);
			// Final so the click listener can read this row's forum.
			final Forum itemForum = items.get(i);
			tv_circle_top_title.setText(itemForum.getTitle());
			tv_circle_top_name.setText(itemForum.getUserNickName());
			rl_recommend_item.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A network type of TYPE_UNKNOWN is handled as no connection, shown with a toast, and
					// the detail page is not opened.
					if (NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN) {
						ToastUtils.showShortToast(mContext, "无法连接到网络，请检查网络！");
					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, ForumDetailActivity.class);
						// The detail page is identified by post type, table info id and post id,
						// with an empty "typeJump".
						intent.putExtra("PostType", itemForum.getPostType());
						intent.putExtra("TableInfoId", itemForum.getTableInfoId());
						intent.putExtra("PostId", itemForum.getID());
						intent.putExtra("typeJump", "");
						startActivity(intent);
					}
				}
			});
			// Only the last row shows line2 and line3; with 4 items only index 3 shows them.
			if(i == indx-1){
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.VISIBLE);
			}else{
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.GONE);
			}
			ll_circle_layout.addView(view);
		}
	}
	// 获取推荐帖子
	private void getRecommendForum(String circleId) {	
		// Requests 4 posts for the given circle.
		CirclePostsRequest request = new CirclePostsRequest(mContext,circleId,4);
		request.sendRequst(new JRequestListener<Forum>() {
			public void onRequSuccess(ReturnData<Forum> returnData) {					
				// Rows and list are cleared before the empty check, so an empty response also
				// removes the old rows, and repeated header loads do not stack rows.
				ll_circle_layout.removeAllViews();
				forumRecommends.clear();
				if(returnData == null || returnData.getData().size() == 0){
					return;
				}
				forumRecommends.addAll(returnData.getData());
				DebugLog.debug(TAG, "top:" + forumRecommends.toString());
				addRecommendForum(forumRecommends);
			}
			
			public void onRequFail(boolean isCache, Exception e, ReturnData<Forum> errorInfo) {
				if(errorInfo != null){
					ToastUtils.showShortToast(mContext, errorInfo.getMsg());
				}
			}
		});
	}


}
