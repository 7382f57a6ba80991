/*
 * Binds a list of Order records to order rows, each showing an image, title, hospital, price,
 * quantity and a status label, and decides by status which of the note and evaluate buttons
 * appear. getView inflates a row or reuses one through OrderViewHolder, then fills it from the
 * order at that position. OrderClickListener is created on each bind with the row position; on a
 * tap it reads the order again and starts the journal or review screen. The lable fields are
 * adapter-wide state that every note click rebuilds before passing them on.
 */
package com.velnonix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnonix.circle.ShareCreateNewJournalActivity;
import com.velnonix.circle.ShareWriteJournalActivity;
import com.velnonix.entity.CircleLable;
import com.velnonix.entity.Order;
import com.velnonix.mine.ReviewActivity;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.utils.ImageLoaderUtil;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<Order> orders;
	private Activity activity;
	/**
	 * Comma-joined label names and ids, rebuilt on each note click for an order that has a share
	 * id; lableEvent packs both as PostLables:ids:names for the journal screen.
	 */
	private String lableNames="";
	private String lableIds="";
	private String lableEvent;

	public OrderAdapter(Activity activity, Context context,
			List<Order> orders) {
		this.context = context;
		this.orders = orders;
		this.activity=activity;
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		OrderViewHolder holder = null;
		if (convertView == null) {
			holder = new OrderViewHolder();
			convertView = View.inflate(context, R.layout.adapter_order_item,
					null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tv_order_title);
			holder.imgView = (ImageView) convertView
					.findViewById(R.id.iv_order_img);
			holder.hospitalNameView = (TextView) convertView
					.findViewById(R.id.tv_hospitalname);
			holder.priceView = (TextView) convertView
					.findViewById(R.id.tv_price_percent);
			holder.countView = (TextView) convertView
					.findViewById(R.id.tv_order_count);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.tv_state);
			holder.noteView = (TextView) convertView
					.findViewById(R.id.tv_note);
			holder.evaluateView = (TextView) convertView
					.findViewById(R.id.tv_evaluate);
			// The layout's own background and text are saved once per inflated row so state 4 can
			// restore them after a recycled row showed the grey state 5 look.
			holder.evaluateBackground = holder.evaluateView.getBackground();
			holder.evaluateText = holder.evaluateView.getText();
			holder.detailLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_mine_detail);

			convertView.setTag(holder);

		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		Order order = orders.get(position);

		ImageLoaderUtil.displayImageCached(order.getSmallImgUrl(),
				holder.imgView, R.color.default_pic);
		holder.titleView.setText(order.getTitle());
		holder.hospitalNameView.setText(order.getHospitalName());
		holder.priceView.setText(Html.fromHtml(context.getString(
				R.string.order_product_price, order.getPrepayment())));
		holder.countView.setText("x" + order.getDealCount());
		String state = "";
		// Status codes map to labels: 4 and 5 share one label, 1 and 3 share another, and 2, 6 and
		// 7 each have their own; any other code leaves the label empty.
		if (order.getState().equals("4") || order.getState().equals("5")) {
			state = "已消费";
		} else if (order.getState().equals("7")) {
			state = "已取消,待退款";
		} else if (order.getState().equals("2")) {
			state = "已取消";
		} else if (order.getState().equals("6")) {
			state = "未付款";
		} else if (order.getState().equals("3") || order.getState().equals("1")) {
			state = "未消费";
		}
		holder.stateView.setText(state);

		// An empty share id, or one that parses to zero or less, shows the write label; a positive
		// id shows the append label.
		if (TextUtils.isEmpty(order.getShareId())) {
			//写日志
			holder.noteView.setText("写日志");
		} else {
			if (Integer.valueOf(order.getShareId())>0) {
				//追加日志
				holder.noteView.setText("追加日志");
			}else{
				//写日志
				holder.noteView.setText("写日志");
			}

		}
		// States 1 and 3 allow only a note, state 4 allows note and evaluate, and state 5 shows
		// evaluate as a grey badge with no listener; every other state hides both buttons.
		// Listeners are set again on each bind because the reused row may belong to another
		// position.
		if (order.getState().equals("1") || order.getState().equals("3")) {
			holder.noteView.setVisibility(View.VISIBLE);
			holder.evaluateView.setVisibility(View.GONE);
			holder.noteView.setOnClickListener(new OrderClickListener(context, position));
		} else if (order.getState().equals("4")) {
			holder.noteView.setVisibility(View.VISIBLE);
			holder.evaluateView.setVisibility(View.VISIBLE);
			holder.evaluateView.setBackgroundDrawable(holder.evaluateBackground);
			holder.evaluateView.setText(holder.evaluateText);
			holder.noteView.setOnClickListener(new OrderClickListener(context, position));
			holder.evaluateView.setOnClickListener(new OrderClickListener(context, position));
		}else if (order.getState().equals("5")) {
			holder.noteView.setVisibility(View.VISIBLE);
			holder.evaluateView.setVisibility(View.VISIBLE);
			holder.evaluateView.setBackgroundResource(R.color.color_c5c5c5);
			holder.evaluateView.setText("已评价");
			holder.evaluateView.setOnClickListener(null);
			holder.noteView.setOnClickListener(new OrderClickListener(context, position));
		}else{
			holder.noteView.setVisibility(View.GONE);
			holder.evaluateView.setVisibility(View.GONE);
		}

		return convertView;

	}
	
	
	/**
	 * Handles taps on both buttons of a row; the view id picks the action, and the order is looked
	 * up by the stored position when the tap happens, not when the row was bound.
	 */
	private class OrderClickListener implements View.OnClickListener {
		private Context context;
		private int position;

		public OrderClickListener(Context context, int position) {
			this.context = context;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Order comment=orders.get(position);
			switch (v.getId()) {
			
			case R.id.tv_note:			//笔记
				// A share id that is neither empty nor "0" opens the append screen with that id;
				// otherwise a new journal screen gets the whole order attached and an empty share
				// id.
				if (!TextUtils.isEmpty(comment.getShareId())&&!comment.getShareId().equals("0")) {
					//追加日志
					List<CircleLable> labless=comment.getLables();
					if(labless.size()>0){
						// Joins labels in list order, and index 0 overwrites whatever the previous
						// click left. For labels with ids 3 and 8 and names A and B, lableIds
						// becomes "3,8", lableNames "A,B" and lableEvent "PostLables:3,8:A,B";
						// with no labels both are "0", giving "PostLables:0:0".
						for (int i = 0; i < labless.size(); i++) {
							if (i==0) {
								lableIds=labless.get(0).getLableId();
								lableNames=labless.get(0).getLableName();
							}else{
								lableIds=lableIds+","+labless.get(i).getLableId();
								lableNames=lableNames+","+labless.get(i).getLableName();
							}
						}
					}else{
						lableIds="0";
						lableNames="0";
					}
					lableEvent = "PostLables:" + lableIds + ":" + lableNames;
					Intent intent = new Intent(context,ShareWriteJournalActivity.class);
					intent.putExtra("shareId", comment.getShareId());
					intent.putExtra("lableEvent", lableEvent);
				    context.startActivity(intent);
				}else{
					//写日志
					Intent intent = new Intent(context,ShareCreateNewJournalActivity.class);
					intent.putExtra("from", "分享日记");
					intent.putExtra("orders", comment);
					intent.putExtra("shareId", "");
					context.startActivity(intent);
				}
				break;
				
			case R.id.tv_evaluate:		//评价
				// The review screen receives the whole order plus a type of "2".
				Intent intentReview = new Intent(context,ReviewActivity.class);
				intentReview.putExtra("commenList", comment);
				intentReview.putExtra("type", "2");
				context.startActivity(intentReview);
				
				break;

			default:
				break;
			}
		}
	}


	/**
	 * Row view cache stored as the row's tag; evaluateBackground and evaluateText hold the layout
	 * defaults captured at inflation.
	 */
	public class OrderViewHolder {
		public TextView titleView;
		public ImageView imgView;
		public TextView hospitalNameView;
		public TextView priceView;
		public TextView countView;
		public TextView stateView;
		public TextView noteView;
		public TextView evaluateView;
		public Drawable evaluateBackground;
		public CharSequence evaluateText;
		public RelativeLayout detailLayout;
	}

}
