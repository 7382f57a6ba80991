/*
 * Requests a product list from Activity.json, filtered by province, city, class, coupon type and a
 * hot flag, with a fromId value. getRequePara chooses the page size from pageSizeMode, and
 * parseInterfaceResult builds ReturnData of MallItemObject.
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

public class ProductListRequest2 extends JPageRequest<MallItemObject> {
	private Context context;
	private String fromId;
	private String province;
	private String city;
	private String classId;
	private String couponType;
	private boolean isHot;
	/**
	 * Only the exact string "1" selects the short page, and any other value selects the normal
	 * one. It must be non-null, because getRequePara calls equals on it.
	 */
	private String pageSizeMode;

	public ProductListRequest2(Context context, String fromId,
			String province, String city, String classId, String couponType,
			boolean isHot, String pageSizeMode) {
		super(context);
		this.context = context;
		this.fromId = fromId;
		this.province = province;
		this.city = city;
		this.classId = classId;
		this.couponType = couponType;
		this.isHot = isHot;
		this.pageSizeMode = pageSizeMode;
	}

	@Override
	public String getRequeURI() {
		return AppConfig.apiBaseUrl + "/Activity.json";
	}

	/**
	 * The TypeToken subclass lets Gson build MallItemObject elements instead of untyped maps.
	 */
	@Override
	public ReturnData<MallItemObject> parseInterfaceResult(Gson gson,
			String jsonContent) {
		ReturnData<MallItemObject> result = gson.fromJson(jsonContent,
				new TypeToken<ReturnData<MallItemObject>>() {
				}.getType());
		return result;
	}

	@Override
	public Map<String, Object> getRequePara() {
		put("action", "GetProductList");
		put("fromId", fromId);
		put("province", province);
		put("city", city);
		put("classId", classId);
		// isHot goes in as a boolean, so put stores a boxed Boolean rather than a string.
		put("isHot", isHot);
		put("couponType", couponType);
		// This key is spelled with a capital D, and keys are sent exactly as written.
		put("Direction", "1");
		// With pageSizeMode "1" the request sends pageSize "3". With "0" or "" it takes the else
		// branch and sends "10".
		if (pageSizeMode.equals("1")) {
			put("pageSize", "3");
		} else {
			put("pageSize", "10");
		}
		return super.getRequePara();
	}

}
