/*
 * Holds one forum list entry as plain data: post and author ids, circle details, counters, status
 * codes, images, and two nested lists, one of CircleLable labels and one of ForumQFA answers.
 * Every instance field has a matching getter and setter that stores or returns the reference
 * as-is, with no checks or conversion. Calls can come in any order, and unset fields read as null,
 * or 0 for IsAttention. Instances are Serializable, and toString prints every instance field for
 * logging.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Forum implements Serializable {

	/**
	 * The fixed value lets a Forum serialized by one build be read by another after compatible
	 * field changes; changing it makes previously written instances fail with
	 * InvalidClassException. Serialization also writes the Lables and QFA lists, so their element
	 * types must be Serializable or writeObject throws NotSerializableException.
	 */
	private static final long serialVersionUID = -8798794731437207570L;
	/**
	 * 用户昵称
	 */
	private String UserNickName;
	private String ID;
	private String LastReplyTime;
	/**
	 * 帖子截图
	 */
	private String ImgUrl;
	/**
	 * 标题
	 */
	private String Title;
	/**
	 * 阅读量
	 */
	private String ClickCount;
	private String SubId;
	/**
	 * 发帖人id
	 */
	private String UserId;
	/**
	 * 帖子类型
	 */
	private String PostType;

	/**
	 * 非 帖子类型 -1图片 0玩家 1医院 2机构 3医生 时，帖子id
	 	圈子帖子详情id
	 */
	private String  ROWID;
	/**
	 * 发帖人的  类型 -1图片 0玩家 1医院 2机构 3医生
	 */
	private String UserType;
	/**
	 * 1建议模板id 2求助模板id 3分享模板id 11 qfa关注删除Id 
	 */
	private String TableInfoId;
	/**
	 * 评论数
	 */
	private String ReplyCount;
	/**
	 * 点赞数  
	 */
	private String GoodCount;
	/**
	 * 1加精 2置顶 3不推荐 -1精华 -2推荐 -3审核后上线 0新建
	 */
	private String IsRecommend;
	private String DetailContent;
	/**
	 * 专区id
	 */
	private String CircleId;
	/**
	 * 专区名称
	 */
	private String CircleName;
	/**
	 * 用户头像
	 */
	private String UserFace;
	/**
	 * QFA id 
	 */
	private String PCId;
	/**
	 * 专区介绍
	 */
	private String Intro;
	/**
	 * 1关注的QFA传字符串，代表圈子图片
	 */
	private String ImgUrls;
	/**
	 * 1圈子加入个数 2QFA关注数量
	 	回答数
	 */
	private String JoinCount;
	/**
	 * 广告id
	 */
	private String AdId;
	/**
	 * 投票数
	 */
	private String PVoteCount;
	/**
	 * 汇报数 
	 */
	private String LogCount;
	/*
	 * 圈子标签
	 */
	private ArrayList<CircleLable> Lables;
	/**
	 * 圈子logo
	 */
	private String CircleImgUrl;
	/**
	 * AddTime, like LastReplyTime, is kept as an unparsed string; no date parsing or ordering
	 * happens in this class.
	 */
	private String     AddTime ;
	/**
	 * NickName is a separate field from UserNickName; setting one leaves the other untouched, so
	 * code that reads the other one sees null.
	 */
	private String    NickName ;
	/**
	 * QFA draft id
	 */
	private String    PostId  ;
	/**
	 * 作者id
	 */
	private String    AuthorId ;
	/**
	 * 医院专区名称
	 */
	private String    ClassNames ;
	/**
	 * 0代表未关注，1关注；
	 */
	private int IsAttention;
	/**
	 * 1关注QFA数量
	 */
	private String PriceTotal;
	
	/**
	 * 2问答最新问题回答
	 */
	private ArrayList<ForumQFA> QFA;
	/**
	 * 1专区  官方
	 */
	private Boolean IsOfficial;
	public String getPriceTotal() {
		return PriceTotal;
	}
	public void setPriceTotal(String priceTotal) {
		PriceTotal = priceTotal;
	}
	public String getCircleId() {
		return CircleId;
	}
	public void setCircleId(String circleId) {
		CircleId = circleId;
	}
	public String getCircleName() {
		return CircleName;
	}
	public void setCircleName(String circleName) {
		CircleName = circleName;
	}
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
	/**
	 * Counters such as this one, ReplyCount and GoodCount come back as raw strings; code that
	 * needs a number must parse them, and Integer.parseInt throws NumberFormatException for null
	 * or for text such as "12k".
	 */
	public String getClickCount() {
		return ClickCount;
	}
	public void setClickCount(String clickCount) {
		ClickCount = clickCount;
	}
	public String getSubId() {
		return SubId;
	}
	public void setSubId(String subId) {
		SubId = subId;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getPostType() {
		return PostType;
	}
	public void setPostType(String postType) {
		PostType = postType;
	}
	public String getROWID() {
		return ROWID;
	}
	public void setROWID(String rowid) {
		ROWID = rowid;
	}
	public String getUserType() {
		return UserType;
	}
	public void setUserType(String userType) {
		UserType = userType;
	}
	public String getTableInfoId() {
		return TableInfoId;
	}
	public void setTableInfoId(String tableInfoId) {
		TableInfoId = tableInfoId;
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
	/**
	 * Status codes are strings, so compare them with equals, for example
	 * "-1".equals(getIsRecommend()), which is also null-safe; == compares references and can miss
	 * equal text.
	 */
	public String getIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getDetailContent() {
		return DetailContent;
	}
	public void setDetailContent(String detailContent) {
		DetailContent = detailContent;
	}
	public String getUserFace() {
		return UserFace;
	}
	public void setUserFace(String userFace) {
		UserFace = userFace;
	}
	public String getPCId() {
		return PCId;
	}
	public void setPCId(String pcId) {
		PCId = pcId;
	}
	public String getIntro() {
		return Intro;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}
	public String getImgUrls() {
		return ImgUrls;
	}
	public void setImgUrls(String imgUrls) {
		ImgUrls = imgUrls;
	}
	public String getJoinCount() {
		return JoinCount;
	}
	public void setJoinCount(String joinCount) {
		JoinCount = joinCount;
	}
	public String getAdId() {
		return AdId;
	}
	public void setAdId(String adId) {
		AdId = adId;
	}
	public String getPVoteCount() {
		return PVoteCount;
	}
	public void setPVoteCount(String pVoteCount) {
		PVoteCount = pVoteCount;
	}
	public String getLogCount() {
		return LogCount;
	}
	public void setLogCount(String logCount) {
		LogCount = logCount;
	}
	/**
	 * Returns the stored list itself, not a copy, so a caller that adds or removes labels changes
	 * this Forum; it is null until setLables is called.
	 */
	public ArrayList<CircleLable> getLables() {
		return Lables;
	}
	public void setLables(ArrayList<CircleLable> lables) {
		Lables = lables;
	}
	public String getCircleImgUrl() {
		return CircleImgUrl;
	}
	public void setCircleImgUrl(String circleImgUrl) {
		CircleImgUrl = circleImgUrl;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getPostId() {
		return PostId;
	}
	public void setPostId(String postId) {
		PostId = postId;
	}
	public String getAuthorId() {
		return AuthorId;
	}
	public void setAuthorId(String authorId) {
		AuthorId = authorId;
	}
	public String getClassNames() {
		return ClassNames;
	}
	public void setClassNames(String classNames) {
		ClassNames = classNames;
	}
	/**
	 * IsAttention is a primitive int, so an instance that was never given a value reports 0 rather
	 * than null, and callers cannot tell that apart from an explicit 0.
	 */
	public int getIsAttention() {
		return IsAttention;
	}
	public void setIsAttention(int isAttention) {
		IsAttention = isAttention;
	}
	
	/**
	 * Null until setQFA runs, so iterating the result without a check throws NullPointerException
	 * for an unset instance.
	 */
	public ArrayList<ForumQFA> getQFA() {
		return QFA;
	}
	public void setQFA(ArrayList<ForumQFA> qfa) {
		this.QFA = qfa;
	}
	
	/**
	 * IsOfficial is a boxed Boolean and can be null; a condition such as if (forum.getOfficial())
	 * unboxes it and throws NullPointerException when it is unset. Under JavaBeans naming these
	 * accessors form a property called official.
	 */
	public Boolean getOfficial() {
		return IsOfficial;
	}
	public void setOfficial(Boolean official) {
		IsOfficial = official;
	}
	/**
	 * Prints all instance fields, with PriceTotal and IsAttention swapped relative to declaration
	 * order. String fields are wrapped in quotes while IsAttention, IsOfficial and the two lists
	 * are not, so a null string shows as 'null' and a null list or Boolean as null. The lists
	 * print each element through its own toString.
	 */
	@Override
	public String toString() {
		return "Forum{" +
				"UserNickName='" + UserNickName + '\'' +
				", ID='" + ID + '\'' +
				", LastReplyTime='" + LastReplyTime + '\'' +
				", ImgUrl='" + ImgUrl + '\'' +
				", Title='" + Title + '\'' +
				", ClickCount='" + ClickCount + '\'' +
				", SubId='" + SubId + '\'' +
				", UserId='" + UserId + '\'' +
				", PostType='" + PostType + '\'' +
				", ROWID='" + ROWID + '\'' +
				", UserType='" + UserType + '\'' +
				", TableInfoId='" + TableInfoId + '\'' +
				", ReplyCount='" + ReplyCount + '\'' +
				", GoodCount='" + GoodCount + '\'' +
				", IsRecommend='" + IsRecommend + '\'' +
				", DetailContent='" + DetailContent + '\'' +
				", CircleId='" + CircleId + '\'' +
				", CircleName='" + CircleName + '\'' +
				", UserFace='" + UserFace + '\'' +
				", PCId='" + PCId + '\'' +
				", Intro='" + Intro + '\'' +
				", ImgUrls='" + ImgUrls + '\'' +
				", JoinCount='" + JoinCount + '\'' +
				", AdId='" + AdId + '\'' +
				", PVoteCount='" + PVoteCount + '\'' +
				", LogCount='" + LogCount + '\'' +
				", Lables=" + Lables +
				", CircleImgUrl='" + CircleImgUrl + '\'' +
				", AddTime='" + AddTime + '\'' +
				", NickName='" + NickName + '\'' +
				", PostId='" + PostId + '\'' +
				", AuthorId='" + AuthorId + '\'' +
				", ClassNames='" + ClassNames + '\'' +
				", PriceTotal='" + PriceTotal + '\'' +
				", IsAttention=" + IsAttention +
				", QFA=" + QFA +
				", IsOfficial=" + IsOfficial +
				'}';
	}
}
