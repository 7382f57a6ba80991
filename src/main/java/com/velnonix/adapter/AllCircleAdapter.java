/*
 * Lists circles with a name, an introduction, a rounded image and a follow toggle. The toggle
 * reads the userId cached at construction. With no id it opens the login screen. If the circle is
 * already followed, it asks for confirmation and then cancels the follow; otherwise it follows at
 * once. Both requests run asynchronously. On a non-null success reply they flip the circle's
 * isAttention flag, call the listener set by setCirclesChange and redraw. That listener must
 * therefore be set before any reply succeeds.
 */
package com.velnonix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.CancelAttentionRequest;
import com.velnonix.request.AddAttentionRequest;
import com.velnonix.circle.AttentionCircleChangeInterface;
import com.velnonix.entity.Circle;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class AllCircleAdapter extends BaseAdapter {
	private Context mCcontext;
	private List<Circle> circles = null;
	private LayoutInflater inflater;
	private String userId;
	private AttentionCircleChangeInterface aChangeInterface;
	public AllCircleAdapter(Context context,List<Circle>circles){
		mCcontext = context;
		this.circles = circles;
		inflater = LayoutInflater.from(context);
		// userId is read once here, so a login that happens after construction is not seen by the
		// click check until a new adapter is built.
		userId = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");
	}
	public void refresh(List<Circle>circles){
		this.circles = circles;
		notifyDataSetChanged();
	}
	public void setCirclesChange(AttentionCircleChangeInterface aChangeInterface){
		this.aChangeInterface = aChangeInterface;
	}
	@Override
	public int getCount() {
		// Yields circles.size() in every case, and throws if the list is null.
		return circles.size()==0?0:circles.size();
	}

	@Override
	public Object getItem(int position) {
		// Only getItem checks for a null list; getCount and getView still assume one.
		return circles==null?null:circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AllCircleHolder holder = null;
		if(convertView==null){
			holder = new AllCircleHolder();
			convertView = inflater.inflate(R.layout.circle_attent_item_layout, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
			holder.introductionView = (TextView) convertView.findViewById(R.id.tv_introduction);
			holder.attentionView = (TextView) convertView.findViewById(R.id.tv_attention);
			convertView.setTag(holder);
		}else{
			holder = (AllCircleHolder) convertView.getTag();
		}
		final Circle circle = circles.get(position);
		// "1" marks a followed circle, which is shown greyed; any other value shows the pink
		// follow text.
		if(circle.getIsAttention().equals("1")){
			holder.attentionView.setTextColor(mCcontext.getResources().getColor(R.color.color_a4a4a4));
			holder.attentionView.setText("已关注");
		}else{
			holder.attentionView.setTextColor(mCcontext.getResources().getColor(R.color.color_ff507f));
			holder.attentionView.setText("+关注");
		}
		//关注话题
		holder.attentionView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The click handler captures this bind's circle and position, and each bind
				// replaces it.
				if(!TextUtils.isEmpty(userId)){
					// Unfollowing needs a confirm dialog, while following is sent straight away.
					if(circle.getIsAttention().equals("1")){
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(mCcontext);
							alertDialog.setMessage(R.string.confirm_cancel_circle);
							alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									cancelAttentionCircleByUserId(position,circle.getLableId());
								}
							});
							
							alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The negative button only lets the dialog close; nothing is
									// sent.
									return;
								}
							});
							alertDialog.create().show();
					}else{
						addAttentionCircleByUserId(position,circle.getLableId());
					}
				}else{//先登录
					Intent intent = new Intent(mCcontext,LoginSelectActivity.class);
					// The login screen receives "last" = 5 as an extra.
					intent.putExtra("last", 5);
					mCcontext.startActivity(intent);
				}
				
			}
		});
		// The rounded image is loaded with the default picture color as its placeholder.
		ImageLoaderUtil.displayRoundedLargeCached(circle.getBigImgUrl(), holder.imageView,R.color.default_pic);//本地图片占位
		holder.contentView.setText(circle.getCircleName());
		holder.introductionView.setText(circle.getIntroduction());
		
		return convertView;
	}
	/**
	 * Sends a follow with type "5" for the circle's lable id. position is resolved to its circle
	 * when the request is sent, and the reply updates that circle.
	 */
	private void addAttentionCircleByUserId(final int position,String tableInfoId){
		// Both ids are read again at send time, so the request uses the current login even if the
		// cached field is stale.
		String userId = (String) PreferenceUtils.getPreference(mCcontext, "com.velnonix.infor", "UserId", "");
		String userName = (String) PreferenceUtils.getPreference(mCcontext, "com.velnonix.infor", "UserName", "");
		// The circle object is taken before sending, so the reply updates that object even if
		// refresh swaps the list in between.
		final Circle circle = circles.get(position);
		AddAttentionRequest attentionRequest = new AddAttentionRequest(mCcontext, userId, userName, "5", tableInfoId);
		attentionRequest.sendRequst(new JRequestListener<String>() {
			
			@Override
			public void onRequSuccess(ReturnData<String> data) {
				// A null reply is ignored entirely; otherwise the server's message is toasted
				// before the flag changes.
				if(null != data){
					ToastUtils.showShortToast(mCcontext, data.getMsg());//已经关注话题
					circle.setIsAttention("1");
					// Called without a null check, so setCirclesChange must have run first.
					aChangeInterface.attentionCircleChange();
					notifyDataSetChanged();
					
				}
			}
			
			@Override
			public void onRequFail(boolean isNetError, Exception e, ReturnData<String> data) {
				if(null != data){
					ToastUtils.showShortToast(mCcontext, data.getMsg());
				}
			}
		});
	}
	
	/**
	 * Mirrors the follow path, but sends no user name and sets isAttention to "0" on success.
	 */
	private void cancelAttentionCircleByUserId(final int position, String tableInfoId){
		String userId = (String) PreferenceUtils.getPreference(mCcontext, "com.velnonix.infor", "UserId", "");
		final Circle circle = circles.get(position);
		CancelAttentionRequest cancelAttentionRequest = new CancelAttentionRequest(mCcontext, userId, "5", tableInfoId);
		cancelAttentionRequest.sendRequst(new JRequestListener<String>() {
			
			@Override
			public void onRequSuccess(ReturnData<String> data) {
				if(null != data){
					ToastUtils.showShortToast(mCcontext, data.getMsg());//取消关注话题
					circle.setIsAttention("0");
					aChangeInterface.attentionCircleChange();//关注话题发生变化
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onRequFail(boolean isNetError, Exception e, ReturnData<String> data) {
				// Failures only toast the server message when a reply body exists; the flag is
				// left as it was.
				if(null != data){
					ToastUtils.showShortToast(mCcontext, data.getMsg());
				}
			}
		});
	}
	
	private class AllCircleHolder{
		ImageView imageView;
		TextView contentView;
		TextView introductionView;
		TextView attentionView;
	}
}
