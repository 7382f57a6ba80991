/*
 * A single flat record that can hold any one search hit, whether an offer, a post, a doctor, a
 * hospital or a label, with no nesting. The int type and the typeName text mark which kind the
 * record is. Only the fields for that kind are expected to hold values, and the others stay null.
 * Every accessor copies the value straight through, and only IsAttention has a default. One getter
 * pair is named differently from the field it uses, and toString prints only some of the fields.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class SearchObject implements Serializable{
	
 
	private static final long serialVersionUID = 640191101061345348L;
	//优惠券(红包)/圈子内容/专家/医院;
	private int type;
	//优惠券（红包）/兑换【礼券】/圈子/圈子评论/知名专家/名人
	private String typeName;
	/**
	 * As an int field it can never be null, so a record that was never given a follow state reads
	 * as 0.
	 */
	private int IsAttention=0;// 0没有关注
	//红包
	private String ID;
	private String ImgUrl;
	private String Title;
	private String PreferPrice;
	private String Province;
	private String SmallImgUrl;
	//医院
	private String City;
	private String LinkUrl;
	//热词/医院名称
	private String HospitalName;
	private String MarketPrice;
	private String HonSay;
	private String UserNickName;
	private String IsRecommend;
	private String GoodCount;
	private String UserFace;
	private String DetailContent;
	private String PostType;
	private String TableInfoId;
	private String CircleName;
	
	
	private String DoctorName;
	private String JobTitle;
	private String CreditLevel;
	private String DoctorId;
	
	
	//圈子评论
	private String ClassName;
	private String Intro;
	private String UserId;
	private String UserType;
	private String ReplyCount;
	private String ClickCountVirtual;
	private String OrderCount;

	/**
	 * LableName is kept in the spelling used by its getter and setter, so any code that looks
	 * accessors up by name must use that spelling.
	 */
	private String LableName;

	public String getLableName() {
		return LableName;
	}

	public void setLableName(String lableName) {
		LableName = lableName;
	}

	/**
	 * The getter returns the int directly, with 0 for a record whose state was never set.
	 */
	public int getIsAttention() {
		return IsAttention;
	}

	public void setIsAttention(int isAttention) {
		IsAttention = isAttention;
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

	public String getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}

	/**
	 * This accessor pair is named ClickCount but reads and writes the ClickCountVirtual field.
	 * Code that looks properties up by accessor name sees "ClickCount", while code that reads
	 * fields sees "ClickCountVirtual".
	 */
	public String getClickCount() {
		return ClickCountVirtual;
	}

	public void setClickCount(String clickCount) {
		ClickCountVirtual = clickCount;
	}

	public String getOrderCount() {
		return OrderCount;
	}

	public void setOrderCount(String orderCount) {
		OrderCount = orderCount;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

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

	public String getMarketPrice() {
		return MarketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		MarketPrice = marketPrice;
	}

	public String getHonSay() {
		return HonSay;
	}

	public void setHonSay(String honSay) {
		HonSay = honSay;
	}

	public String getUserNickName() {
		return UserNickName;
	}

	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}

	public String getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}

	public String getGoodCount() {
		return GoodCount;
	}

	public void setGoodCount(String goodCount) {
		GoodCount = goodCount;
	}

	public String getUserFace() {
		return UserFace;
	}

	public void setUserFace(String userFace) {
		UserFace = userFace;
	}

	public String getDetailContent() {
		return DetailContent;
	}

	public void setDetailContent(String detailContent) {
		DetailContent = detailContent;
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

	public String getCircleName() {
		return CircleName;
	}

	public void setCircleName(String circleName) {
		CircleName = circleName;
	}

	public String getDoctorName() {
		return DoctorName;
	}

	public void setDoctorName(String doctorName) {
		DoctorName = doctorName;
	}

	public String getJobTitle() {
		return JobTitle;
	}

	public void setJobTitle(String jobTitle) {
		JobTitle = jobTitle;
	}

	public String getCreditLevel() {
		return CreditLevel;
	}

	public void setCreditLevel(String creditLevel) {
		CreditLevel = creditLevel;
	}

	public String getDoctorId() {
		return DoctorId;
	}

	public void setDoctorId(String doctorId) {
		DoctorId = doctorId;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getIntro() {
		return Intro;
	}

	public void setIntro(String intro) {
		Intro = intro;
	}

	/**
	 * The printed form lists type, typeName and the text fields from ID to Intro. IsAttention,
	 * UserId, UserType, ReplyCount, ClickCountVirtual, OrderCount and LableName do not appear in
	 * it.
	 */
	@Override
	public String toString() {
		return "SearchObject [type=" + type + ", typeName=" + typeName + ", ID=" + ID + ", ImgUrl=" + ImgUrl
				+ ", Title=" + Title + ", PreferPrice=" + PreferPrice + ", Province=" + Province + ", SmallImgUrl="
				+ SmallImgUrl + ", City=" + City + ", LinkUrl=" + LinkUrl + ", HospitalName=" + HospitalName
				+ ", MarketPrice=" + MarketPrice + ", HonSay=" + HonSay + ", UserNickName=" + UserNickName
				+ ", IsRecommend=" + IsRecommend + ", GoodCount=" + GoodCount + ", UserFace=" + UserFace
				+ ", DetailContent=" + DetailContent + ", PostType=" + PostType + ", TableInfoId=" + TableInfoId
				+ ", CircleName=" + CircleName + ", DoctorName=" + DoctorName + ", JobTitle=" + JobTitle
				+ ", CreditLevel=" + CreditLevel + ", DoctorId=" + DoctorId + ", ClassName=" + ClassName + ", Intro="
				+ Intro + "]";
	}
	
	
	
}
