/*
 * Serializable city entry holding City, AreaCode and AreaId as Strings with plain accessors;
 * nothing links the code to the id, and toString prints all three in brackets.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class Citys implements Serializable {
	private static final long serialVersionUID = -4417650033027828405L;
	private String City;
	private String AreaCode;
	private String AreaId;
	
	
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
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
		return "Citys [City=" + City + ", AreaCode=" + AreaCode + ", AreaId="
				+ AreaId + "]";
	}
	
}
