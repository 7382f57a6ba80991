/*
 * Holds one favorited item in a single flat shape that mixes price, hospital, doctor and image
 * fields with post fields such as PostType, DetailContent, reply and click counts and labels, with
 * plain accessors and a toString. Nothing here chooses between these groups: fields the source did
 * not fill stay null, or 0 for IsAttention.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable without a serialVersionUID, so Java computes one from the class shape;
 * adding, removing or retyping a field changes it, and instances serialized before such an edit
 * then fail to deserialize.
 */
public class FavoritsObject implements Serializable
{
	private String ID;
	private String Title;
	private String HospitalName;
	private String DoctorName;
	private String PreferPrice;
	private String MarketPrice;
	private String Province;
	private String ImgUrl;
	private String SmallImgUrl;
	private String UserId;
	private String UserType;
	private String PostType;
	/**
	 * TableInfoId is kept beside ID as a separate value, and neither is derived from the other.
	 */
	private String TableInfoId;
	private String DetailContent;
	private String UserNickName;
	private String LastReplyTime;
	/**
	 * Counts are strings, so parse them before arithmetic: Integer.parseInt("12") gives 12 but
	 * throws NumberFormatException on null.
	 */
	private String ReplyCount;
	/**
	 * IsRecommend is a String while IsAttention is an int, so compare IsRecommend with equals, not
	 * ==.
	 */
	private String IsRecommend;
	private String ClickCount;
	private String GoodCount;
	/**
	 * Not initialized, so getLables returns null until setLables is called, unlike Comment's
	 * SubReplies, which starts empty. The declared type is ArrayList, so the setter does not
	 * accept other List implementations. Serializing an instance whose list is non-null needs
	 * every element to be serializable.
	 */
	private ArrayList<CircleLable> Lables ;
	private String UserFace;
	/**
	 * Defaults to 0 when unset.
	 */
	private int IsAttention;
	private String HonSay;
	private String OrderCount;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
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
	public String getPreferPrice() {
		return PreferPrice;
	}
	public void setPreferPrice(String preferPrice) {
		PreferPrice = preferPrice;
	}
	public String getMarketPrice() {
		return MarketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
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
	public String getSmallImgUrl() {
		return SmallImgUrl;
	}
	public void setSmallImgUrl(String smallImgUrl) {
		SmallImgUrl = smallImgUrl;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getPostType() {
		return PostType;
	}
	public void setPostType(String postType) {
		PostType = postType;
	}
	public String getTableInfoId() {
		return TableInfoId;
	}
	public void setTableInfoId(String tableInfoId) {
		TableInfoId = tableInfoId;
	}
	public String getDetailContent() {
		return DetailContent;
	}
	public void setDetailContent(String detailContent) {
		DetailContent = detailContent;
	}
	public String getUserNickName() {
		return UserNickName;
	}
	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}
	public String getLastReplyTime() {
		return LastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime) {
		LastReplyTime = lastReplyTime;
	}
	public String getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}
	public String getIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getClickCount() {
		return ClickCount;
	}
	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}
	public String getGoodCount() {
		return GoodCount;
	}
	public void setGoodCount(String goodCount) {
		GoodCount = goodCount;
	}
	/**
	 * Returns the stored list itself, so changes made through the result show up in this object.
	 */
	public ArrayList<CircleLable> getLables() {
		return Lables;
	}
	public void setLables(ArrayList<CircleLable> lables) {
		Lables = lables;
	}
	public String getUserFace() {
		return UserFace;
	}
	public void setUserFace(String userFace) {
		UserFace = userFace;
	}
	public int getIsAttention() {
		return IsAttention;
	}
	public void setIsAttention(int isAttention) {
		IsAttention = isAttention;
	}
	public String getHonSay() {
		return HonSay;
	}
	public void setHonSay(String honSay) {
		HonSay = honSay;
	}
	public String getOrderCount() {
		return OrderCount;
	}
	public void setOrderCount(String orderCount) {
		OrderCount = orderCount;
	}
	/**
	 * Prints all 25 fields in declaration order, quoting strings so that a null shows as 'null';
	 * Lables prints through ArrayList.toString, or as null when unset.
	 */
	@Override
	public String toString() {
		return "FavoritsObject{" +
				"ID='" + ID + '\'' +
				", Title='" + Title + '\'' +
				", HospitalName='" + HospitalName + '\'' +
				", DoctorName='" + DoctorName + '\'' +
				", PreferPrice='" + PreferPrice + '\'' +
				", MarketPrice='" + MarketPrice + '\'' +
				", Province='" + Province + '\'' +
				", ImgUrl='" + ImgUrl + '\'' +
				", SmallImgUrl='" + SmallImgUrl + '\'' +
				", UserId='" + UserId + '\'' +
				", UserType='" + UserType + '\'' +
				", PostType='" + PostType + '\'' +
				", TableInfoId='" + TableInfoId + '\'' +
				", DetailContent='" + DetailContent + '\'' +
				", UserNickName='" + UserNickName + '\'' +
				", LastReplyTime='" + LastReplyTime + '\'' +
				", ReplyCount='" + ReplyCount + '\'' +
				", IsRecommend='" + IsRecommend + '\'' +
				", ClickCount='" + ClickCount + '\'' +
				", GoodCount='" + GoodCount + '\'' +
				", Lables=" + Lables +
				", UserFace='" + UserFace + '\'' +
				", IsAttention=" + IsAttention +
				", HonSay='" + HonSay + '\'' +
				", OrderCount='" + OrderCount + '\'' +
				'}';
	}
}
