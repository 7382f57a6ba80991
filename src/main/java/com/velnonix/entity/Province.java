/*
 * Stores three text values for one area (a name, an area code and an area id) with plain
 * accessors. toString wraps each value in single quotes, so a missing value prints as 'null'.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and adding or
 * renaming a field changes it.
 */
public class Province implements Serializable {
//	省份名称/城市名称/交易中心名称
	
	private String Province;
	private String AreaCode;
	private String AreaId;
	
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getAreaCode() {
		return AreaCode;
	}
	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}
	public String getAreaId() {
		return AreaId;
	}
	public void setAreaId(String areaId) {
		AreaId = areaId;
	}
	@Override
	public String toString() {
		return "Province{" +
				"Province='" + Province + '\'' +
				", AreaCode='" + AreaCode + '\'' +
				", AreaId='" + AreaId + '\'' +
				'}';
	}
}
