/*
 * A plain holder for one offer record, with text fields for an identifier, two image addresses, a
 * title, two prices, province and city, a link, and hospital and doctor names. Each private field
 * has a getter and a setter that store or return the value unchanged, with no checks and no
 * derived state. Any field never set reads back as null.
 */
package com.velnonix.entity;

/**
 * The class is not Serializable, so an instance cannot go through Java serialization unless it is
 * first copied into a type that is.
 */
public class Preferential {
	private String ID;
	private String ImgUrl;
	private String Title;
	/**
	 * Both PreferPrice and MarketPrice are kept as text, so a caller that compares or adds prices
	 * must parse them first. A null or non-numeric value is stored and returned as given.
	 */
	private String PreferPrice;
	private String Province;
	private String MarketPrice;
	private String City;
	private String LinkUrl;
	private String HospitalName;
	private String DoctorName;
	private String SmallImgUrl;
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getPreferPrice() {
		return PreferPrice;
	}
	public void setPreferPrice(String preferPrice) {
		PreferPrice = preferPrice;
	}
	public String getProvince() {
		return Province;
	}
	public void setProvince(String province) {
		Province = province;
	}
	public String getMarketPrice() {
		return MarketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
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
	
	
	
}
