/*
 * Serializable bag of String properties for one Ads entry: link and picture URLs, text, type and
 * state fields, user nickname and face, share texts and start image URLs. Each getter and setter
 * reads or writes one field with no checks, so an unset value stays null and toString prints it as
 * the text null. Every value is kept as a String, counts and times included, so callers parse them
 * themselves.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class Ads implements Serializable{
	/**
	 * The fixed serial version keeps earlier serialized Ads readable after compatible field
	 * changes; change it only when the serialized form stops being compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * ID and Id are two separate fields that differ only in case, each with its own getter and
	 * setter; setting one leaves the other untouched.
	 */
	private String ID;
	private String Id;
	private String LinkUrl;
	private String PicUrl;
	private String Content;
	private String HdType;
	private String Title;
	private String HdId;
	private String AdType;
	private String PostType;
	private String PostId;
	private String AdId;
	/**
	 * State and StateString are set independently; no setter derives one from the other, so
	 * callers must set both.
	 */
	private String State;
	private String StateString;
	/**
	 * JoinCount is a String, so a count such as 12 arrives as "12" and must be parsed before any
	 * arithmetic; null means it was never set.
	 */
	private String JoinCount;
	private String AdIntro;
	private String Type;
	private String TableInfoId;
	private String ZXB;
	/**
	 * UpdateTime is stored as received, with no parsing or format check.
	 */
	private String UpdateTime;
	private String DetailContent;
	private String UserNickName;
	private String UserFace;
	/**
	 * The four Share_ fields keep their underscores in the accessor names, getShare_Title and so
	 * on, so any code that maps properties by accessor name must use those spellings.
	 */
	private String Share_Title;
	private String Share_Content;
	private String Share_Url;
	private String Share_ImgUrl;
	/**
	 * StartImgUrls is a single String; the class does no splitting or checking of its content.
	 */
	private String StartImgUrls;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getLinkUrl() {
		return LinkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}
	public String getPicUrl() {
		return PicUrl;
	}
	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getHdType() {
		return HdType;
	}
	public void setHdType(String hdType) {
		HdType = hdType;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getHdId() {
		return HdId;
	}
	public void setHdId(String hdId) {
		HdId = hdId;
	}
	public String getAdType() {
		return AdType;
	}
	public void setAdType(String adType) {
		AdType = adType;
	}
	public String getPostType() {
		return PostType;
	}
	public void setPostType(String postType) {
		PostType = postType;
	}
	public String getAdId() {
		return AdId;
	}
	public void setAdId(String adId) {
		AdId = adId;
	}
	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	public String getStateString() {
		return StateString;
	}
	public void setStateString(String stateString) {
		StateString = stateString;
	}
	public String getJoinCount() {
		return JoinCount;
	}
	public void setJoinCount(String joinCount) {
		JoinCount = joinCount;
	}
	public String getAdIntro() {
		return AdIntro;
	}
	public void setAdIntro(String adIntro) {
		AdIntro = adIntro;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getTableInfoId() {
		return TableInfoId;
	}
	public void setTableInfoId(String tableInfoId) {
		TableInfoId = tableInfoId;
	}
	public String getZXB() {
		return ZXB;
	}
	public void setZXB(String zXB) {
		ZXB = zXB;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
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
	public String getUserFace() {
		return UserFace;
	}
	public void setUserFace(String userFace) {
		UserFace = userFace;
	}
	public String getShare_Title() {
		return Share_Title;
	}
	public void setShare_Title(String shareTitle) {
		Share_Title = shareTitle;
	}
	public String getShare_Content() {
		return Share_Content;
	}
	public void setShare_Content(String shareContent) {
		Share_Content = shareContent;
	}
	public String getShare_Url() {
		return Share_Url;
	}
	public void setShare_Url(String shareUrl) {
		Share_Url = shareUrl;
	}
	public String getShare_ImgUrl() {
		return Share_ImgUrl;
	}
	public void setShare_ImgUrl(String shareImgUrl) {
		Share_ImgUrl = shareImgUrl;
	}

	public String getStartImgUrls() {
		return StartImgUrls;
	}

	public void setStartImgUrls(String startImgUrls) {
		StartImgUrls = startImgUrls;
	}

	/**
	 * Lists all 28 instance fields in declaration order and quotes each value, so a null field
	 * prints as 'null' inside quotes.
	 */
	@Override
	public String toString() {
		return "Ads{" +
				"ID='" + ID + '\'' +
				", Id='" + Id + '\'' +
				", LinkUrl='" + LinkUrl + '\'' +
				", PicUrl='" + PicUrl + '\'' +
				", Content='" + Content + '\'' +
				", HdType='" + HdType + '\'' +
				", Title='" + Title + '\'' +
				", HdId='" + HdId + '\'' +
				", AdType='" + AdType + '\'' +
				", PostType='" + PostType + '\'' +
				", PostId='" + PostId + '\'' +
				", AdId='" + AdId + '\'' +
				", State='" + State + '\'' +
				", StateString='" + StateString + '\'' +
				", JoinCount='" + JoinCount + '\'' +
				", AdIntro='" + AdIntro + '\'' +
				", Type='" + Type + '\'' +
				", TableInfoId='" + TableInfoId + '\'' +
				", ZXB='" + ZXB + '\'' +
				", UpdateTime='" + UpdateTime + '\'' +
				", DetailContent='" + DetailContent + '\'' +
				", UserNickName='" + UserNickName + '\'' +
				", UserFace='" + UserFace + '\'' +
				", Share_Title='" + Share_Title + '\'' +
				", Share_Content='" + Share_Content + '\'' +
				", Share_Url='" + Share_Url + '\'' +
				", Share_ImgUrl='" + Share_ImgUrl + '\'' +
				", StartImgUrls='" + StartImgUrls + '\'' +
				'}';
	}
}
