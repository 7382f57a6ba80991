/*
 * Holds one comment record as plain fields with getters and setters, plus a list of nested
 * sub-replies and a toString that prints every field. Nothing is validated or converted: counts
 * and times stay strings exactly as set, so callers that need numbers must parse them. It
 * implements Serializable under a fixed serialVersionUID, and serializing an instance also needs
 * every element of SubReplies to be serializable, since ArrayList writes its elements too.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class Comment implements Serializable
{
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4798330928792487923L;
	/**
	 * The reply counts are strings, so arithmetic needs parsing first; Integer.parseInt throws
	 * NumberFormatException on null or non-numeric text.
	 */
	private String SubReplyCount;
	private String CommentReplyCount;
	private String PostReplyCount;
	private String UserNickName;
	private String ID;
	private String AddTime;
	private String GoodCount;
	private String JobTitle;
	private String UserId;
	private String CommentContent;
	private String ROWID;
	private String UserType;
	private String UserFace;
	private String HospitalName;
	private String AtUserId;
	public String getAtUserId() {
		return AtUserId;
	}
	public void setAtUserId(String atUserId) {
		AtUserId = atUserId;
	}

	private String ImgUrls;
	/**
	 * Starts as an empty ArrayList, so getSubReplies returns a non-null list until setSubReplies
	 * is given null. The field shares its name with its element type, and Java tells them apart by
	 * context, so List<SubReplies> still names the type.
	 */
	private List<SubReplies> SubReplies = new ArrayList<SubReplies>();
	/**
	 * Defaults to 2 rather than the int default of 0, so a newly built Comment reports 2 until
	 * setIsAccept is called.
	 */
	private int IsAccept = 2;
	public int getIsAccept() {
		return IsAccept;
	}
	public void setIsAccept(int isAccept) {
		IsAccept = isAccept;
	}

	private String CommentId;	
	private String AtUserNickName;
	private String ReplyContent;

	public String getCommentId() {
		return CommentId;
	}
	public void setCommentId(String commentId) {
		CommentId = commentId;
	}
	public String getAtUserNickName() {
		return AtUserNickName;
	}
	public void setAtUserNickName(String atUserNickName) {
		AtUserNickName = atUserNickName;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	public String getUserNickName() {
		return UserNickName;
	}
	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}
	public String getSubReplyCount() {
		return SubReplyCount;
	}
	public void setSubReplyCount(String subReplyCount) {
		SubReplyCount = subReplyCount;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getGoodCount() {
		return GoodCount;
	}
	public void setGoodCount(String goodCount) {
		GoodCount = goodCount;
	}
	public String getJobTitle() {
		return JobTitle;
	}
	public void setJobTitle(String jobTitle) {
		JobTitle = jobTitle;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getCommentContent() {
		return CommentContent;
	}
	public void setCommentContent(String commentContent) {
		CommentContent = commentContent;
	}
	public String getROWID() {
		return ROWID;
	}
	public void setROWID(String rOWID) {
		ROWID = rOWID;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getUserFace() {
		return UserFace;
	}
	public void setUserFace(String userFace) {
		UserFace = userFace;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getImgUrls() {
		return ImgUrls;
	}
	public void setImgUrls(String imgUrls) {
		ImgUrls = imgUrls;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to the result changes this comment's
	 * replies.
	 */
	public List<SubReplies> getSubReplies() {
		return SubReplies;
	}
	/**
	 * Keeps the given reference as is; passing null replaces the empty default, and later
	 * getSubReplies calls then return null.
	 */
	public void setSubReplies(List<SubReplies> subReplies) {
		SubReplies = subReplies;
	}
	public String getPostReplyCount() {
		return PostReplyCount;
	}
	public void setPostReplyCount(String postReplyCount) {
		PostReplyCount = postReplyCount;
	}
	public String getCommentReplyCount() {
		return CommentReplyCount;
	}
	public void setCommentReplyCount(String commentReplyCount) {
		CommentReplyCount = commentReplyCount;
	}
	/**
	 * Prints all 21 fields in a fixed order that differs from declaration order. String fields are
	 * wrapped in single quotes, so a null field prints as 'null', the same as the text null.
	 * SubReplies prints through ArrayList.toString, which calls toString on each element.
	 */
	@Override
	public String toString() {
		return "Comment{" +
				"UserNickName='" + UserNickName + '\'' +
				", SubReplyCount='" + SubReplyCount + '\'' +
				", ID='" + ID + '\'' +
				", AddTime='" + AddTime + '\'' +
				", GoodCount='" + GoodCount + '\'' +
				", JobTitle='" + JobTitle + '\'' +
				", UserId='" + UserId + '\'' +
				", CommentContent='" + CommentContent + '\'' +
				", ROWID='" + ROWID + '\'' +
				", UserType='" + UserType + '\'' +
				", UserFace='" + UserFace + '\'' +
				", HospitalName='" + HospitalName + '\'' +
				", ImgUrls='" + ImgUrls + '\'' +
				", SubReplies=" + SubReplies +
				", IsAccept=" + IsAccept +
				", CommentId='" + CommentId + '\'' +
				", AtUserNickName='" + AtUserNickName + '\'' +
				", ReplyContent='" + ReplyContent + '\'' +
				", PostReplyCount='" + PostReplyCount + '\'' +
				", CommentReplyCount='" + CommentReplyCount + '\'' +
				", AtUserId='" + AtUserId + '\'' +
				'}';
	}
}
