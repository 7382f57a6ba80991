/*
 * Lets the user pick a city from two linked lists. At startup the province_data.xml asset is
 * parsed into ProvinceModel objects, and their names fill the province list. Tapping a province,
 * or the list gaining focus, calls getCitis, which refills the shared citisData list and refreshes
 * the city adapter. Choosing a city, or tapping the current-city row, saves province and city in
 * UserInfoPrefs, posts "circles" on EventBus and finishes.
 */
package com.velnonix.mall;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnonix.adapter.ProvinceAdapter;
import com.velnonix.app.BaseActivity;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.pelsaria.velnonix.city.CityModel;
import com.pelsaria.velnonix.city.ProvinceModel;
import com.pelsaria.velnonix.city.ProvinceXmlHandler;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * 省份列表
 */

public class ProvinceActivity extends BaseActivity implements View.OnClickListener {


	private Context            mContext;
	/**
	 * 所有省
	 */
	protected String[]               mProvinceDatas;
	/**
	 * key - 省 value - 市s
	 */
	protected Map<String, String[]>  mCitisDatasMap       = new HashMap<>();
	protected Map<String, String[]>  mDistrictDatasMap    = new HashMap<>();
	protected Map<String, String>    mZipcodeDatasMap      = new HashMap<>();
	/**
	 * 当前省的名称
	 */
	protected String                 mCurrentProviceName  = "";
	/**
	 * 当前市的名称
	 */
	protected String                 mCurrentCityName     = "";
	/**
	 * 当前区的名称
	 */
	protected String                 mCurrentDistrictName = "";
	/**
	 * 当前区的邮政编码
	 */
	protected String                 mCurrentZipCode      = "";
	private   ProvinceAdapter        provinceAdapter, citisAdapter;
	/**
	 * Parsed models used by getCitis; if parsing throws it stays null and every province lookup
	 * yields no cities.
	 */
	private   List<ProvinceModel>    provinceList         = null;
	private   ListView               provincelist, citislist;
	private   UserInfoPrefs          sp;
	private TextView tv_citis;

	/**
	 * Filled in the same order as provinceList, so a list position maps straight to a province
	 * name.
	 */
	private   ArrayList<String> provinceData;
	private   ArrayList<String> citisData;
	private   Handler           myHandler          = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_province;
	}

	@Override
	protected void initView() {
		mContext = this;
		setCenterTitleText("选择城市");
		sp = new UserInfoPrefs(mContext);
		provinceData = new ArrayList<>();
		citisData = new ArrayList<>();
		// Parsing runs before the province adapter is created, so the list the adapter receives
		// already holds every parsed name.
		initProvinceDatas(mContext.getAssets());
		findViewById(R.id.currentcity_layout).setOnClickListener(this);
		tv_citis = (TextView) findViewById(R.id.tv_current_citis);
		if (!TextUtils.isEmpty(sp.getCurrent())) {
			tv_citis.setText(sp.getCurrent());
		} else {
			tv_citis.setText("定位失败");
		}
		citislist = (ListView) findViewById(R.id.citis_list);
		provincelist = (ListView) findViewById(R.id.province_list);
		provinceAdapter = new ProvinceAdapter(mContext, provinceData, true);
		provincelist.setAdapter(provinceAdapter);
		provincelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				provinceAdapter.setSeclection(position);
				mCurrentProviceName = provinceData.get(position);
				getCitis(mCurrentProviceName);
			}
		});
		// When the province list gains focus, the first province is selected and its cities
		// loaded. postAtFrontOfQueue runs this ahead of other pending messages on this thread's
		// queue. It relies on provinceData holding at least one name.
		provincelist.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					myHandler.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							provinceAdapter.setSeclection(0);
							provincelist.setSelection(0);
							mCurrentProviceName = provinceData.get(0);
							getCitis(mCurrentProviceName);
						}
					});
				}
			}
		});

		citisAdapter = new ProvinceAdapter(mContext, citisData, false);
		citislist.setAdapter(citisAdapter);

		citislist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mCurrentProviceName is the last province tapped or focused, or "" if neither
				// happened, and it is saved together with the tapped city.
				sp.setProvince(mCurrentProviceName);
				sp.setCities(citisData.get(position));
				EventBus.getDefault().post("circles");
				finish();
			}
		});

	}

	/**
	 * Clears citisData, then appends the city names of every ProvinceModel whose name equals
	 * provinceName. Two models with the same name would contribute both city lists. With no match
	 * the list ends up empty, and the adapter is refreshed in either case.
	 */
	public void getCitis(String provinceName) {
		citisData.clear();
		if (provinceList != null) {
			for (ProvinceModel provinceModel : provinceList) {
				if (provinceName.equals(provinceModel.getName())) {
					for (CityModel cityModel1 : provinceModel.getCityList()) {
						citisData.add(cityModel1.getName());
					}
				}
			}
		}
		citisAdapter.refresh(citisData);

	}

	/**
	 * 解析省市区的XML数据
	 */
	protected void initProvinceDatas(AssetManager assetManager) {
		// Any Throwable from opening or parsing the asset is caught and printed, so the screen
		// still opens with whatever names were added before the failure.
		try {
			InputStream inputStream = assetManager.open("province_data.xml");
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			ProvinceXmlHandler handler = new ProvinceXmlHandler();
			parser.parse(inputStream, handler);
			inputStream.close();
			this.provinceList = handler.getProvinces();
			for (int i = 0; i < this.provinceList.size(); i++) {
				provinceData.add(this.provinceList.get(i).getName());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// Copies the located city and province (getCurrent, getCurrentProvince) into the chosen
		// city and province prefs, then posts the same "circles" event as a list choice.
		switch (v.getId()) {
			case R.id.currentcity_layout:
				sp.setCities(sp.getCurrent());
				sp.setProvince(sp.getCurrentProvince());
				EventBus.getDefault().post("circles");
				finish();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This runs after initView and refreshes the text set there, keeping the "定位失败"
		// fallback when no city is stored.
		tv_citis.setText(TextUtils.isEmpty(sp.getCurrent()) ? "定位失败" : sp.getCurrent());
		DebugLog.debug("addr2+", "获取省/市/当前城市:"+sp.getProvince()+"/"+sp.getCities()+"/"+sp.getCurrent());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void doAfterReConnectNewWork() {

	}
}
