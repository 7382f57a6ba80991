/*
 * Lists SuperCircle entries with an avatar, nickname, signature and a follow toggle. getView
 * styles the toggle from each entry's attention flag, where "1" means followed. On tap, it reads
 * the user id from preferences again: with no id it opens LoginSelectActivity, otherwise it sends
 * a cancel request if followed or an add request if not. Each request callback toasts the server
 * message, flips the entry's flag and calls notifyDataSetChanged, so the toggle is restyled on the
 * next bind rather than edited in place. Both requests use project type "1" with the circle
 * owner's user id as the project id.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.SuperCircle;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.AddAttentionRequest;
import com.velnonix.request.CancelAttentionRequest;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class SuperCirclesAdapter extends BaseAdapter {

	private Context context;
	private List<SuperCircle> circles = null;
	private LayoutInflater inflater;
	/**
	 * Read from preferences at construction and read again on every toggle tap, so a login made
	 * after the adapter was built is picked up.
	 */
	private String userId;
	public SuperCirclesAdapter(Context context,List<SuperCircle> circles) {
		super();
		this.context = context;
		this.circles = circles;
		this.inflater = LayoutInflater.from(context);
		userId = (String) PreferenceUtils.getPreference(
				context, "com.velnonix.infor", "UserId", "");
	}
	
	public void refresh(List<SuperCircle> circles) {
		this.circles = circles;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Both branches give the list size, so circles must be non-null here.
		return circles.size()==0?0:circles.size();
	}

	@Override
	public Object getItem(int position) {
		return circles==null?null:circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SuperCircleViewHolder holder;
		if(convertView == null){
			holder = new SuperCircleViewHolder();
			convertView = inflater.inflate(R.layout.activity_super_item_layout,null);
			holder.itemImage=(ImageView)convertView.findViewById(R.id.ItemImage);
			holder.itemText=(TextView)convertView.findViewById(R.id.ItemText);
			holder.itemDescription=(TextView)convertView.findViewById(R.id.Itemdes);
			holder.attentionButton = (TextView) convertView.findViewById(R.id.IsAttention);
			convertView.setTag(holder);
		}else{
			holder=(SuperCircleViewHolder)convertView.getTag();
		}
		// Declared final so the click listener below captures the entry bound to this row.
		final SuperCircle circle = circles.get(position);
		// Any flag value other than "1" is styled as not followed.
		if(circle.getIsAttention().equals("1")){
			holder.attentionButton.setBackgroundResource(R.drawable.super_item_attention_check);
			holder.attentionButton.setTextColor(context.getResources().getColor(R.color.color_a4a4a4));
			holder.attentionButton.setText("已关注");
		}else{
			holder.attentionButton.setBackgroundResource(R.drawable.super_item_attention_uncheck);
			holder.attentionButton.setTextColor(context.getResources().getColor(R.color.color_ff507f));
			holder.attentionButton.setText("+ 关注");
		}
		holder.attentionButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
					// TextUtils.isEmpty treats both null and an empty id as logged out.
					userId = (String) PreferenceUtils.getPreference(
							context, "com.velnonix.infor", "UserId", "");
				if(!TextUtils.isEmpty(userId)){ 
					// The flag is read at click time, so after a completed request the same tap
					// target flips between cancel and add.
					if(circle.getIsAttention().equals("1")){
						cancelAttentionCircleByUserId(position,circle.getUserId());
					}else{
						addAttentionCircleByUserId(position,circle.getUserId());
					}
				}else{
					Intent intent = new Intent(context, LoginSelectActivity.class);
					 intent.putExtra("last",5);
					 context.startActivity(intent); 
				}
			}
			
		});
		ImageLoaderUtil.displayImage(circle.getUserFace(), holder.itemImage, R.color.default_pic);
		holder.itemText.setText(circle.getNickName());
		holder.itemDescription.setText(circle.getPerSignature());
		return convertView;
	}
	
	private class SuperCircleViewHolder{
		ImageView itemImage;
		TextView itemText;
		TextView itemDescription;
		TextView attentionButton;
	}
	
	/**
	 * Follows the circle as the current user, sending their stored name along. The circle is
	 * looked up by position when the request is sent, and the callback updates that same object.
	 */
	private void addAttentionCircleByUserId(final int position,String userId2){
		String currentUserId = (String) PreferenceUtils.getPreference(
				context, "com.velnonix.infor", "UserId", "");
		String userName=(String)PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserName", "");
		final SuperCircle circle = circles.get(position);
		AddAttentionRequest request = new AddAttentionRequest(context,currentUserId, userName,"1", userId2);
		request.sendRequst(new JRequestListener<String>() {
			
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				// A non-null response is enough to mark the entry as followed, and no error code
				// is examined.
				if(returnData != null){
					String message = returnData.getMsg();
					ToastUtils.showShortToast(context, message);
					circle.setIsAttention("1");
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onRequFail(boolean isServerNo,
					Exception requestException, ReturnData<String> returnData) {
				// On failure the flag is left unchanged, and a toast appears only when a response
				// object came back.
				if (returnData!=null) {
					ToastUtils.showShortToast(context, returnData.getMsg());
				}
			}
		});
	}
	
	/**
	 * Unfollows the circle as the current user, with the same lookup and callback pattern as
	 * addAttentionCircleByUserId but setting the flag to "0".
	 */
	private void cancelAttentionCircleByUserId(final int position,String userId2){
		String currentUserId = (String) PreferenceUtils.getPreference(
				context, "com.velnonix.infor", "UserId", "");
		final SuperCircle circle = circles.get(position);
		CancelAttentionRequest request = new CancelAttentionRequest(context, currentUserId, "1", userId2);
		request.sendRequst(new JRequestListener<String>() {
			
			@Override
			public void onRequSuccess(ReturnData<String> returnData) {
				if(returnData != null){
					String message = returnData.getMsg();
					ToastUtils.showShortToast(context, message);
					circle.setIsAttention("0");
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onRequFail(boolean isServerNo,
					Exception requestException, ReturnData<String> returnData) {
				if (returnData!=null) {
					ToastUtils.showShortToast(context, returnData.getMsg());
				}
			}
		});
	}

}
