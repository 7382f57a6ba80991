/*
 * Holds one rating comment on a coupon: its text, image addresses, author details, update time and
 * a float star rating, with plain accessors and a toString. Nothing is validated, and each field
 * keeps whatever value was last set.
 */
package com.velnonix.entity;

import java.io.Serializable;

//值券评论
public class CouponComment implements Serializable{
	
	/**
	 * Changing this value breaks deserialization of instances written under the old one.
	 */
	private static final long serialVersionUID = 9215641362537284004L;
	private String ID;
	private String CommentContent;
	private String ImgUrls;  //图片地址
	private String UserId;
	private String UserNickName;
	private String UserFace;
	private String UpdateTime;
	/**
	 * An unset rating reads 0.0 because float fields default to zero, so it cannot be told apart
	 * from an explicit 0; no range is enforced.
	 */
	private float CommentStart; //评价星级
	public String getUserNickName() {
		return UserNickName;
	}
	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	public String getImgUrls() {
		return ImgUrls;
	}
	public void setImgUrls(String imgUrls) {
		ImgUrls = imgUrls;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserFace() {
		return UserFace;
	}
	public void setUserFace(String userFace) {
		UserFace = userFace;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public float getCommentStart() {
		return CommentStart;
	}
	public void setCommentStart(float commentStart) {
		CommentStart = commentStart;
	}
	/**
	 * The float prints through Float.toString, so a rating of 4 shows as 4.0 and 4.5 as 4.5.
	 */
	@Override
	public String toString() {
		return "CouponComment [ID=" + ID + ", CommentContent="
				+ CommentContent + ", ImgUrls=" + ImgUrls + ", UserId="
				+ UserId + ", UserNickName=" + UserNickName + ", UserFace="
				+ UserFace + ", UpdateTime=" + UpdateTime + ", CommentStart="
				+ CommentStart + "]";
	}
}
