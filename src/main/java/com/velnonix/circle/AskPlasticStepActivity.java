/*
 * Lets the user pick two or more body-part categories from a grid and sends their IDs, with the
 * adId extra, to AddAskPlasticActivity. initView builds the grid over the shared circles list and
 * registers with EventBus. initData reads adId and starts the category request, whose callback
 * refills circles and refreshes the adapter created in initView. Each grid tap toggles the
 * adapter's choice state and mirrors it into mChiceList, which the right title button joins into a
 * comma-separated ID string. A posted "askplastic" string event closes the screen, and onDestroy
 * unregisters from EventBus.
 */
package com.velnonix.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.velnonix.adapter.AskPlasticStepAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.AskPlasticClassRequest;
import com.velnonix.entity.AskPlasticClass;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DebugLog;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：问一问整形活动跳转
 */
public class AskPlasticStepActivity extends BaseActivity{
	private static final String TAG = AskPlasticStepActivity.class.getName();
	private GridView gv_post_circle;
	private List<AskPlasticClass> circles = new ArrayList<AskPlasticClass>();
	/**
	 * Chosen categories in tap order, kept in step with the adapter's choice state by the grid
	 * click listener.
	 */
	private List<AskPlasticClass> mChiceList = new ArrayList<AskPlasticClass>();
	private Context mContext;
	private AskPlasticStepAdapter adapter;
	/**
	 * Position of the last tapped grid item; -1 until the first tap.
	 */
	private int index = -1;//当前点击的项
	private String adId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_askplastic_step_layout;
	}

	@Override
	protected void initView() {
		setCenterTitleText("看我整哪里");
		setRightTitleText("下一步");

		mContext = this;
		gv_post_circle = (GridView)findViewById(R.id.gv_post_circle);
		gv_post_circle.setSelector(new ColorDrawable(Color.TRANSPARENT));
		showProgressDialog();
		adapter = new AskPlasticStepAdapter(mContext, circles);
		gv_post_circle.setAdapter(adapter);
		gv_post_circle.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				index = position;
				// The adapter toggles first, so reading the state back tells whether this tap
				// selected or deselected the item.
				adapter.setChiceState(position);
				if (index != -1) {
					// Example: tapping position 3 twice adds circles.get(3) to mChiceList, then
					// removes it again.
					boolean currentClick = adapter.getChiceState(position);
					if (currentClick) {
						mChiceList.add(circles.get(position));
					} else {
						mChiceList.remove(circles.get(position));
					}
				}
			}
		});
		//注册事件消息
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initData() {
		adId = getIntent().getStringExtra("adId");
		getAskPlasticClass();
		setOnRightViewClick(new OnRightViewClickListener() {
			@Override
			public void OnClick() {
				if (mChiceList.size() <= 0) {
					ToastUtils.showShortToast(AskPlasticStepActivity.this,getString(R.string.chioces_plastic));
				} else {
					// Joins the chosen IDs with commas, so IDs 5 and 9 give "5,9".
					StringBuilder whichs = new StringBuilder();
					for (int i = 0; i < mChiceList.size(); i++) {
						if (whichs.toString().length() == 0) {
							whichs.append(mChiceList.get(i).getID());
						} else {
							whichs.append(",").append(mChiceList.get(i).getID());
						}
					}
					// A single choice gets past the empty check above but is stopped here with a
					// toast.
					if (mChiceList.size() >= 2) {
						Intent intent = new Intent(mContext, AddAskPlasticActivity.class);
						intent.putExtra("PlasticClass", whichs.toString());
						intent.putExtra("adId", adId);
						startActivity(intent);
					} else {
						ToastUtils.showShortToast(AskPlasticStepActivity.this, "请选择两个或者两个以上部位");
					}
				}
			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {}
	/**
	 * 得到问一问整形圈分类信息
	 */
	private void getAskPlasticClass() {
		AskPlasticClassRequest helper = new AskPlasticClassRequest(mContext,adId);
		helper.sendRequst(new JRequestListener<AskPlasticClass>() {
			@Override
			public void onRequSuccess(ReturnData<AskPlasticClass> info) {
				// Clearing before addAll keeps a repeated request from duplicating entries; a null
				// or empty result leaves the grid empty.
				circles.clear();
				if (info == null || info.getData().size() == 0) {}else {
					circles.addAll(info.getData());
					adapter.setData(circles);
				}
				// Runs on both branches so an emptied list is redrawn too, and the progress dialog
				// started in initView is closed.
				adapter.notifyDataSetChanged();
				dismissProgressDialog();
			}

			@Override
			public void onRequFail(boolean isTimeOutError, Exception error,ReturnData<AskPlasticClass> info) {
				if (info!=null) {
					ToastUtils.showLongToast(mContext, info.getMsg());
				}

				// The dialog is closed whether or not the failure carried a server message.
				dismissProgressDialog();
			}
		});
	}

	/**
	 * EventBus delivers posted String events to this method on the main thread; only "askplastic"
	 * finishes the screen.
	 */
	public void onEventMainThread(String event) {
		DebugLog.debug(TAG,"event:"+event);
		if("askplastic".equals(event))
			finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消事件注册
		EventBus.getDefault().unregister(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
	}
}
