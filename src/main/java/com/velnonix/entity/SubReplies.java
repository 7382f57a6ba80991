/*
 * Models one reply to a comment. It records who wrote the reply and who it is addressed to, the
 * parent comment id, a time, the content and image addresses, all as text with plain accessors.
 * The class implements BaseEvent, so an instance can be passed wherever that interface is
 * expected, and it is also Serializable. Only the writer's nickname starts non-null.
 */
package com.velnonix.entity;

import com.velnonix.event.BaseEvent;

import java.io.Serializable;

/**
 * The class declares no methods beyond accessors and toString, so the only BaseEvent members it
 * can satisfy are any the interface already defines with bodies.
 */
public class SubReplies implements BaseEvent, Serializable{
	
	  
	private static final long serialVersionUID = 6756570565928361904L;
	/**
	 * AtUserId and AtUserNickName describe the person replied to, while UserId and UserNickName
	 * describe the writer.
	 */
	private String AtUserId;       /**被评论人Id*/	
	private String ID; 
	private String AddTime;
	private String AtUserNickName;
	private String CommentId;
	private String UserId;
	/**
	 * Starting UserNickName at an empty string means a fresh instance returns "" rather than null,
	 * until a setter call stores null explicitly.
	 */
	private String UserNickName="";
	/**
	 * ROWID is a separate text field from ID, and both have their own accessor pair.
	 */
	private String ROWID;
	private String ReplyContent;
	private String ImgUrls;
	
	
	public String getAtUserId() {
		return AtUserId;
	}
	public void setAtUserId(String atUserId) {
		AtUserId = atUserId;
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
	public String getAtUserNickName() {
		return AtUserNickName;
	}
	public void setAtUserNickName(String atUserNickName) {
		AtUserNickName = atUserNickName;
	}
	public String getCommentId() {
		return CommentId;
	}
	public void setCommentId(String commentId) {
		CommentId = commentId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUserNickName() {
		return UserNickName;
	}
	public void setUserNickName(String userNickName) {
		UserNickName = userNickName;
	}
	public String getROWID() {
		return ROWID;
	}
	public void setROWID(String rOWID) {
		ROWID = rOWID;
	}
	public String getReplyContent() {
		return ReplyContent;
	}
	public void setReplyContent(String replyContent) {
		ReplyContent = replyContent;
	}
	public String getImgUrls() {
		return ImgUrls;
	}
	public void setImgUrls(String imgUrls) {
		ImgUrls = imgUrls;
	}
	/**
	 * Each value is wrapped in single quotes, so an unset field prints as 'null' and the empty
	 * default nickname prints as ''.
	 */
	@Override
	public String toString() {
		return "SubReplies{" +
				"AtUserId='" + AtUserId + '\'' +
				", ID='" + ID + '\'' +
				", AddTime='" + AddTime + '\'' +
				", AtUserNickName='" + AtUserNickName + '\'' +
				", CommentId='" + CommentId + '\'' +
				", UserId='" + UserId + '\'' +
				", UserNickName='" + UserNickName + '\'' +
				", ROWID='" + ROWID + '\'' +
				", ReplyContent='" + ReplyContent + '\'' +
				", ImgUrls='" + ImgUrls + '\'' +
				'}';
	}
}
