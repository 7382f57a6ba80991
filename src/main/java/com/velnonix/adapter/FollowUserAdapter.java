/*
 * Binds a list of User entries to rows that show an avatar, a name, a type badge and a follow
 * toggle, and lets the signed-in user follow or unfollow each listed user. getView reads the
 * stored user id from preferences on every bind, and an empty id sends a tap on the toggle to the
 * login screen instead. Unfollowing first asks for confirmation, while following sends its request
 * at once. When the server replies with error code 0, the request callback changes the user's
 * isAttention flag and calls notifyDataSetChanged, so getView redraws the toggle's text and color
 * from that flag.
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
import com.velnonix.request.CancelUserAttentionRequest;
import com.velnonix.request.AddAttentionUserRequest;
import com.velnonix.entity.User;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class FollowUserAdapter extends BaseAdapter {
    private Context mContext;
    private List<User> users;
    /**
     * One holder field shared by every getView call and overwritten on each bind, so it only
     * points at the row being bound at that moment.
     */
    FollowUserHolder holder=null;
    /**
     * Refreshed from preferences on each bind; an empty string stands for no signed-in user.
     */
    private String myUserId;

    public FollowUserAdapter(Context mContext, List<User> list) {
        this.mContext = mContext;
        this.users = list;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so changes the caller makes to it show up after
        // notifyDataSetChanged.
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Inflates and looks up the child views only when no recycled row is offered; the holder
        // saved in the view's tag lets recycled rows skip findViewById.
        if (convertView==null){
            holder=new FollowUserHolder();
            convertView=View.inflate(mContext,R.layout.activity_user_item_layout,null);
            holder.image=(ImageView)convertView.findViewById(R.id.iv_img);
            holder.posterType=(ImageView)convertView.findViewById(R.id.iv_poster_type);
            holder.userName=(TextView)convertView.findViewById(R.id.tv_content);
            holder.introduction=(TextView)convertView.findViewById(R.id.tv_introduction);
            holder.attention=(TextView)convertView.findViewById(R.id.tv_attention);
            convertView.setTag(holder);
        }else {
            holder=(FollowUserHolder) convertView.getTag();
        }
        final User user = users.get(position);
        // Falls back to an empty string when the key is missing, which the click handler treats as
        // signed out.
        myUserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
        ImageLoaderUtil.displayRoundedLargeCached(user.getUserFace(), holder.image, R.color.default_pic);
        holder.userName.setText(user.getUserName());

        // A flag of 1 gets color_a4a4a4 with the followed label; any other value, such as 0, gets
        // color_ff507f with the follow label.
        if (user.getIsAttention() == 1) {
            holder.attention.setTextColor(mContext.getResources().getColor(R.color.color_a4a4a4));
            holder.attention.setText("已关注");
        } else {
            holder.attention.setTextColor(mContext.getResources().getColor(R.color.color_ff507f));
            holder.attention.setText("+关注");
        }

    // User type "0" hides the badge, and "1", "2", "5", "7" and "9" each show their own badge
    // drawable. Any other value hides the badge.
    if (user.getUserType().equals("0")) {
        holder.posterType.setVisibility(View.GONE);
    } else if (user.getUserType().equals("1")) {
        holder.posterType.setVisibility(View.VISIBLE);
        holder.posterType.setImageResource(R.drawable.type_hospital);
    } else if (user.getUserType().equals("2")) {
        holder.posterType.setVisibility(View.VISIBLE);
        holder.posterType.setImageResource(R.drawable.type_doctor);
    } else if (user.getUserType().equals("5")) {
        holder.posterType.setVisibility(View.VISIBLE);
        holder.posterType.setImageResource(R.drawable.type_super);
    } else if (user.getUserType().equals("7")) {
        holder.posterType.setVisibility(View.VISIBLE);
        holder.posterType.setImageResource(R.drawable.type_circle_host);
    } else if (user.getUserType().equals("9")) {
        holder.posterType.setVisibility(View.VISIBLE);
        holder.posterType.setImageResource(R.drawable.type_official);
    } else {
        holder.posterType.setVisibility(View.GONE);
    }
    // The listener captures this local copy because the holder field will point at another row
    // after the next getView call, and using the field could update the wrong row's label.
    final FollowUserHolder rowHolder = holder;
    // A new listener is set on every bind, so a recycled view always acts on the user at its
    // current position.
    holder.attention.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            //操作关注
            if ((!TextUtils.isEmpty(myUserId))) {
                // Unfollowing needs a confirmation; only the positive button sends the cancel
                // request, and the negative button just closes the dialog.
                if (user.getIsAttention() == 1) {  //已经关注了,点击取消关注
                    AlertDialog.Builder build = new AlertDialog.Builder(mContext);
                    build.setMessage(R.string.confirm_cancel_user);
                    build.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getCancleAttention(myUserId, user.getUserId(), user, rowHolder);
                        }
                    });
                    build.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    AlertDialog dialog = build.create();
                    dialog.show();
                } else {
                    //没有关注,点击关注
                    getAddAttention(myUserId, user.getUserId(), user, rowHolder);
                }
            } else {
                //去登录页面登录
                Intent intent = new Intent(mContext, LoginSelectActivity.class);
                // Passes the extra "last" with the value 5 to the login screen.
                intent.putExtra("last", 5);
                mContext.startActivity(intent);
            }
        }
    });

        return convertView;
    }

    /**
     * 添加关注
     */
    private void getAddAttention(String userId, String attentUserId, User user, final FollowUserHolder viewHolder) {
        // Sends the follow request. On error code 0 it shows the server message, sets the label,
        // sets the flag to 1 and refreshes, so getView recolors the toggle; other outcomes leave
        // the user unchanged.
        final User user1=user;
        AddAttentionUserRequest request = new AddAttentionUserRequest(mContext, userId, attentUserId);
        request.sendRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> returnData) {
                // Only error code 0 counts as success; a reply with any other code changes nothing
                // and shows no message.
                if (returnData.getErrCode() == 0) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                    viewHolder.attention.setText("已关注");
                    user1.setIsAttention(1);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onRequFail(boolean b, Exception e, ReturnData<String> returnData) {
                // When the failure comes with no reply data, nothing is shown.
                if (returnData != null)
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
            }
        });
    }

    /**
     * 取消关注
     */
    private void getCancleAttention(String userId, String attentUserId, User user, final FollowUserHolder viewHolder) {
        // Mirror of getAddAttention for unfollowing: on error code 0 it sets the flag to 0 and
        // refreshes, so the next bind shows the follow label and color again.
        final User friend1 = user;
        CancelUserAttentionRequest request = new CancelUserAttentionRequest(mContext, userId, attentUserId);
        request.sendRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> returnData) {
                if (returnData.getErrCode() == 0) {
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
                    viewHolder.attention.setText("+ 关注");
                    friend1.setIsAttention(0);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onRequFail(boolean b, Exception e, ReturnData<String> returnData) {
                if (returnData != null)
                    ToastUtils.showShortToast(mContext, returnData.getMsg());
            }
        });
    }

     /**
      * Caches a row's child views, filled once when the row is inflated.
      */
     class FollowUserHolder{
    ImageView image;
    ImageView posterType;
    TextView userName,introduction,attention;
}
}
