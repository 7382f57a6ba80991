/*
 * Lists users with avatar, name, a user-type icon and a follow button, and lets the signed-in user
 * follow or unfollow each one. getView sets the button's text and colour from the user's
 * isAttention flag. A click sends the follow request directly, asks for confirmation before
 * sending the unfollow request, or opens the login screen when no user id is stored. On success
 * each request updates the user's flag and calls notifyDataSetChanged, so the next getView redraws
 * the row from the new flag.
 */
package com.velnonix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.User;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.AddAttentionUserRequest;
import com.velnonix.request.CancelUserAttentionRequest;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 粉丝用户列表
 *
 */
public class FansUserAdapter extends BaseAdapter {

    private Context mContext;
    private List<User> users;
    /**
     * Reloaded from preferences on each getView; click listeners read this field at click time, so
     * they use the most recently loaded value.
     */
    private String myUserId;
    /**
     * Shared across getView calls and overwritten by each one, which is why getView copies it into
     * a local before building the click listener.
     */
    FansUserViewHolder holder = null;

    public FansUserAdapter(Context context, List<User> users) {
        this.mContext = context;
        this.users = users;
    }

    @Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
        
		if (convertView == null) {
			holder = new FansUserViewHolder();
			convertView = View.inflate(mContext, R.layout.activity_user_item_layout, null);
			holder.face = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.iv_poster_type);
			holder.name = (TextView) convertView.findViewById(R.id.tv_content);
			holder.introduction = (TextView) convertView.findViewById(R.id.tv_introduction);
			
			holder.attentionButton = (TextView)convertView.findViewById(R.id.tv_attention);
			convertView.setTag(holder);	
		}else{
			holder = (FansUserViewHolder) convertView.getTag();
		}	
        
	    final User user = users.get(position);
        myUserId = (String) PreferenceUtils.getPreference(mContext,"com.velnonix.infor", "UserId", "");
		// 属性赋值			
		ImageLoaderUtil.displayRoundedLargeCached(user.getUserFace(),holder.face, R.color.default_pic);
		holder.name.setText(user.getUserName());
		// A value of 1 means the signed-in user already follows this user; any other value is
		// shown as not followed.
		if (user.getIsAttention()==1) {
			holder.attentionButton.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
			holder.attentionButton.setText("已关注");
		}else{//未关注
			holder.attentionButton.setTextColor(mContext.getResources().getColor(R.color.color_ff507f));
			holder.attentionButton.setText("+关注");
		}
		
		//0：普通用户；1：医院；2：医生；5：超级用户；7：圈主；9：官方用户
    	if(user.getUserType().equals("0")){
    		holder.typeIcon.setVisibility(View.GONE);
    	}else if(user.getUserType().equals("1")){
    		holder.typeIcon.setVisibility(View.VISIBLE);
    		holder.typeIcon.setImageResource(R.drawable.type_hospital);
    	}else if(user.getUserType().equals("2")){
    		holder.typeIcon.setVisibility(View.VISIBLE);
    		holder.typeIcon.setImageResource(R.drawable.type_doctor);
    	}else if(user.getUserType().equals("5")){
    		holder.typeIcon.setVisibility(View.VISIBLE);
    		holder.typeIcon.setImageResource(R.drawable.type_super);
        }else if(user.getUserType().equals("7")) {
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.drawable.type_circle_host);
        }else if(user.getUserType().equals("9")){
            holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setImageResource(R.drawable.type_official);
		}else{
			holder.typeIcon.setVisibility(View.GONE);
		}

		// Captures this row's holder, because the holder field points at another row after later
		// getView calls.
		final FansUserViewHolder rowHolder = holder;
		holder.attentionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                if(!TextUtils.isEmpty(myUserId)){//已登录
                    if(user.getIsAttention()==1) {//已关注
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(R.string.confirm_cancel_user);
                        // Unfollowing needs confirmation: only the positive button sends the
                        // request, and the negative button just closes the dialog.
                        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getCancleAttention(myUserId, user.getUserId(), user, rowHolder);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.create().show();
                    }else{//未关注
                        getAddAttention(myUserId,user.getUserId(),user,rowHolder);
                    }
                }else{//未登录
                    Intent intent = new Intent(mContext, LoginSelectActivity.class);
                    intent.putExtra("last", 5);
                    mContext.startActivity(intent);
                }
			}
		});

		return convertView;
	}

    /**
     * 加关注
     * @param fromUserId
     * @param toUserId
     */
	private void getAddAttention(String fromUserId,String toUserId,final User user,final FansUserViewHolder viewHolder) {
		new AddAttentionUserRequest(mContext,fromUserId,toUserId).sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> result) {
				// Only errCode 0 counts as success; a response with any other code changes nothing
				// and shows no toast.
				if (result.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext, result.getMsg());
					viewHolder.attentionButton.setText("已关注");
					user.setIsAttention(1);
					// notifyDataSetChanged makes the list call getView again, which sets both text
					// and colour from the updated flag, so that redraw decides what the button
					// finally shows.
					notifyDataSetChanged();
				}
			}
			
			@Override
			public void onRequFail(boolean arg0, Exception arg1, ReturnData<String> result) {
				// The failure toast appears only when a response came back; a null result fails
				// without any message.
				if(result != null)
				ToastUtils.showShortToast(mContext, result.getMsg());
			}
		});
	}

	/**
	 * 取消关注
	 * @param fromUserId
	 * @param toUserId
	 */
	private void getCancleAttention(String fromUserId,String toUserId,final User user,final FansUserViewHolder viewHolder) {
		// Works like getAddAttention but sends the cancel request; success clears the flag to 0
		// and triggers the same redraw.
		new CancelUserAttentionRequest(mContext,fromUserId,toUserId).sendRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> result) {
				if (result.getErrCode() == 0) {
					ToastUtils.showShortToast(mContext, result.getMsg());
					viewHolder.attentionButton.setText("+ 关注");
					user.setIsAttention(0);
					notifyDataSetChanged();
				}
			}

			@Override
			public void onRequFail(boolean arg0, Exception arg1, ReturnData<String> result) {
				if(result != null)
				ToastUtils.showShortToast(mContext, result.getMsg());
			}
		});
	}
	
	/**
	 * Views of one row, created when the row is inflated and stored as its tag.
	 */
	class FansUserViewHolder {
		ImageView face;
		ImageView typeIcon;
		TextView name;
		TextView introduction;
		TextView attentionButton;
		
	}
}
