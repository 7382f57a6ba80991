/*
 * Binds a list of Circle entries to rows showing each circle's class name and, when built with
 * isAttention true, a follow-state label. Tapping the label sends an add or cancel request, chosen
 * from the circle's current flag, through HttpUtils; a successful JSON reply flips the flag on
 * that Circle and redraws the list.
 */
package com.velnonix.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.Circle;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.utils.ToastUtil;
import com.pelsaria.velnonix.utils.UserInfoPrefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 圈子Adapter
 */

public class CircleAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<Circle> circles = null;
	private Context context;
	/**
	 * Indexed by the circle's isAttention string parsed as an int: "0" selects the first label and
	 * "1" the second.
	 */
	private String[] Attention = { "+关注", "已关注" };
	private UserInfoPrefs share;
	private boolean isAttention;

	public CircleAdapter(Context ctx, List<Circle> circlesList,
						 boolean isAttention)
	{
		context = ctx;
		circles = circlesList;
		inflater = LayoutInflater.from(ctx);
		this.isAttention = isAttention;
		share = new UserInfoPrefs(context);
	}

	public void refresh(List<Circle> circlesList)
	{
		circles = circlesList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return circles.size() == 0 ? 0 : circles.size();
	}

	@Override
	public Object getItem(int i)
	{
		return (circles == null ? null : circles.get(i));
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		CircleAdapterHolder holder = null;
		if (convertView == null)
		{
			holder = new CircleAdapterHolder();
			convertView = inflater.inflate(R.layout.adapter_plastic, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.ItemImage);
			holder.itemText = (TextView) convertView
					.findViewById(R.id.ItemText);
			holder.attentionText = (TextView) convertView
					.findViewById(R.id.IsAttention);
			convertView.setTag(holder);
		} else
		{
			holder = (CircleAdapterHolder) convertView.getTag();
		}
		if (isAttention)
		{
			holder.attentionText.setVisibility(View.VISIBLE);
			// Integer.valueOf needs a numeric flag, and only 0 or 1 fit this two-entry array.
			holder.attentionText.setText(this.Attention[Integer
					.valueOf(circles.get(position).getIsAttention())]);
		} else
		{
			holder.attentionText.setVisibility(View.GONE);
		}
		// Reassigned on every bind so a recycled row acts on the position it now shows; it is
		// attached even when the label is hidden.
		holder.attentionText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addAttentionCircleByUserId(position, circles.get(position)
						.getCircleId(), circles.get(position).getIsAttention());
			}
		});
		holder.itemText.setText(circles.get(position).getClassName());
		return convertView;
	}

	private class CircleAdapterHolder
	{
		ImageView icon;

		TextView itemText;
		TextView attentionText;
	}

	private void addAttentionCircleByUserId(final int position,
											String circleId, final String attentionFlag)
	{
		RequestParams params = new RequestParams();
		params.put("userId", share.getUserId());
		params.put("circleId", circleId);
		String url = "";
		// Flag "0" means not yet followed, so the add URL is used; any other value, including "1",
		// picks the cancel URL.
		if (attentionFlag.equals("0"))
			url = AppConfig.addAttentionCircleUrl;
		else
			url = AppConfig.cancelAttentionCircleUrl;
		// Captured now so the reply updates this object even if refresh swaps the list before the
		// response arrives.
		final Circle circle = circles.get(position);
		HttpUtils.get(url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(String data)
			{
				super.onSuccess(data);
				try
				{
					JSONObject obj = new JSONObject(data);
					ToastUtil.getInstance().showToast(context,
							obj.optString("Msg"));
					// Only a true Success flips the flag, e.g. "0" becomes "1"; the toast and
					// redraw happen either way, and a reply without Success goes to the catch.
					if (obj.getBoolean("Success"))
						if (attentionFlag.equals("0"))
							circle.setIsAttention("1");
						else
							circle.setIsAttention("0");
					notifyDataSetChanged();
				} catch (JSONException e)
				{
					Log.e("", e.toString());
				}
			}
		});
	}
}
