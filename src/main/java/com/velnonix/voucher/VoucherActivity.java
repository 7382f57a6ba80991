/*
 * Shows the vouchers that the caller passes in, under a header row, and returns the user's pick to
 * the caller. Tapping a voucher row returns that voucher with type TYPE_CHOSEN. Tapping the
 * header, or any position outside the list, returns TYPE_NONE. Both cases finish the screen with
 * RESULT_OK. The list is read once in initView, so the adapter and the click handler index the
 * same list.
 */
package com.velnonix.voucher;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.app.BaseActivity;
import com.velnonix.entity.Voucher;
import com.velnonix.napp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单时选代金券：列出 extra "vouchers"（ArrayList<Voucher>，本单可用的）。
 * 选中一张返回 RESULT_OK，"type" 为 "1"、"voucher" 为那张；选"不使用代金券"返回 "type" "0"。
 * 直接返回则不改变订单的选择。
 */
public class VoucherActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/** 选了一张代金券 */
	public static final String TYPE_CHOSEN = "1";
	/** 不使用代金券 */
	public static final String TYPE_NONE = "0";

	private Context mContext;
	private ListView listView;
	private List<Voucher> vouchers;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_voucher;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		mContext = this;
		setCenterTitleText("选择代金券");
		// The extra may be absent. An empty list keeps getCount and the empty hint working instead
		// of failing on null.
		vouchers = (List<Voucher>) getIntent().getSerializableExtra("vouchers");
		if (vouchers == null) {
			vouchers = new ArrayList<Voucher>();
		}
		listView = (ListView) findViewById(R.id.voucher_listview);
		View header = LayoutInflater.from(mContext).inflate(R.layout.select_voucher_header_layout, listView, false);
		// The header is added before setAdapter, which older platform versions require. It shifts
		// every row position by one, and onItemClick undoes that shift.
		listView.addHeaderView(header);
		listView.setAdapter(new VoucherAdapter());
		listView.setOnItemClickListener(this);
		// The empty hint shows only when there are no vouchers. The header row is still tappable,
		// so the user can still choose no voucher.
		findViewById(R.id.voucher_empty).setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void doAfterReConnectNewWork() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the header. With one header, position 0 gives index -1 and position 3
		// gives the voucher at index 2.
		int index = position - listView.getHeaderViewsCount();
		Intent data = new Intent();
		// An index outside the list, which includes the header row, means no voucher.
		if (index >= 0 && index < vouchers.size()) {
			data.putExtra("type", TYPE_CHOSEN);
			data.putExtra("voucher", vouchers.get(index));
		} else {
			data.putExtra("type", TYPE_NONE);
		}
		setResult(RESULT_OK, data);
		finish();
	}

	/** "2016-08-01 00:00:00" → "2016-08-01" */
	private static String day(String time) {
		if (time == null) {
			return "";
		}
		// Keeps the first ten characters, the date part of a date-time string. Shorter strings
		// come back unchanged, and null becomes empty, so the validity line never shows "null".
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private class VoucherAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return vouchers.size();
		}

		@Override
		public Object getItem(int position) {
			return vouchers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled. A new row is inflated and its text views are cached once in a
			// ViewHolder tag; a reused row takes its holder back from that tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_voucher_item, parent, false);
				holder = new ViewHolder();
				holder.amount = (TextView) convertView.findViewById(R.id.tv_voucher);
				holder.name = (TextView) convertView.findViewById(R.id.tv_voucher_remark);
				holder.condition = (TextView) convertView.findViewById(R.id.tv_usecondition);
				holder.time = (TextView) convertView.findViewById(R.id.tv_use_expire_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Voucher voucher = vouchers.get(position);
			holder.amount.setText("¥" + voucher.getFaceAmount());
			holder.name.setText(voucher.getName());
			holder.condition.setText(voucher.getUseCondition());
			holder.time.setText("有效期：" + day(voucher.getStartTime()) + " 至 " + day(voucher.getExpireTime()));
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView amount;
		TextView name;
		TextView condition;
		TextView time;
	}
}
