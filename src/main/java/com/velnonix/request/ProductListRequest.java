/*
 * Builds the mall product list query: eight values from the constructor are sent with the
 * GetProductList action to Activity.json, and the reply is decoded as ReturnData of
 * MallItemObject. Fixed entries add a pageSize of 10 and a Direction of 1.
 */
package com.velnonix.request;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.entity.MallItemObject;
import com.velnonix.netutility.JPageRequest;
import com.velnonix.netutility.ReturnData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class ProductListRequest extends JPageRequest<MallItemObject> {
	private String fromId;     //第一条数据ID
	private String province;
	private String city;
	private String locationCity;
	private String classId;    //TYPEID
	private String couponType;
	private boolean isHot;     //是否热卖
	private String orderBy;     //排序
	private Context context;
	/**
	 * Argument order differs from the order of the keys below: locationCity comes last, after
	 * orderBy, and seven of the arguments are plain strings, so a swap compiles unnoticed.
	 */
	public ProductListRequest(Context context, String fromId, String province, String city, String classId, String couponType, boolean isHot, String orderBy, String locationCity) {
		super(context);
		this.context = context;
		this.fromId = fromId;
		this.province = province;
		this.city = city;
		this.classId = classId;
		this.couponType = couponType;
		this.isHot = isHot;
		this.orderBy = orderBy;
		this.locationCity = locationCity;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Activity.json";
	}


	@Override
	public ReturnData<MallItemObject> parseInterfaceResult(Gson gson,
			String resultJson) {
		ReturnData<MallItemObject> result = gson.fromJson(resultJson, new TypeToken<ReturnData<MallItemObject>>(){}.getType());
		return result;

	}

	@Override
	public Map<String, Object> getRequePara() {
		put("action", "GetProductList");
		put("fromId", fromId);
		put("province", province);
		put("city", city);
		put("locationCity", locationCity);
		put("classId", classId);
		// isHot is a boolean and is boxed to Boolean for the Object-valued map, so it is not sent
		// as a string like the other values.
		put("isHot", isHot);
		put("couponType", couponType);
		put("orderBy", orderBy);
		put("Direction", "1");
		put("pageSize", "10");
		return super.getRequePara();
	}

}
