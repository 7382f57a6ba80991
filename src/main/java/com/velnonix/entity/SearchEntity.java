/*
 * Bundles the lists that one search returns, one list per result kind, each under its own getter
 * and setter. The setters keep the caller's list reference, and the getters hand back that same
 * reference. Changes made through either side are therefore seen by both. A list that was never
 * set stays null, so a caller must tell null apart from an empty list.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.List;

public class SearchEntity implements Serializable {
	
	/**
	 * The fixed id keeps serialized instances readable across builds for as long as it stays
	 * unchanged.
	 */
	private static final long serialVersionUID = -1260331991551754284L;
	
	/**
	 * The field shares its name with the element type CouponList. Where a type is expected, as in
	 * List<CouponList>, the name still resolves to the type.
	 */
	private List<CouponList> CouponList;    	//优惠券列表
	private List<Doctor> DoctorList;	//专家列表
	private List<Forum> PostList;	//圈子列表
	private List<Hospital> HospitalList;  //医院列表
	private List<CircleLable> LableList; //标签列表

	public List<CouponList> getCouponList() {
		return CouponList;
	}

	public void setCouponList(List<CouponList> couponList) {
		CouponList = couponList;
	}

	public List<Doctor> getDoctorList() {
		return DoctorList;
	}

	public void setDoctorList(List<Doctor> doctorList) {
		DoctorList = doctorList;
	}

	public List<Forum> getPostList() {
		return PostList;
	}

	public void setPostList(List<Forum> postList) {
		PostList = postList;
	}

	public List<Hospital> getHospitalList() {
		return HospitalList;
	}

	public void setHospitalList(List<Hospital> hospitalList) {
		HospitalList = hospitalList;
	}

	public List<CircleLable> getLableList() {
		return LableList;
	}

	public void setLableList(List<CircleLable> lableList) {
		LableList = lableList;
	}

	@Override
	public String toString() {
		return "SearchEntity{" +
				"CouponList=" + CouponList +
				", DoctorList=" + DoctorList +
				", PostList=" + PostList +
				", HospitalList=" + HospitalList +
				", LableList=" + LableList +
				'}';
	}
}
