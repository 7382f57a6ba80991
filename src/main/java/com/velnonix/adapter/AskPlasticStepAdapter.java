/*
 * Shows classes, each with an image and a name, and keeps a multi-select checkmark state in a
 * boolean array parallel to mList. The constructor and setData both size the array to the list and
 * clear every flag. setData does not redraw. setChiceState toggles one flag and redraws, and
 * getChiceState reads one. Positions must lie within the current list, or the array access throws.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.entity.AskPlasticClass;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class AskPlasticStepAdapter extends BaseAdapter {
    /**
     * Selection flags indexed by list position; replaced together with the list.
     */
    private boolean[] isChice;

    private List<AskPlasticClass> mList;
    private Context mContext;
    public AskPlasticStepAdapter(Context mContext,List<AskPlasticClass> mList){
        this.mContext = mContext;
        this.mList = mList;
        // The array length equals the list size, e.g. 4 classes give 4 flags; the explicit false
        // loop matches Java's default values.
        isChice = new boolean[this.mList.size()];
        for(int i = 0; i<this.mList.size(); i++){
            isChice[i] = false;
        }
    }
    public void setData(List<AskPlasticClass> mList){
        this.mList = mList;
        // Replacing the list drops all earlier selections, since positions may no longer match.
        isChice = new boolean[this.mList.size()];
        for(int i = 0; i<this.mList.size(); i++){
            isChice[i] = false;
        }
    }
    public boolean getChiceState(int position){
        return isChice[position];
    }

    /**
     * Toggles, so calling it twice for the same position restores the original state.
     */
    public void setChiceState(int postion){
        isChice[postion] = !isChice[postion];
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the class at that position.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AskPlasticStepHolder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.askplastic_stepone_item_layout,null);
            holder = new AskPlasticStepHolder();
            holder.circleNameView = (TextView) convertView.findViewById(R.id.tv_circle);
            holder.circleImageView = (ImageView) convertView.findViewById(R.id.iv_circle);
            holder.checkImageView = (ImageView) convertView.findViewById(R.id.iv_circle_check);
            convertView.setTag(holder);
        }else{
            holder = (AskPlasticStepHolder) convertView.getTag();
        }
        AskPlasticClass askPlasticClass = mList.get(position);
        // Logs the whole list on every row bind.
        DebugLog.debug("========", mList.toString());
        // Visibility is set on both branches so a recycled row does not keep another row's
        // checkmark.
        if(isChice[position]){
            holder.checkImageView.setVisibility(View.VISIBLE);
        }else{
            holder.checkImageView.setVisibility(View.GONE);
        }
        ImageLoaderUtil.displayImageCached(askPlasticClass.getImgUrl(), holder.circleImageView,R.color.default_pic);
        holder.circleNameView.setText(askPlasticClass.getClassName());
        return convertView;
    }

    class AskPlasticStepHolder{
        ImageView circleImageView;
        TextView circleNameView;
        ImageView checkImageView;
    }
}
