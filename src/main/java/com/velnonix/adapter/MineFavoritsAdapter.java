/*
 * Shows the user's favorited items, each with a thumbnail, title, description, order-count line,
 * hospital name, current price, and a struck-through market price. refresh swaps in a new list and
 * tells the list view to rebuild. getView reuses rows through a ViewHolder kept in the row tag and
 * rewrites every view from the FavoritsObject at that position. Prices are formatted with the RMB
 * format resource, and the market price then gets a strikethrough span across its whole text.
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
import android.widget.TextView;

import com.velnonix.entity.FavoritsObject;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 类描述: 文件描述：我的收藏Adapter类
 */
public class MineFavoritsAdapter extends BaseAdapter {

    /**
     * Current data. It is replaced by reference in refresh and never copied.
     */
    private List<FavoritsObject> datas = null;
    private Context context;

    private LayoutInflater inflater;

    public MineFavoritsAdapter(Context context, List<FavoritsObject> datas) {
        super();
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
    }


    /**
     * Replaces the list and calls notifyDataSetChanged, so the list view asks for the count again
     * and rebinds the rows on screen from the new data.
     */
    public void refresh(List<FavoritsObject> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Both branches give the list size, and the check against 0 does not change the result.
        return datas.size() == 0 ? 0 : datas.size();
    }

    @Override
    public Object getItem(int index) {

        // Returns the element at index, or null when no list is set. An index outside the list
        // throws from List.get.
        return datas == null ? null : datas.get(index);
    }

    @Override
    public long getItemId(int index) {

        // The position is used as the id, so ids follow row order and change when refresh reorders
        // the data.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup arg2) {

        ViewHolder holder = null;
        if (null == view) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.adapter_mine_favorits, null);
            holder.image = (ImageView) view.findViewById(R.id.iv_img);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.content = (TextView) view.findViewById(R.id.tv_content);
            holder.hospitalName = (TextView) view.findViewById(R.id.tv_hospitalname);
            holder.preferPrice = (TextView) view.findViewById(R.id.tv_preferPrice);
            holder.marketPrice = (TextView) view.findViewById(R.id.tv_marketPrice);
            holder.reservation = (TextView) view.findViewById(R.id.tv_reservation);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FavoritsObject item = datas.get(index);
        ImageLoaderUtil.displayImageCached(item.getSmallImgUrl(), holder.image, R.color.default_pic);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getHonSay());
        // The order count fills the mall_order_count format, and the result is parsed as HTML so
        // markup in that resource applies.
        holder.reservation.setText(Html.fromHtml(context.getString(R.string.mall_order_count, item.getOrderCount())));
        holder.hospitalName.setText(item.getHospitalName());
        // RMB is a format resource that takes the price as its argument. String.format uses the
        // default locale, so the number format follows the device locale.
        holder.preferPrice.setText(String.format(context.getResources().getString(R.string.RMB), item.getPreferPrice()));

        String marketPrice = String.format(context.getResources().getString(R.string.RMB), item.getMarketPrice());
        SpannableString ss = new SpannableString(marketPrice);
        // The span covers the text from 0 to its full length, so the whole market-price label is
        // struck through. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either end unstruck.
        ss.setSpan(new StrikethroughSpan(), 0, marketPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.marketPrice.setText(ss);

        return view;
    }

    private class ViewHolder {
        ImageView image;
        TextView title;
        TextView content;
        TextView hospitalName;
        TextView preferPrice;
        TextView marketPrice;
        TextView reservation;
    }
}
