/*
 * A two-level category picker: a request fills the left list with top-level categories, and
 * choosing one fills the right list with that category's subclasses. Picking a subclass, or the
 * "all" button, posts a "MallClass:<id>:<name>" string on the default EventBus and closes the
 * screen. typeList and typeList2 are the same list objects the two adapters were built with, so
 * the listeners change them in place and then call refresh. The focus listener only has an effect
 * once the request has filled typeList.
 */
package com.velnonix.mall;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velnonix.adapter.MallPlasticTypeAdapter;
import com.velnonix.adapter.MallTypeAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.entity.MallPlasticType;
import com.velnonix.entity.MallTypeObject;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.request.ClassListRequest;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MallTypeActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG=MallTypeActivity.class.getName();
	private Context mContext;
	private MallPlasticTypeAdapter typeAdapter1;
	private MallTypeAdapter typeAdapter2;
	private ListView typelist1;
	private ListView typelist2;
	private LinearLayout loading;
	/**
	 * Backing list for typeAdapter1; its indices match the left list's click positions.
	 */
	private List<MallPlasticType> typeList=new ArrayList<MallPlasticType>();
	/**
	 * Backing list for typeAdapter2; it is always cleared and refilled from one left-hand
	 * category's subclasses.
	 */
	private List<MallTypeObject> typeList2=new ArrayList<MallTypeObject>();
	private String selectType1="";
	private Handler myHandler=new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_mall_type_layout;
	}

	@Override
	protected void initView() {
		selectType1=getIntent().getStringExtra("type");
		mContext=this;
		getAllClass();
		findViewById(R.id.alltype).setOnClickListener(this);
		loading = (LinearLayout) findViewById(R.id.linear_load);
		loading.setVisibility(View.GONE);
		setCenterTitleText("选择项目");
		typelist1=(ListView) findViewById(R.id.type_list1);
		typelist2=(ListView) findViewById(R.id.type_list2);
		typeAdapter1=new MallPlasticTypeAdapter(mContext, typeList);
		typelist1.setAdapter(typeAdapter1);
		typeAdapter2=new MallTypeAdapter(mContext, typeList2);
		typelist2.setAdapter(typeAdapter2);
		
		typelist1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing before addAll replaces the right list rather than appending, so only
				// the clicked category's subclasses are shown.
				typeList2.clear();
				selectType1=typeList.get(position).getClassName();
				typeAdapter1.setSeclection(position);
				typeList2.addAll(typeList.get(position).getSubClass());
				typeAdapter2.refresh(typeList2);
			}
		});
		
		typelist1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if(hasFocus){
					// select the first category when the list gains focus
					myHandler.postAtFrontOfQueue(new Runnable() {
						
						@Override
						public void run() {
							// Focus can arrive before the class request has answered; with no
							// categories there is nothing to select.
							if (typeList.isEmpty()) {
								return;
							}
							typeList2.clear();
							selectType1=typeList.get(0).getClassName();
							typeAdapter1.setSeclection(0);
							typeList2.addAll(typeList.get(0).getSubClass());
							typeAdapter2.refresh(typeList2);
						}
					});
				}
			}
		});
		
		typelist2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The message joins the subclass id and name with colons: a subclass with id
					// 12 and name X posts "MallClass:12:X".
					EventBus.getDefault().post("MallClass:"+typeList2.get(position).getPlasticClassId()+":"+typeList2.get(position).getClassName());
					finish();
			}
		});
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.alltype:
			// The "all" choice uses id 0 in the same "MallClass:<id>:<name>" format as a subclass
			// pick.
			EventBus.getDefault().post("MallClass:0:全部");
			finish();
			break;

		default:
			break;
		}

	}
	
	private void getAllClass() {
		new ClassListRequest(mContext).sendRequst(new JRequestListener<MallPlasticType>() {

			@Override
			public void onRequSuccess(ReturnData<MallPlasticType> t) {

				// A null reply or an empty data list leaves both lists untouched.
				if (t != null && t.getData().size()!=0) {
					// The hot-class entry, with id "0000", is added before the reply's categories.
					// It therefore sits at position 0, which is the row the focus handler selects.
					if(t.getHotClass()!=null){
						MallPlasticType mPlasticType=new MallPlasticType();
						mPlasticType.setClassName("热门项目");
						mPlasticType.setPlasticClassId("0000");
						mPlasticType.setSubClass(t.getHotClass());
						typeList.add(mPlasticType);
					}
					typeList.addAll(t.getData());
					typeAdapter1.refresh(typeList);
					DebugLog.debug(TAG, typeList.toString());
				}

			}

			@Override
			public void onRequFail(boolean isStop, Exception e,
					ReturnData<MallPlasticType> t) {

				// A failure without a ReturnData shows no message.
				if (t != null) {
					ToastUtils.showShortToast(mContext, t.getMsg());
				} 

			}
		});
	}

	@Override
	protected void doAfterReConnectNewWork() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause called in pairs.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
