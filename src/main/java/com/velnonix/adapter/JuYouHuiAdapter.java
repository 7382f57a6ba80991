/*
 * Lists Preferential offers with image, title, hospital, city, preferred price and a bracketed,
 * struck-through market price. getItem returns the entry itself, while getItemId always returns 0.
 * Views are kept in a holder on the row's tag, and every field is set again on each call.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.Preferential;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class JuYouHuiAdapter extends BaseAdapter {

    private Context context;
    private List<Preferential> preferentials;
    public JuYouHuiAdapter(Context context,List<Preferential> preferentials) {
        this.context = context;
        this.preferentials = preferentials;
    }
    @Override
    public int getCount() {
        return preferentials.size();
    }
    @Override
    public Object getItem(int i) {
        return preferentials.get(i);
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
       PreferentialHolder holder = null;
        if(view==null){
            holder = new PreferentialHolder();
            view = View.inflate(context, R.layout.adapter_circle_juyouhui,null);
            holder.image = (ImageView) view.findViewById(R.id.circle_juyouhui_image);
            holder.title = (TextView) view.findViewById(R.id.circle_juyouhui_title);
            holder.hospitalName = (TextView) view.findViewById(R.id.circle_juyouhui_hospital_name);
            holder.marketPrice = (TextView) view.findViewById(R.id.circle_juyouhui_market_price);
            holder.preferPrice = (TextView) view.findViewById(R.id.circle_juyouhui_prefer_price);
            holder.city = (TextView) view.findViewById(R.id.circle_juyouhui_city);
            view.setTag(holder);
        }else {
            holder = (PreferentialHolder) view.getTag();
        }

        // Each field looks up preferentials.get(i) again, and each lookup returns the same entry.
        holder.title.setText(preferentials.get(i).getTitle());
        holder.hospitalName.setText(preferentials.get(i).getHospitalName());
        // Passing the price to getString fills the RMB pattern with it.
        holder.preferPrice.setText(context.getResources().getString(R.string.RMB,preferentials.get(i).getPreferPrice()));
        holder.city.setText(preferentials.get(i).getCity());
        // The small image URL is loaded with the default colour as the placeholder.
        ImageLoaderUtil.displayImageCached(preferentials.get(i).getSmallImgUrl(), holder.image,R.color.default_pic);
        // Strike through the price only, not the surrounding brackets
        String marketPrice = "（"+context.getResources().getString(R.string.RMB,preferentials.get(i).getMarketPrice())+"）";
        SpannableString  spannableString = new SpannableString(marketPrice);
        // Wrapping a price of n characters in one full-width bracket on each side gives a string
        // of n+2 characters. The span runs from index 1 to n+1, exclusive. For example, a
        // 4-character price makes a 6-character string, and the strike covers indexes 1 to 4.
        spannableString.setSpan(new StrikethroughSpan(),1,marketPrice.length()-1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.marketPrice.setText(spannableString);
        return view;
    }

    class PreferentialHolder{
        public TextView title;
        public TextView hospitalName;
        public TextView marketPrice;
        public TextView preferPrice;
        public TextView city;
        public ImageView image;
    }
}
