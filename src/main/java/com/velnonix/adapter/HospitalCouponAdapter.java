/*
 * Lists Market entries for a hospital in reused rows. Each row shows title, description, hospital,
 * preferred price, struck-through market price, HTML order count and the first image from a
 * comma-separated URL field. Each bind also logs the whole list through DebugLog. Row views are
 * looked up once and kept in a MarketItemHolder on the row's tag.
 */
package com.velnonix.adapter;

import android.content.Context;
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

import com.velnonix.entity.Market;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;
import com.pelsaria.velnonix.utils.StringUtils;

import java.util.List;

public class HospitalCouponAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Package-visible and held by reference, not copied.
     */
    List<Market> lsMarkets;
    public HospitalCouponAdapter(Context mContext, List<Market> lsMarket) {
        this.mContext = mContext;
        lsMarkets = lsMarket;
    }

    @Override
    public int getCount() {

        return lsMarkets.size();
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, and getItemId always returns 0. Entries are read from
        // lsMarkets directly.
        return position;
    }

    @Override
    public long getItemId(int position) {


        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MarketItemHolder marketItemHolder = null;

        if (convertView == null) {
            marketItemHolder = new MarketItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_market_item_layout,
                    null);

            marketItemHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            marketItemHolder.content = (TextView) convertView.findViewById(R.id.tv_content);
            marketItemHolder.preferPrice = (TextView) convertView.findViewById(R.id.tv_preferPrice);
            marketItemHolder.marketPrice = (TextView) convertView.findViewById(R.id.tv_marketPrice);
            marketItemHolder.reservation = (TextView) convertView.findViewById(R.id.tv_reservation);
            marketItemHolder.image = (ImageView) convertView.findViewById(R.id.iv_img);
            marketItemHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rl_mallItem);
            marketItemHolder.recommendedBadge = (ImageView) convertView.findViewById(R
                    .id.iv_recommended);
            marketItemHolder.hospitalName = (TextView) convertView.findViewById(R.id.tv_hospitalname);
            convertView.setTag(marketItemHolder);
        } else {
            marketItemHolder = (MarketItemHolder) convertView.getTag();
        }
        // Logs the list's toString on every bind, so it runs once for each row drawn while
        // scrolling.
        DebugLog.debug("MarketActivity>>>>","adapter:"+lsMarkets.toString());
        Market mObject = lsMarkets.get(position);
        // A null entry skips all binding for this row.
        if (mObject != null) {

            marketItemHolder.title.setText(mObject.getTitle());
            marketItemHolder.content.setText(mObject.getHonSay());
            // The RMB resource is a format pattern that the preferred price is inserted into.
            marketItemHolder.preferPrice.setText(String.format(mContext.getResources().getString(R.string
                    .RMB), mObject.getPreferPrice()));

            marketItemHolder.hospitalName.setText(mObject.getHospitalName());
            // The order-count resource is filled and then parsed as HTML.
            marketItemHolder.reservation.setText(Html.fromHtml(mContext.getString(R.string.mall_order_count,
                    mObject.getOrderCount())));

            String string = String.format(mContext.getResources()
                    .getString(R.string.RMB), mObject.getMarketPrice());
            SpannableString ss = new SpannableString(string);
            // The strikethrough runs from index 0 to the end of the formatted market price.
            ss.setSpan(new StrikethroughSpan(), 0, string.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            marketItemHolder.marketPrice.setText(ss);

            // Show the first of the comma-separated image URLs
            if (!(mObject.getImgUrl()).equals("")) {
                // For "a,b,c" only "a" is loaded. An empty field loads nothing and shows the placeholder.
                List<String> smallImageUrls = StringUtils.splitToList(mObject.getImgUrl(), ",");
                ImageLoaderUtil.displayImageCached(smallImageUrls.get(0), marketItemHolder
                        .image, R.color.default_pic);
            } else {
                // The loader is still called with no URL, so this row's ImageView is handled again
                // instead of being left as it was.
                ImageLoaderUtil.displayImageCached(null, marketItemHolder.image, R.color.default_pic);
            }

        }

        return convertView;
    }

    private class MarketItemHolder {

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

}
