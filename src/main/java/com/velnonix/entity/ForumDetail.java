/*
 * Holds the full view of one post: author nickname, face image, city, province and sex, plus
 * title, content, times, counters and status, all as strings. Each field has a direct getter and
 * setter that performs no checks. Unlike Forum, ForumQFA and ForumShare, it does not implement
 * Serializable and has no toString. ObjectOutputStream therefore rejects it with
 * NotSerializableException, and printing it shows only the class name and hash.
 */
package com.velnonix.entity;

public class ForumDetail {
	private String ID;
	private String UserNickName;
	private String AddTime;
	private String LastReplyTime;
	private String ClassName;
	private String Title; //题目
	private String IsRecommend;
	private String UserId;
	private String PostType;
	/**
	 * Counts are strings, as in Forum; parse them before doing arithmetic, since null or non-digit
	 * text throws NumberFormatException.
	 */
	private String ReplyCount;
	private String GoodCount;
	private String ClickCount;
	private String DetailContent; //内容
	private String UserFace; //头像
	private String ImgUrl;
	private String City;
	/**
	 * Sex, City and province hold whatever text was set; no code here maps them to fixed values.
	 */
	private String Sex;
	
	/**
	 * This is the only field whose name starts lower-case, so the setter must assign through
	 * this.province; a bare province = province would only reassign the parameter.
	 */
	private String province;
	public String getUserNickName() {
		return UserNickName;
	}
	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}
	public String getID() {
		return ID;
	}
	public void setID(String id) {
		ID = id;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getLastReplyTime() {
		return LastReplyTime;
	}
	public void setLastReplyTime(String lastReplyTime) {
		LastReplyTime = lastReplyTime;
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
	public String getIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getClassName() {
		return ClassName;
	}
	public void setClassName(String className) {
		ClassName = className;
	}
	public String getPostType() {
		return PostType;
	}
	public void setPostType(String postType) {
		PostType = postType;
	}
	public String getUserFace() {
		return UserFace;
	}
	public void setUserFace(String userFace) {
		UserFace = userFace;
	}
	public String getReplyCount() {
		return ReplyCount;
	}
	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}
	public String getGoodCount() {
		return GoodCount;
	}
	public void setGoodCount(String goodCount) {
		GoodCount = goodCount;
	}
	public String getClickCount() {
		return ClickCount;
	}
	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}
	public String getDetailContent() {
		return DetailContent;
	}
	public void setDetailContent(String detailContent) {
		DetailContent = detailContent;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}	
	
}
