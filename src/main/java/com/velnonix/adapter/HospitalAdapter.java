/*
 * Binds Hospital entries to rows showing avatar, name, type label, address, verification icon and
 * rating. The credit level controls two separate things. Its parity picks the type label, and a
 * threshold of three decides whether the verification icon is shown. Row views are looked up once
 * and kept in a holder tagged on the row.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnonix.entity.Hospital;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class HospitalAdapter extends BaseAdapter

{
    private Context mContext;
    /**
     * Package-visible and held by reference, so changes made by the caller show after the adapter
     * is notified.
     */
    List<Hospital> lsHospital;

    public HospitalAdapter(Context mContext, List<Hospital> lsHospital) {
        this.mContext = mContext;
        this.lsHospital = lsHospital;
    }

    @Override
    public int getCount() {
        return lsHospital.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, and getItemId always returns 0. The Hospital entry is
        // reached through lsHospital.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HospitalItemHolder hospitalItemHolder = null;
        if (convertView == null) {
            hospitalItemHolder = new HospitalItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_hospital_item_layout,
                    null);
            hospitalItemHolder.userFaceImage = (ImageView) convertView
                    .findViewById(R.id.iv_team_userface);
            hospitalItemHolder.authenticationIcon = (ImageView) convertView.findViewById(R.id
                    .iv_authentication);
            hospitalItemHolder.hospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
            hospitalItemHolder.address = (TextView) convertView.findViewById(R.id
                    .tv_hospital_address);
            hospitalItemHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.rb_hospital_evaluation);
            hospitalItemHolder.hospitalType = (TextView) convertView.findViewById(R.id
                    .tv_hospital_type);
            convertView.setTag(hospitalItemHolder);
        } else {
            hospitalItemHolder = (HospitalItemHolder) convertView.getTag();
        }

        Hospital hospital = lsHospital.get(position);
        ImageLoaderUtil.displayImageCached(hospital.getUserFace(), hospitalItemHolder
                .userFaceImage, R.color.default_pic);
        hospitalItemHolder.hospitalName.setText(hospital.getHospitalName());
        // Even credit levels show 民营医院 ("private hospital") and odd levels show 公立医院 ("public
        // hospital"). For example, level 4 gives private and level 3 gives public.
        if (hospital.getCreditLevel() % 2 == 0) {
            hospitalItemHolder.hospitalType.setText("民营医院");
        } else {
            hospitalItemHolder.hospitalType.setText("公立医院");
        }
        // The address is placed into the hospital_address format resource rather than shown on its
        // own.
        hospitalItemHolder.address.setText(mContext.getString(R.string.hospital_address,
                hospital.getAddress()));
        // Levels 3 and above show the icon. Level 3 shows it with the public label, level 4 shows
        // it with the private label, and level 2 hides it. Both branches set visibility so a
        // reused row does not keep an old icon.
        if (hospital.getCreditLevel() >= 3) {
            hospitalItemHolder.authenticationIcon.setVisibility(View.VISIBLE);
        } else {
            hospitalItemHolder.authenticationIcon.setVisibility(View.GONE);
        }
        // The comment score goes straight to the rating bar. How many stars it fills depends on
        // the bar's settings in the layout.
        hospitalItemHolder.ratingBar.setRating(hospital.getCommentScore());
        return convertView;
    }


    class HospitalItemHolder {
        ImageView userFaceImage;

        ImageView authenticationIcon;

        TextView hospitalName;

        TextView address;

        TextView hospitalType;

        RatingBar ratingBar;
    }
}
