/*
 * Holds one element of Forum's QFA list: the responder's id, type, nickname, face image and
 * comment text, as strings with plain getters and setters.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class ForumQFA  implements Serializable{
	private String UserType;
	private String NickName;
	private String UserId;
	private String UserFace;
	private String CommentContent;
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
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
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	@Override
	public String toString() {
		// Forum.toString renders its QFA list via ArrayList.toString, which calls this method for
		// each element, so logged answers show field values rather than an identity hash.
		return "ForumQFA{" +
				"UserType='" + UserType + '\'' +
				", NickName='" + NickName + '\'' +
				", UserId='" + UserId + '\'' +
				", UserFace='" + UserFace + '\'' +
				", CommentContent='" + CommentContent + '\'' +
				'}';
	}
}
