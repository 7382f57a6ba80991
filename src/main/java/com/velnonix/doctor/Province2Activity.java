/*
 * Shows a two-pane picker: the left list holds province names parsed from the province_data.xml
 * asset, and the right list holds the cities of whichever province is tapped or focused. Tapping a
 * city, or the current-city row, writes a province/city pair into UserInfoPrefs, posts the string
 * "doctorandhospital" on the default EventBus and closes the screen. initProvinceDatas fills
 * provinceList and provinceData once, during initView. getCitis later reads provinceList to
 * rebuild citisData, which both city click handlers and citisAdapter share.
 */
package com.velnonix.doctor;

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
 * 选择省份和城市
 */
public class Province2Activity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private UserInfoPrefs sp;
    private ListView provincelist;
    private ListView citislist;
    private ProvinceAdapter provinceAdapter;
    private ProvinceAdapter citisAdapter;
    private TextView tv_citis;
    private ArrayList<String> provinceData;
    private ArrayList<String> citisData;

    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市 values - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * key - 区 values - 邮编
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName = "";
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName = "";
    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName = "";

    /**
     * 当前区的邮政编码
     */
    protected String mCurrentZipCode = "";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_province;
    }

    @Override
    protected void initView() {
        mContext = this;
        setCenterTitleText("选择城市");
        sp = new UserInfoPrefs(mContext);
        provinceData = new ArrayList<String>();
        citisData = new ArrayList<String>();

        // Parsing runs before the adapters are built, so provinceAdapter is created over an
        // already filled provinceData; if parsing throws, provinceList stays null and the province
        // pane shows no rows.
        initProvinceDatas(mContext.getAssets());

        findViewById(R.id.currentcity_layout).setOnClickListener(this);
        tv_citis = (TextView) findViewById(R.id.tv_current_citis);
        // TextUtils.isEmpty treats null and "" alike, so a missing stored city shows the "定位失败"
        // text instead.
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
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Marks the tapped row in the adapter, then rebuilds the city pane from the tapped
                // name, since provinceData and the list rows share indexes.
                provinceAdapter.setSeclection(position);
                mCurrentProviceName = provinceData.get(position);
                getCitis(mCurrentProviceName);
            }
        });
        // On gaining focus the list snaps back to the first province and loads its cities; posting
        // at the front of the handler queue runs this ahead of other pending messages on that
        // looper.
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
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // citisData always holds the cities of mCurrentProviceName, so the tapped position
                // pairs the correct city with the stored province.
                sp.setProvince2(mCurrentProviceName);
                sp.setCities2(citisData.get(position));
                // Any subscriber to String events on the default bus receives this before the
                // activity finishes.
                EventBus.getDefault().post("doctorandhospital");
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Clears the city list, then appends every city of each province whose name equals the
     * argument; with no match or no parsed data the pane is emptied. Example: for a province "X"
     * with cities A and B, getCitis("X") leaves citisData as [A, B].
     */
    public void getCitis(String provice) {
        citisData.clear();
        if (provinceList != null) {
            for (ProvinceModel province : provinceList) {
                if (provice.equals(province.getName())) {
                    for (CityModel city : province.getCityList()) {
                        citisData.add(city.getName());
                    }
                }
            }
        }
        citisAdapter.refresh(citisData);
    }

    /**
     * Stays null until initProvinceDatas parses the asset, which is why getCitis checks it.
     */
    private List<ProvinceModel> provinceList = null;
    /**
     * Created while the activity object is built, so its messages run on the thread that
     * constructed it.
     */
    private Handler myHandler = new Handler();

    protected void initProvinceDatas(AssetManager asset) {
        try {
            // The SAX parser streams the asset into ProvinceXmlHandler, and getProvinces is read
            // only after parse returns.
            InputStream input = asset.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler handler = new ProvinceXmlHandler();
            parser.parse(input, handler);
            input.close();
            provinceList = handler.getProvinces();
            for (int i = 0; i < provinceList.size(); i++) {
                provinceData.add(provinceList.get(i).getName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.currentcity_layout:// 点击当前城市

                // Copies the stored current city and its province into the second province/city
                // pair, then ends the same way as a city tap.
                sp.setCities2(sp.getCurrent());
                sp.setProvince2(sp.getCurrentProvince());
                EventBus.getDefault().post("doctorandhospital");
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void doAfterReConnectNewWork() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause called in pairs, matched in onPause
        // below.
        MobclickAgent.onResume(this);
        // Refreshes the label only with a non-empty value, so an earlier text is kept otherwise.
        if (!TextUtils.isEmpty(sp.getCurrent())) {
            tv_citis.setText(sp.getCurrent());
        }
        DebugLog.debug("addr2+", "获取省/市/当前城市:" + sp.getProvince2() + "/" + sp.getCities2() + "/" + sp.getCurrent());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
