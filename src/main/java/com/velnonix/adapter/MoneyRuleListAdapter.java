/*
 * Lists Mrb entries as name and value pairs, writing each entry's MRBName and MRBValue into a
 * reused row layout held in RuleViewHolder.
 */
package com.velnonix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velnonix.entity.Mrb;
import com.velnonix.napp.R;

import java.util.List;

public class MoneyRuleListAdapter extends BaseAdapter {

    private Context context;
    private List<Mrb> mrbs;

    /**
     * Keeps the list by reference; getCount and getView read it on each call, so it must not be
     * null.
     */
    public MoneyRuleListAdapter(Context context, List<Mrb> mrbs) {
        this.context = context;
        this.mrbs = mrbs;
    }

    @Override
    public int getCount() {
        return mrbs.size();
    }

    @Override
    public Object getItem(int i) {
        return mrbs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RuleViewHolder holder;
        // Child views are looked up once when a row is inflated and kept on its tag; recycled rows
        // only receive new text.
        if (null == convertView) {
            holder = new RuleViewHolder();
            convertView = View.inflate(context, R.layout.adapter_money_rule_item, null);
            holder.mrbNameText = (TextView) convertView.findViewById(R.id.money_rule_MRBName);
            holder.mrbValueText = (TextView) convertView.findViewById(R.id.money_rule_MRBValue);

            convertView.setTag(holder);
        } else {
            holder = (RuleViewHolder) convertView.getTag();
        }
        Mrb mrb = mrbs.get(position);
        holder.mrbNameText.setText(mrb.getMRBName());
        holder.mrbValueText.setText(mrb.getMRBValue());

        return convertView;
    }

    class RuleViewHolder {
        public TextView mrbNameText;
        public TextView mrbValueText;
    }
}
