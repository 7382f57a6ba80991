/*
 * Two-level picker for a project category. The left list holds top-level MallPlasticType entries,
 * and the right list holds the sub-classes of the entry chosen on the left. initView reads the
 * "type" and "currenttype" extras, starts an asynchronous fetch of all classes and binds both
 * lists. When the fetch succeeds, the left list is filled, with a "热门项目" entry first if the
 * response carries hot classes. Choosing a sub-class or the all-types button posts a plain String
 * on the default EventBus and closes the screen. The prefix is "DClass:" when currenttype is 0 and
 * "HClass:" when it is 1.
 */
package com.velnonix.doctor;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnonix.adapter.MallPlasticTypeAdapter;
import com.velnonix.adapter.MallTypeAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.request.AllMallClassRequest;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.entity.MallTypeObject;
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
 * 项目类型页面
 */
public class DoctorHospitalTypeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = DoctorHospitalTypeActivity.class.getName();

	private Context mContext;
	private LinearLayout loading;
	// 商品类型列表
	private List<MallPlasticType> typeList = new ArrayList<MallPlasticType>();
	private List<MallTypeObject> typeList2 = new ArrayList<MallTypeObject>();
	private MallPlasticTypeAdapter typeAdapter1;
	private MallTypeAdapter typeAdapter2;
	private ListView typelist1;
	private ListView typelist2;
	/**
	 * Starts as the "type" extra and is overwritten with the class name of each left-list
	 * selection.
	 */
	private String selectType1 = "";
	/**
	 * Which caller asked, from the "currenttype" extra. With any value other than 0 or 1, both the
	 * item click and the all-types click close the screen without posting an event.
	 */
	private int type = 0;
	private Handler myHandler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_type_layout;
	}

	@Override
	protected void initView() {
		selectType1 = getIntent().getStringExtra("type");
		type = getIntent().getIntExtra("currenttype", 0);
		mContext = this;
		getAllClass();
		findViewById(R.id.alltype).setOnClickListener(this);
		loading = (LinearLayout) findViewById(R.id.linear_load);
		loading.setVisibility(View.GONE);
		setCenterTitleText("选择项目");
		typelist1 = (ListView) findViewById(R.id.type_list1);
		typelist2 = (ListView) findViewById(R.id.type_list2);

		typeAdapter1 = new MallPlasticTypeAdapter(mContext, typeList);
		typelist1.setAdapter(typeAdapter1);
		typeAdapter2 = new MallTypeAdapter(mContext, typeList2);
		typelist2.setAdapter(typeAdapter2);

		typelist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The right list is cleared first so it shows only the sub-classes of the entry
				// just tapped.
				typeList2.clear();
				selectType1 = typeList.get(position).getClassName();
				typeAdapter1.setSeclection(position);
				typeList2.addAll(typeList.get(position).getSubClass());
				typeAdapter2.refresh(typeList2);
			}
		});
		typelist1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// When the left list gains focus, selects its first entry with the same steps
					// as tapping position 0. The Runnable is posted at the front of the handler
					// queue. It returns early while the fetch has not filled typeList yet.
					myHandler.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							int position = 0;
							if (typeList.isEmpty()) {
								return;
							}
							typeList2.clear();
							selectType1 = typeList.get(position).getClassName();
							typeAdapter1.setSeclection(position);
							typeList2.addAll(typeList.get(position).getSubClass());
							typeAdapter2.refresh(typeList2);
						}
					});
				}
			}
		});
		typelist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (type == 0) {
					// A sub-class with id 12 and name Eyes posts "DClass:12:Eyes". Receivers can
					// split the string on ':' into prefix, id and name.
					EventBus.getDefault().post("DClass:"+typeList2.get(position).getPlasticClassId()+":"+typeList2.get(position).getClassName());
				} else if (type == 1) {
					EventBus.getDefault().post("HClass:"+typeList2.get(position).getPlasticClassId()+":"+typeList2.get(position).getClassName());
				}
				finish();
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alltype:
			if (type == 0) {
				// The id field is empty here: "DClass::全部" splits into the prefix, an empty id and
				// 全部.
				EventBus.getDefault().post("DClass::全部");
			} else if (type == 1) {
				EventBus.getDefault().post("HClass::全部");
			}
			finish();
			break;
		}
	}

	@Override
	protected void doAfterReConnectNewWork() {
	}

	private void getAllClass() {
		new AllMallClassRequest(mContext).sendRequst(new JRequestListener<MallPlasticType>() {
			@Override
			public void onRequSuccess(ReturnData<MallPlasticType> result) {
				// A response with no data adds nothing, not even the hot-class entry.
				if (result != null && result.getData().size() != 0) {
					// 添加热门项目
					if (result.getHotClass() != null) {
						// This local named type shadows the int field type inside this callback.
						MallPlasticType type = new MallPlasticType();
						type.setClassName("热门项目");
						// Synthetic top-level entry whose sub-classes are the hot classes from the
						// response.
						type.setPlasticClassId("0000");
						type.setSubClass(result.getHotClass());
						typeList.add(type);
					}
					// The hot entry is added before the regular classes, so it sits at position 0,
					// which the focus handler selects.
					typeList.addAll(result.getData());
					typeAdapter1.refresh(typeList);
					DebugLog.debug(TAG, typeList.toString());
				}
			}

			@Override
			public void onRequFail(boolean isSetCach, Exception ce, ReturnData<MallPlasticType> r) {
				// Shows the server message when a body came back. The lists are left as they are.
				if (r != null) {
					ToastUtils.showShortToast(mContext, r.getMsg());
				}
			}
		});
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

}
