/*
 * Holds one vote option: its count, class id, class name and image address, all as text. toString
 * prints them in a bracketed list, and VoteAskPlastic prints one of these for each option.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class VoteCountList implements Serializable {

	private static final long serialVersionUID = -6733294880139045936L;
	/**
	 * The vote count is text, so adding counts across options or ranking them needs parsing, and a
	 * null value passes through unchanged.
	 */
	private String VoteCount;
	private String ClassId;
	private String ClassName;
	private String ImgUrl;

	public String getVoteCount() {
		return VoteCount;
	}

	public void setVoteCount(String voteCount) {
		VoteCount = voteCount;
	}

	public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	@Override
	public String toString() {
		return "VoteCountList [VoteCount=" + VoteCount + ", ClassId=" + ClassId + ", ClassName=" + ClassName
				+ ", ImgUrl=" + ImgUrl + "]";
	}

}
