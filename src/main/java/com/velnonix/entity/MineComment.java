/*
 * Holds one comment record as a mutable bean. Every field is a String except IsQFA, and each has a
 * getter and a setter that stores the value as given, with no checks, so null and empty strings
 * pass straight through. Nothing in the class derives one field from another; callers fill it
 * field by field and read it back the same way. It implements Serializable, so instances can be
 * written to and restored from Java object streams, and toString renders all twenty fields for
 * logging.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * 我的评论实体类
 */
public class MineComment implements Serializable{
    /**
     * Fixed version number for Java serialization; changing it makes streams written with the old
     * value fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 2906078419139633728L;
    /**
     * The default serialized form records fields by name, so renaming any field leaves it at its
     * default (null or 0) when reading instances serialized before the rename.
     */
    private String AtUserId;
    /**
     * ID, CommentId, PostId, TableInfoId and ROWID are separate fields with separate accessors;
     * setting one never updates another.
     */
    private String ID;
    private String AtType;
    /**
     * ImgUrls is a single String despite the plural name; the class does no splitting, so any list
     * format is up to the code that fills and reads it.
     */
    private String ImgUrls;
    private String NickName;
    private String UserId;
    private String PostType;
    private String PostId;
    private String ROWID;
    private String ReplyContent;
    private String TableInfoId;
    private String UserFace;
    private String Content;
    private String AtNickName;
    /**
     * UpdateTime is kept as raw text rather than a date type, so ordering or comparing times
     * requires parsing by the caller.
     */
    private String UpdateTime;
    private String CommentId;
    private String Title;
    private String CircleId;
    private String CircleImgUrl;
    /**
     * IsQFA is the only primitive field, so an instance that was never given a value reports 0
     * rather than null.
     */
    private int IsQFA;
    
    public String getAtUserId() {
        return AtUserId;
    }
    public void setAtUserId(String atUserId) {
        this.AtUserId = atUserId;
    }
    public String getID() {
        return ID;
    }
    public void setID(String id) {
        this.ID = id;
    }
    public String getAtType() {
        return AtType;
    }
    public void setAtType(String atType) {
        this.AtType = atType;
    }
    public String getImgUrls() {
        return ImgUrls;
    }
    public void setImgUrls(String imgUrls) {
        this.ImgUrls = imgUrls;
    }
    public String getNickName() {
        return NickName;
    }
    public void setNickName(String nickName) {
        this.NickName = nickName;
    }
    public String getUserId() {
        return UserId;
    }
    public void setUserId(String userId) {
        this.UserId = userId;
    }
    public String getPostType() {
        return PostType;
    }
    public void setPostType(String postType) {
        this.PostType = postType;
    }
    public String getPostId() {
        return PostId;
    }
    public void setPostId(String postId) {
        this.PostId = postId;
    }
    public String getROWID() {
        return ROWID;
    }
    public void setROWID(String rowid) {
        this.ROWID = rowid;
    }
    public String getReplyContent() {
        return ReplyContent;
    }
    public void setReplyContent(String replyContent) {
        this.ReplyContent = replyContent;
    }
    public String getTableInfoId() {
        return TableInfoId;
    }
    public void setTableInfoId(String tableInfoId) {
        this.TableInfoId = tableInfoId;
    }
    public String getUserFace() {
        return UserFace;
    }
    public void setUserFace(String userFace) {
        this.UserFace = userFace;
    }
    public String getContent() {
        return Content;
    }
    public void setContent(String content) {
        this.Content = content;
    }
    public String getAtNickName() {
        return AtNickName;
    }
    public void setAtNickName(String atNickName) {
        this.AtNickName = atNickName;
    }
    public String getUpdateTime() {
        return UpdateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.UpdateTime = updateTime;
    }
    public String getCommentId() {
        return CommentId;
    }
    public void setCommentId(String commentId) {
        this.CommentId = commentId;
    }
    public String getTitle() {
        return Title;
    }
    public void setTitle(String title) {
        this.Title = title;
    }
    public String getCircleId() {
        return CircleId;
    }
    public void setCircleId(String circleId) {
        this.CircleId = circleId;
    }
    public String getCircleImgUrl() {
        return CircleImgUrl;
    }
    public void setCircleImgUrl(String circleImgUrl) {
        this.CircleImgUrl = circleImgUrl;
    }
    public int getIsQFA() {
        return IsQFA;
    }
    public void setIsQFA(int isQFA) {
        this.IsQFA = isQFA;
    }
    
    /**
     * Wraps each String value in single quotes and prints IsQFA bare. For example, a comment with
     * ID 7 and IsQFA 1 shows ID='7' and IsQFA=1. A null field prints as 'null' in quotes, which
     * cannot be told apart from the literal text null.
     */
    @Override
    public String toString() {
        return "MineComment{" +
                "AtUserId='" + AtUserId + '\'' +
                ", ID='" + ID + '\'' +
                ", AtType='" + AtType + '\'' +
                ", ImgUrls='" + ImgUrls + '\'' +
                ", NickName='" + NickName + '\'' +
                ", UserId='" + UserId + '\'' +
                ", PostType='" + PostType + '\'' +
                ", PostId='" + PostId + '\'' +
                ", ROWID='" + ROWID + '\'' +
                ", ReplyContent='" + ReplyContent + '\'' +
                ", TableInfoId='" + TableInfoId + '\'' +
                ", UserFace='" + UserFace + '\'' +
                ", Content='" + Content + '\'' +
                ", AtNickName='" + AtNickName + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", CommentId='" + CommentId + '\'' +
                ", Title='" + Title + '\'' +
                ", CircleId='" + CircleId + '\'' +
                ", CircleImgUrl='" + CircleImgUrl + '\'' +
                ", IsQFA=" + IsQFA +
                '}';
    }
}
