/*
 * Lists mall coupon items in reused rows. Each row shows a MallItemObject's title, description,
 * hospital, preferred price, struck-through market price, order count, recommended badge and
 * thumbnail. Each bind attaches a new ItemClickListener to the row's root layout, holding the
 * position and the list. On click, the listener checks the user id from the preferences object
 * built in the constructor. It then opens either the login selection screen or the coupon detail
 * screen with the item's ID.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.entity.MallItemObject;
import com.velnonix.mall.CouponDetailActivity;
import com.velnonix.mine.LoginSelectActivity;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import java.util.List;

public class HomeCouponAdapter extends BaseAdapter {

    private Context context;
    private List<MallItemObject> datas;
    /**
     * The user id is read when a row is clicked, not when rows are bound.
     */
    private UserInfoPrefs share;

    public HomeCouponAdapter(Context context, List<MallItemObject> datas) {
        this.context = context;
        this.datas = datas;
        share = new UserInfoPrefs(context);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, and getItemId below always returns 0. Item data is reached
        // only through datas, in getView and the click listener.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponItemHolder holder = null;
        if (convertView == null) {
            holder = new CouponItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.mall_item_adapter,
                    null);

            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.preferPrice = (TextView) convertView.findViewById(R.id.tv_preferPrice);
            holder.marketPrice = (TextView) convertView.findViewById(R.id.tv_marketPrice);
            holder.reservation = (TextView) convertView.findViewById(R.id.tv_reservation);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_mallItem);
            holder.recommendedBadge = (ImageView) convertView.findViewById(R
                    .id.iv_recommended);
            holder.hospitalName = (TextView) convertView.findViewById(R.id.tv_hospitalname);
            convertView.setTag(holder);
        } else {
            holder = (CouponItemHolder) convertView.getTag();
        }

        MallItemObject mObject = datas.get(position);
        if (mObject != null) {

            holder.title.setText(mObject.getTitle());
            holder.content.setText(mObject.getHonSay());
            // The RMB string resource is used as a format pattern, so the price goes into its
            // placeholder.
            holder.preferPrice.setText(String.format(context.getResources().getString(R.string
                    .RMB), mObject.getPreferPrice()));

            holder.hospitalName.setText(mObject.getHospitalName());
            // The order-count resource is filled with the count and then parsed as HTML, so any
            // markup in the resource styles the text.
            holder.reservation.setText(Html.fromHtml(context.getString(R.string.mall_order_count,
                    mObject.getOrderCount())));

            String price = String.format(context.getResources()
                    .getString(R.string.RMB), mObject.getMarketPrice());
            SpannableString ss = new SpannableString(price);
            // The strikethrough covers the whole formatted market price, from index 0 to its
            // length.
            ss.setSpan(new StrikethroughSpan(), 0, price.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.marketPrice.setText(ss);

            // Only the exact string "1" shows the badge, and calling equals on the literal means a
            // null flag simply hides it. Both branches set visibility, so a reused row does not
            // keep the previous item's badge state.
            if ("1".equals(mObject.getIsRecommend())) {
                holder.recommendedBadge.setVisibility(View.VISIBLE);
            } else {
                holder.recommendedBadge.setVisibility(View.GONE);
            }

            ImageLoaderUtil.displayImageCached((mObject.getSmallImgUrl()),
                    holder.image, R.color.default_pic);

            // A new listener is made on every bind so that it holds this row's current position.
            // It replaces whatever listener a reused row had before.
            holder.rootLayout.setOnClickListener(new ItemClickListener(position, datas));
        }
        return convertView;
    }

    private class CouponItemHolder {

        public RelativeLayout rootLayout;

        public TextView title;

        public TextView preferPrice;

        public TextView marketPrice;

        public TextView content;

        public TextView reservation;

        public ImageView image;

        public ImageView recommendedBadge;

        public TextView hospitalName;

    }

    /**
     * Keeps the bound position and a reference to the list. datas.get(position) is only looked up
     * on click, so it reads the list as it is at that moment.
     */
    private class ItemClickListener implements View.OnClickListener {
        private int position;
        private List<MallItemObject> datas;

        public ItemClickListener(int position, List<MallItemObject> datas) {
            this.position = position;
            this.datas = datas;
        }
        @Override
        public void onClick(View v) {
            // Only clicks from the root layout's id are handled; clicks from any other id fall
            // through and do nothing.
            switch (v.getId()) {
                case R.id.rl_mallItem:

                    // Not logged in: go to login first
                    if (share.getUserId().equals("")) {
                        Intent intent = new Intent(context, LoginSelectActivity.class);
                        // The login screen receives the value 5 under the "last" key. The detail
                        // screen is not opened on this path.
                        intent.putExtra("last", 5);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, CouponDetailActivity.class);
                        // The detail screen receives the item's ID under the "ID" key.
                        intent.putExtra("ID", datas.get(position).getID());
                        context.startActivity(intent);
                    }
                    break;
            }
        }
    }
}
