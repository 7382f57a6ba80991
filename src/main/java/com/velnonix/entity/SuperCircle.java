/*
 * Holds a short user profile (id, nickname, face image, personal signature and a follow flag) as
 * text with plain accessors. toString sits between the nickname getter and setter, but its place
 * there has no effect on behaviour.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the fields, and changing them
 * changes it.
 */
public class SuperCircle implements Serializable{
	
	private String UserId;
	private String NickName;
	private String UserFace;
	private String PerSignature;
	/**
	 * Here IsAttention is text, whereas SearchObject and User hold it as an int. A value copied
	 * between these classes needs converting.
	 */
	private String IsAttention;

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getNickName() {
		return NickName;
	}

	@Override
	public String toString() {
		return "SuperCircle{" +
				"UserId='" + UserId + '\'' +
				", NickName='" + NickName + '\'' +
				", UserFace='" + UserFace + '\'' +
				", PerSignature='" + PerSignature + '\'' +
				", IsAttention='" + IsAttention + '\'' +
				'}';
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getUserFace() {
		return UserFace;
	}

	public void setUserFace(String userFace) {
		UserFace = userFace;
	}

	public String getPerSignature() {
		return PerSignature;
	}

	public void setPerSignature(String perSignature) {
		PerSignature = perSignature;
	}

	public String getIsAttention() {
		return IsAttention;
	}

	public void setIsAttention(String isAttention) {
		IsAttention = isAttention;
	}

	
}
