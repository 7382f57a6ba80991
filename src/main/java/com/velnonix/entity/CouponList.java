/*
 * Holds one coupon entry for listing: id, title, preferred and market prices, province and city,
 * hospital and doctor names, two image addresses, a link and HonSay, all as strings with accessors
 * and a toString. No field is checked or derived from another, and each getter returns exactly
 * what its setter stored, or null if it was never set.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class CouponList implements Serializable{
	
	/**
	 * Changing this value breaks deserialization of coupon instances written under the old one.
	 */
	private static final long serialVersionUID = -1023146469736878158L;
	private String ID;
	/**
	 * Both prices are text, so a discount computed from them must parse each one first;
	 * Double.parseDouble throws NumberFormatException on null.
	 */
	private String PreferPrice;
	private String Title;
	private String Province;
	private String ImgUrl;
	private String MarketPrice;
	private String LinkUrl; //优惠券指向的链接
	private String HospitalName;
	private String DoctorName;
	private String SmallImgUrl;
	private String City;
	private String HonSay;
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
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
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
	public String getSmallImgUrl() {
		return SmallImgUrl;
	}
	public void setSmallImgUrl(String smallImgUrl) {
		SmallImgUrl = smallImgUrl;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getHonSay() {
		return HonSay;
	}
	public void setHonSay(String honSay) {
		HonSay = honSay;
	}
	/**
	 * Prints all twelve fields; unlike Comment it does not quote values, so a null shows as the
	 * bare word null.
	 */
	@Override
	public String toString() {
		return "CouponList [ID=" + ID + ", PreferPrice=" + PreferPrice
				+ ", Title=" + Title + ", Province=" + Province + ", ImgUrl="
				+ ImgUrl + ", MarketPrice=" + MarketPrice + ", LinkUrl="
				+ LinkUrl + ", HospitalName=" + HospitalName + ", DoctorName="
				+ DoctorName + ", SmallImgUrl=" + SmallImgUrl + ", City="
				+ City + ", HonSay=" + HonSay + "]";
	}

	
}
