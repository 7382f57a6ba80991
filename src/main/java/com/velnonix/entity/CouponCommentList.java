/*
 * Holds a summary of one coupon the user commented on: title, prices, location, hospital and
 * doctor names, image, address and validity period, all as strings with plain accessors and a
 * toString. It shares its first fields with CouponList, but carries Address and ServiceDate in
 * place of the link, small image, City and HonSay fields.
 */
package com.velnonix.entity;

import java.io.Serializable;

//我评论的优惠券
public class CouponCommentList implements Serializable{
	
	/**
	 * Changing this value breaks deserialization of instances written under the old one.
	 */
	private static final long serialVersionUID = 3374827842685265037L;
	private String ID;
	/**
	 * Prices are strings, so compareTo orders them as text, not as amounts: "100".compareTo("99")
	 * is negative. Parse them before sorting or subtracting.
	 */
	private String PreferPrice;
	private String Title;
	private String Province;
	private String ImgUrl;
	private String MarketPrice;
	private String HospitalName;
	private String DoctorName;
	private String Address; //地址
	private String ServiceDate; //有效期
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getPreferPrice() {
		return PreferPrice;
	}
	public void setPreferPrice(String preferPrice) {
		PreferPrice = preferPrice;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getMarketPrice() {
		return MarketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getDoctorName() {
		return DoctorName;
	}
	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getServiceDate() {
		return ServiceDate;
	}
	public void setServiceDate(String serviceDate) {
		ServiceDate = serviceDate;
	}
	@Override
	public String toString() {
		// Prints all ten fields without quoting, so a null value shows as the bare word null.
		return "CouponCommentList [ID=" + ID + ", PreferPrice=" + PreferPrice
				+ ", Title=" + Title + ", Province=" + Province + ", ImgUrl="
				+ ImgUrl + ", MarketPrice=" + MarketPrice + ", HospitalName="
				+ HospitalName + ", DoctorName=" + DoctorName + ", Address="
				+ Address + ", ServiceDate=" + ServiceDate + "]";
	}
	
}
