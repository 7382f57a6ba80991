/*
 * Binds SearchObject search results to list rows, reusing each inflated row through a view holder
 * stored as its tag. getView fills in the author name, avatar and text, plus the reply, like and
 * view counters and a poster-type badge. It also shows the space-separated labels in a horizontal
 * tag list, and either one content image or a grid of pictures, depending on the poster type.
 * Tapping the avatar opens PersonalSpaceActivity for that post's author, with the viewer id set
 * through setAppUser, unless the network type is unknown. setData and refresh both replace the
 * list reference, but only refresh asks the attached view to redraw.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnonix.entity.SearchObject;
import com.velnonix.mine.PersonalSpaceActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.AddAttentionRequest;
import com.velnonix.request.CancelAttentionRequest;
import com.velnonix.util.NetworkType;
import com.velnonix.util.ToastUtils;
import com.velnonix.view.HorizontalListView;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchPostMoreAdapter extends BaseAdapter{
	/**
	 * getCount reads this list's size directly, so the list must be non-null before the adapter is
	 * attached.
	 */
	private List<SearchObject> datas;
	private Context context;   
	/**
	 * Reassigned on every bind of a row that has tags, so it only holds the tag adapter of the
	 * most recently bound row.
	 */
	private LableStringTagAdapter horizontalAdapter;
	/**
	 * Sent as the viewUserId extra when an avatar is tapped, and stays null until setAppUser is
	 * called.
	 */
	private String viewUserId;
	
	
	public void setAppUser(String appUserId){
		this.viewUserId =appUserId;
	}
	
	public SearchPostMoreAdapter(Context context, List<SearchObject> datas) {  
		this.context = context;
		this.datas = datas;
	}
	
	/**
	 * Swaps the list without notifying, so the view only shows the new data after a later layout
	 * pass or a refresh call.
	 */
	public void setData(List<SearchObject> datas){
		this.datas = datas;
	}
	public void refresh(List<SearchObject> datas){
		this.datas = datas;
		notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		return datas.size();
	}

	/**
	 * Returns the position boxed as an Integer, not the SearchObject, so callers must index the
	 * list themselves.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	} 
 
	/**
	 * Every row reports id 0, so ids do not tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	} 
  
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchPostViewHolder holder;
		// With no recycled row, a new one is inflated and its child lookups are cached in a
		// holder. Otherwise the holder is taken from the tag, so findViewById runs only once per
		// row view.
		if (convertView == null) {
			holder = new SearchPostViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_post_item, null);
			holder.searchImage=(ImageView) convertView.findViewById(R.id.searchitem_iv_img);
			holder.userName=(TextView) convertView.findViewById(R.id.username);
			
			
			
			holder.seenCount=(TextView) convertView.findViewById(R.id.forumDetail_tv_seen);
			holder.replyCount=(TextView) convertView.findViewById(R.id.forumDetail_tv_replyCount);
			holder.goodCount=(TextView) convertView.findViewById(R.id.forumDetail_tv_goodCount);
			
			holder.posterTypeIcon=(ImageView) convertView.findViewById(R.id.iv_poster_type);
			
			holder.picGrid = (GridView) convertView.findViewById(R.id.gv_home_post);
			// Clicks, the pressed state and enabling are all switched off on the grid, so it does
			// not react to taps itself.
			holder.picGrid.setClickable(false);
			holder.picGrid.setPressed(false);
			holder.picGrid.setEnabled(false);
			
			
			holder.horizontalLableList = (HorizontalListView) convertView.findViewById(R.id.horizon_listview);
			holder.lableTagLayout = (LinearLayout) convertView.findViewById(R.id.ll_lable_tag);
			
			
			holder.content=(TextView) convertView.findViewById(R.id.content);
			
			holder.contentImage = (ImageView) convertView.findViewById(R.id.iv_content_img);
			
			convertView.setTag(holder);        
		} else { 
			holder = (SearchPostViewHolder)  convertView.getTag();
		} 	 	
 		
		// Stored in the item field, which the follow callbacks below read. A null entry skips all
		// binding, and the row is returned as it is.
		item = datas.get(position);
		if (item!=null) {
		
		holder.userName.setText(item.getUserNickName());	
		holder.content.setText(item.getDetailContent());
		
		ImageLoaderUtil.displayImage(item.getUserFace(), holder.searchImage, R.color.default_pic);
		
		// A new listener is set on each bind, so the position it captures matches the post now
		// shown in this recycled row.
		holder.searchImage.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A currentNetworkType of TYPE_UNKNOWN is handled as no connection: only a toast is
					// shown and no screen is opened.
					if(NetworkType.currentNetworkType == NetworkType.TYPE_UNKNOWN)
					{
						ToastUtils.showShortToast(context, context.getString(R.string.no_network));
					}
					else
					{
						Intent intent = new Intent(context, PersonalSpaceActivity.class);
						intent.putExtra("viewUserId", viewUserId);
						// The author id is read from the list at click time, using the position
						// captured at bind time.
						intent.putExtra("userId", datas.get(position).getUserId());
						context.startActivity(intent);
					}
				}
			});
		
		
	
		// Labels arrive as one space-separated string. For example, "a b c" gives three tags and a
		// visible tag bar, while a split result with no entries hides the bar.
		List<String> list = StringUtils.splitToList(item.getLableName(), " ");
		List<String> tagList = new ArrayList<String>();
		for(int i=0;i<list.size();i++){
			tagList.add(list.get(i));
		}
		if(tagList.size()>0){
			holder.lableTagLayout.setVisibility(View.VISIBLE);
			// A new tag adapter is built per bind, because the recycled row may have shown another
			// post's labels.
			horizontalAdapter = new LableStringTagAdapter(context, tagList);
			
			holder.horizontalLableList.setAdapter(horizontalAdapter);
			horizontalAdapter.notifyDataSetChanged();
		}else{
			holder.lableTagLayout.setVisibility(View.GONE);
		}
		
		// An empty count string is shown as 0, and any other value is shown as given, without
		// parsing. The same rule applies to the like and view counters below.
		if(item.getReplyCount().equals("")){			
			holder.replyCount.setText("0");
		}else{
			holder.replyCount.setText(item.getReplyCount());
		}
		if(item.getGoodCount().equals("")){			
			holder.goodCount.setText("0");
		}else{
			holder.goodCount.setText(item.getGoodCount());
		}
		if(item.getClickCount().equals("")){			
			holder.seenCount.setText("0");
		}else{
			holder.seenCount.setText(item.getClickCount());
		}

		// Spaces are stripped before matching. Codes other than the listed ones hide the badge.
		String strType = datas.get(position).getUserType().replace(" ","");
		// After the spaces are stripped, trim removes any other leading or trailing whitespace,
		// such as tabs.
		strType = strType.trim();
		// Code 0 hides the badge, while 1, 2, 5, 7 and 9 each pick their own drawable.
		if(strType.equals("0")){
			holder.posterTypeIcon.setVisibility(View.GONE);
		}else if(strType.equals("1")){
			holder.posterTypeIcon.setVisibility(View.VISIBLE);
			holder.posterTypeIcon.setImageResource(R.drawable.type_hospital);
		}else if(strType.equals("2")){
			holder.posterTypeIcon.setVisibility(View.VISIBLE);
			holder.posterTypeIcon.setImageResource(R.drawable.type_doctor);
		}else if(strType.equals("5")){
			holder.posterTypeIcon.setVisibility(View.VISIBLE);
			holder.posterTypeIcon.setImageResource(R.drawable.type_super);
		}else if(strType.equals("7")){
			holder.posterTypeIcon.setVisibility(View.VISIBLE);
			holder.posterTypeIcon.setImageResource(R.drawable.type_circle_host);
		}else if(strType.equals("9")){
			holder.posterTypeIcon.setVisibility(View.VISIBLE);
			holder.posterTypeIcon.setImageResource(R.drawable.type_official);
		}else{
			holder.posterTypeIcon.setVisibility(View.GONE);
		}
		
		// Image URLs come comma-separated, so "u1,u2,u3" becomes three entries.
		if(!item.getImgUrl().equals(""))
		{
			List<String> piclist = StringUtils.splitToList(item.getImgUrl(), ",");
			// Poster types 9, 7 and 2 get one content image with the grid hidden. This test uses
			// the raw type string, not the stripped value used for the badge.
			if(item.getUserType().equals("9") || item.getUserType().equals("7") || item.getUserType().equals("2")){
				holder.picGrid.setVisibility(View.GONE);
				holder.contentImage.setVisibility(View.VISIBLE);
				// Only the first URL is shown, and an empty split result leaves the image view
				// visible but not loaded.
				if(piclist.size()>0){
					ImageLoaderUtil.displayImageNoFade(piclist.get(0), holder.contentImage, R.color.default_pic);
				}
			}else{
				holder.picGrid.setVisibility(View.VISIBLE);
				holder.contentImage.setVisibility(View.GONE);
				// All other posters show every picture in the grid, through a new adapter per
				// bind.
				GvPostPicAdapter adapter = new GvPostPicAdapter(context, piclist);
				holder.picGrid.setAdapter(adapter);
			}
			
		}else{
			// With no image URL both picture views are hidden, so a recycled row does not keep the
			// previous post's pictures.
			holder.picGrid.setVisibility(View.GONE);
			holder.contentImage.setVisibility(View.GONE);
		}
		
		}
		
		
		return convertView;
	}
	
	/**
	 * Caches a row's child views. One is created per inflated row and stored as that row's tag.
	 */
	private class SearchPostViewHolder {
		public ImageView searchImage;
		public TextView userName;
		public TextView replyCount;
		public TextView goodCount;
		public TextView seenCount;
		public ImageView posterTypeIcon;
		
		private GridView picGrid;
		public HorizontalListView horizontalLableList;
		public LinearLayout lableTagLayout;
		public TextView content;
		
		private ImageView contentImage;
		
	
		public TextView unusedTextView;
		public TextView attentionButton;
		public TextView unusedTextView2;
		
	}


	
	
	private SearchObject item;
	
	
	/**
	 * Sends a follow request for the given project. On error code 0 it toasts the server message,
	 * relabels the holder's attentionButton with the followed text in color_a4a4a4, and sets
	 * item's attention flag to 1. On failure it toasts only when a response object exists.
	 */
	private void getAddAttention(String userId,String userName,String projectType, String projectId,final SearchPostViewHolder holder) {
		AddAttentionRequest request = new AddAttentionRequest(context,userId, userName,projectType, projectId);
		request.sendRequst(new JRequestListener<String>() {

			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				if (returnData.getErrCode() ==0) {
					String msg = returnData.getMsg();
					ToastUtils.showShortToast(context, msg); 
				    holder.attentionButton.setText("已关注");
				    holder.attentionButton.setTextColor(context.getResources().getColor(R.color.color_a4a4a4));
				    item.setIsAttention(1);
				}
			}

			@Override
			public void onRequFail(boolean isServerNo,    Exception exception,
					ReturnData<String> returnData) {
				if(returnData!=null)
				ToastUtils.showShortToast(context, returnData.getMsg()); 
			}
		});
	}

	/**
	 * Mirrors getAddAttention with a cancel request: on error code 0 it restores the follow label
	 * in color_ff507f and sets item's attention flag to 0.
	 */
	private void getCancleAttention(String userId,String projectType, String projectId,final SearchPostViewHolder holder) {
		CancelAttentionRequest request = new CancelAttentionRequest(context,userId, projectType, projectId); 
		request.sendRequst(new JRequestListener<String>() {

			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				if (returnData.getErrCode() ==0) {
					String msg = returnData.getMsg();
					ToastUtils.showShortToast(context, msg);
					holder.attentionButton.setText("关注");
				    holder.attentionButton.setTextColor(context.getResources().getColor(R.color.color_ff507f));
				    item.setIsAttention(0);
				}
			}

			@Override
			public void onRequFail(boolean isServerNo,    Exception exception,
					ReturnData<String> returnData) { 
				if(returnData!=null)
				ToastUtils.showShortToast(context, returnData.getMsg());
			}
		});
	}
	

	

	
	
	
	

}
