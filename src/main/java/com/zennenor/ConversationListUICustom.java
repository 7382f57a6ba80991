/*
 * Customizes the IM kit's conversation-list screen through overridden hooks that the superclass
 * calls during the fragment's life. The title bar is built on each getCustomConversationListTitle
 * call from the login that ImLoginManager holds at that moment, so it shows login state only as of
 * that call. Row rendering maps conversation types to two custom view types and passes every row
 * back to the superclass. The remaining hooks return fixed settings: title and network warning
 * shown, pull-to-refresh and search on, a default tribe avatar and a fixed pinned-row color.
 */
package com.zennenor;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

public class ConversationListUICustom extends  IMConversationListUI{
    private static final String TAG = ConversationListUICustom.class.getName();
	/**
	 * Android list adapters need every view type to lie in the range 0 to count-1, so the two ids
	 * 0 and 1 fit a count of 2.
	 */
	private final int typeCount = 2;
	private final int type_1 = 0; //对应getCustomItemView()中返回的itemView。
	private final int type_2 = 1; //对应原有getItemView()中返回的itemView。
     
    
 
	public ConversationListUICustom(Pointcut pointcut) {
		super(pointcut);
	}
	

	/**
	 * 自定义会话列表的title栏
	 *
	 * @param fragment
	 * @param context
	 * @param inflater
	 * @return
	 */
	@Override
	public View getCustomConversationListTitle(final Fragment fragment, Context context, LayoutInflater inflater) {
        // Inflating against a throwaway RelativeLayout parent with attachToRoot false lets the
        // root's layout params resolve without adding the bar to any parent.
        RelativeLayout titleBar = (RelativeLayout) inflater.inflate(com.velnonix.napp.R.layout.zennenor_conversationlist_title_layout, new RelativeLayout(context),false);
        titleBar.setBackgroundColor(Color.parseColor("#f94777"));
        TextView title = (TextView) titleBar.findViewById(com.velnonix.napp.R.id.title_txt);
        ImLoginManager.getInstance().getIMKit();
		title.setText("私信");
        title.setTextColor(Color.WHITE);

        // An empty user id or app key means no one is logged in, and the title then switches from
        // the default text to the not-logged-in label.
        String userId = ImLoginManager.getInstance().getIMKit().getIMCore().getLoginUserId();
        String appKey = ImLoginManager.getInstance().getIMKit().getIMCore().getAppKey();
		if(TextUtils.isEmpty(userId)||TextUtils.isEmpty(appKey)){
			//未登录
           	title.setText("未登录");
        	
        	}
        TextView left = (TextView)titleBar.findViewById(com.velnonix.napp.R.id.left_button);
        left.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			
				// The back button closes the whole hosting activity, not just this fragment.
				fragment.getActivity().finish();
			}
        	
        });
        return titleBar;

    }
	/**
	 * 通过此接口设置title的ProgressBar
	 * 
	 * @param fragment
	 * @param progress
	 * @param show 当前的Progress状态
	 */
	@Override
	public void setCustomTitleProgressBar(Fragment fragment, View progress,
			boolean show) {
	}
	
	/**
	 * 是否不显示导航部分
	 * 
	 * @param fragment
	 * @return true表示不显示; false表示显示
	 */
	@Override
	public boolean needHideTitleView(Fragment fragment) {
		return false;
	}
    /**
     * 返回是否不显示无网络警告栏
     * @param fragment
     * @return true 不显示 false显示
     */
	@Override
	public boolean needHideNullNetWarn(Fragment fragment) {
		return false;
	}

	/**
	 * 是否启用下拉刷新
	 * @return true 启用下拉刷新 false不启用
	 */
	@Override
	public boolean getPullToRefreshEnabled() {
		return true;
	}
	
	/**
	 * 设置群会话头像
	 * @param fragment
	 * @param conversation 群会话对象
	 * @return 头像
	 */
	@Override
	public int getTribeConversationHead(Fragment fragment,YWConversation conversation) {
		return com.velnonix.napp.R.drawable.aliwx_tribe_head_default;
	}
	
	@Override
	public String getCustomTopConversationColor() {
		//置顶会话背景颜色
		return "#e1f5fe";
	}

	@Override
	public boolean enableSearchConversations(Fragment fragment) {
		return true;
	}

	/**
	 * 返回会话条目View，此处直接使用默认的View
	 * @param context 上下文对象
	 * @param conversation 本条会话对象
	 * @param convertView 可复用的View
	 * @param viewGroup 父布局
	 * @return 会话条目View
	 */
	@Override
	public View getCustomView(Context context, YWConversation conversation, View convertView, ViewGroup viewGroup) {
		return convertView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
       super.onActivityCreated(savedInstanceState, fragment);
	}
	
	@Override
	public void onResume(Fragment fragment) {
		super.onResume(fragment);
	}

	@Override
	public void onDestroy(Fragment fragment) {
		super.onDestroy(fragment);
	}

	/**
	 * 当concversation list为空时会调用该方法
	 * @param context
	 * @return 自定义的view
	 */
	@Override
	public View getCustomEmptyViewInConversationUI(Context context) {
		// A new centered TextView with 18sp text is created on each call as the empty-list
		// placeholder.
		TextView tv = new TextView(context);
		tv.setText("还没有会话哦，快去找人聊聊吧!");
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		return tv;
	}

	@Override
	public int getCustomBackgroundResId() {
		//此处设置会话条目的背景图
		return 0;
	}

	/**
	 * 此处返回会话条目类型总数
	 * @return
	 */
	@Override
	public int getCustomItemViewTypeCount() {
		return typeCount;
	}

	/**
	 * 此处返回会话条目的类型，可自行扩展
	 * @param conversation
	 * @return
	 */
	@Override
	public int getCustomItemViewType(YWConversation conversation) {
		// Custom conversations map to type_1 and tribe conversations to type_2. Every other type
		// keeps whatever view type the superclass assigns.
		if(conversation.getConversationType()==YWConversationType.Custom){
			return type_1;
		}else if(conversation.getConversationType()==YWConversationType.Tribe){
			return type_2;
		}else{
			return super.getCustomItemViewType(conversation);
		}
	}

	/**
	 * 返回会话条目View，customItemViewType为getCustomItemViewType方法中返回的类型
	 * @param convertView
	 * @param conversation
	 * @param customItemViewType
	 * @return
	 */
	@Override
	public View getCustomItemView(Fragment fragment, YWConversation conversation,
			View convertView, int customItemViewType, YWContactHeadLoadHelper loader, ViewGroup viewGroup) {
		// Each branch calls the superclass with the same arguments, so the view type only decides
		// which recycled convertView the list hands in, not how the row is drawn.
		if(customItemViewType == type_1){
			convertView = super.getCustomItemView(fragment, conversation, convertView, customItemViewType, loader, viewGroup);


		} else if (customItemViewType == type_2) {//tribe

			convertView = super.getCustomItemView(fragment, conversation, convertView, customItemViewType, loader, viewGroup);

		} else {
			convertView = super.getCustomItemView(fragment, conversation, convertView, customItemViewType, loader, viewGroup);
		}
		return convertView;
	}
}
