/*
 * Lists CircleNew items, each with an image, its name and member count, a hot icon, an
 * introduction and a follow or leave button. Tapping the button checks the user id read when the
 * adapter was built. Without an id it opens LoginSelectActivity; otherwise it sends an add or
 * cancel attention request for that circle. The success callback stores the new isAttention string
 * on the item and calls notifyDataSetChanged, so getView redraws the button text from the item.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.app.PreferenceUtils;
import com.velnonix.entity.CircleNew;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.AddAttentionRequest;
import com.velnonix.request.CancelAttentionRequest;
import com.velnonix.util.ToastUtils;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;
import java.util.Locale;

public class MyCircleAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CircleNew> circles = null;
    private boolean isAttention;
    /**
     * Read once from preferences in the constructor. The click handler uses it to choose between
     * login and a request, so a login made after this adapter was built is not seen by that check.
     */
    String userId;

    public MyCircleAdapter(Context pContext, List<CircleNew> pCircles, boolean isAtt) {
        this.context = pContext;
        this.circles = pCircles;
        inflater = LayoutInflater.from(context);
        this.isAttention = isAtt;

        this.userId = (String) PreferenceUtils.getPreference(pContext, "com.velnonix.infor", "UserId", "");
    }

    /**
     * Replaces the list reference and redraws; requests still pending update the item they
     * captured, which belongs to the old list.
     */
    public void refresh(List<CircleNew> circleList) {
        this.circles = circleList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Works out to circles.size(); the list must not be null.
        return circles.size() == 0 ? 0 : circles.size();
    }

    @Override
    public Object getItem(int position) {
        return circles == null ? null : circles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CircleViewHolder holder;
        if (null == convertView) {
            holder = new CircleViewHolder();
            convertView = inflater.inflate(R.layout.my_circle_item, null);
            holder.itemImage = (ImageView) convertView.findViewById(R.id.ItemImage);
            holder.itemText = (TextView) convertView.findViewById(R.id.ItemText);
            holder.itemDesText = (TextView) convertView.findViewById(R.id.Itemdes);
            holder.isAttentionText = (TextView) convertView.findViewById(R.id.IsAttention);
            convertView.setTag(holder);
        } else {
            holder = (CircleViewHolder) convertView.getTag();
        }

        final CircleNew circle = circles.get(position);
        holder.isAttentionText.setVisibility(View.VISIBLE);
        // getIsAttention() must not be null; only "1" shows the leave label, and anything else
        // shows the follow label.
        if (circle.getIsAttention().equals("1")) {
            holder.isAttentionText.setText("退出");
        } else {
            holder.isAttentionText.setText("+关注");
        }

        holder.isAttentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(userId)) {
                    if (circle.getIsAttention().equals("1")) {
                        // The position is captured at bind time and resolved to its circle when
                        // the request is sent, and the callback updates that circle.
                        cancelAttentionCircleByUserId(position, circle.getCircleId());
                    } else {
                        addAttentionCircleByUserId(position, circle.getCircleId());
                    }
                } else {
                    Intent intent = new Intent(context, LoginSelectActivity.class);
                    intent.putExtra("last", 5);
                    context.startActivity(intent);
                }
            }

        });
        ImageLoaderUtil.displayImageCached(circle.getImgUrl(), holder.itemImage, R.color.default_pic);
        String count = String.format(Locale.getDefault(), "", circles.get(position).getCircleCount());
        // A count of "0" shows the bare name; otherwise the count goes in brackets with the 万+
        // suffix, e.g. name "Run" with count "3" shows "Run(3万+)". getCircleCount() must not be
        // null.
        if (circle.getCircleCount().equals("0")) {
            holder.itemText.setText(circle.getCircleName());
        } else {
            holder.itemText.setText(circle.getCircleName() + "(" + circle.getCircleCount() + "万+)");
        }
        // Only the exact string "True" shows the hot icon; with the constant first, a null flag
        // simply hides it.
        if ("True".equals(circle.getIsHot())) {
            Drawable drawableTop = context.getResources().getDrawable(R.drawable.hot);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // its minimum size; otherwise the icon would be drawn at zero size.
            drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            holder.itemText.setCompoundDrawables(null, null, drawableTop, null);
        } else {
            // Clearing the drawable matters when a recycled row last showed a hot circle.
            holder.itemText.setCompoundDrawables(null, null, null, null);
        }

        holder.itemDesText.setText(circle.getIntroduction());

        return convertView;
    }

    private class CircleViewHolder {
        ImageView itemImage;
        TextView itemText, itemDesText, isAttentionText;
    }

    /**
     * Reads the user id and name fresh from preferences and sends a follow request of type "5" for
     * the circle. The item is taken by position now, before the request goes out, so the callback
     * updates that object. Any non-null result is treated as success, and no error code is
     * checked.
     */
    private void addAttentionCircleByUserId(final int pos, String pClassId) {
        String userId = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");
        String userName = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserName", "");
        AddAttentionRequest request = new AddAttentionRequest(context, userId, userName, "5", pClassId);
        final CircleNew target = circles.get(pos);
        request.sendRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(context, result.getMsg());
                    //赋值当前item关注状态
                    target.setIsAttention("1");
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onRequFail(boolean netError, Exception error, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(context, result.getMsg());
                }
            }
        });
    }

    /**
     * Works like addAttentionCircleByUserId, but cancels the attention without sending a user
     * name, and stores "0" on the item on success.
     */
    private void cancelAttentionCircleByUserId(final int pos, String pClassId) {
        String userId = (String) PreferenceUtils.getPreference(context, "com.velnonix.infor", "UserId", "");
        CancelAttentionRequest request = new CancelAttentionRequest(context, userId, "5", pClassId);
        final CircleNew target = circles.get(pos);
        request.sendRequst(new JRequestListener<String>() {
            @Override
            public void onRequSuccess(ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(context, result.getMsg());
                    target.setIsAttention("0");
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onRequFail(boolean netError, Exception error, ReturnData<String> result) {
                if (result != null) {
                    ToastUtils.showShortToast(context, result.getMsg());
                }
            }
        });
    }


}
