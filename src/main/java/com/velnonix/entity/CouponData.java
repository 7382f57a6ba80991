/*
 * Groups a list of coupons under one class id and name; unlike the CouponList elements it holds,
 * it is not Serializable, and couponList stays null until setCouponList is called.
 */
package com.velnonix.entity;

import java.util.List;

public class CouponData {
	
	private String ClassId;
	private String ClassName;
	private List<CouponList> couponList;
	
	public String getClassId() {
		return ClassId;
	}
	public void setClassId(String classId) {
		ClassId = classId;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public List<CouponList> getCouponList() {
		return couponList;
	}
	public void setCouponList(List<CouponList> couponList) {
		this.couponList = couponList;
	}
	
}
