/*
 * Serializable model of one Case entry: image URL, detail text, table info id and post type, user
 * nickname, face, id and type, reply, good and click counts, a doctor id, an attention flag and a
 * list of CircleLable labels. Counts are Strings while IsAttention is an int, so an unset
 * IsAttention reads 0 rather than null. Each accessor reads or writes its field directly, with no
 * validation.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class Case implements Serializable {
	private static final long serialVersionUID = -3782797498135200238L;
    private String ID;
    private String ImgUrl;
    private String DetailContent;
    private String TableInfoId;
    private String PostType;
    private String UserNickName;
    private String UserFace;
    private String ReplyCount;
    private String GoodCount;
    private String ClickCount;
	private String DoctorId;
	/**
	 * IsAttention is a primitive int: a fresh Case reports 0 until setIsAttention is called, so 0
	 * cannot be told apart from never set.
	 */
	private int IsAttention;
	private String UserId;
	private String UserType;

	public String getDoctorId() {
		return DoctorId;
	}

	public void setDoctorId(String doctorId) {
		DoctorId = doctorId;
	}

	public int getIsAttention() {
		return IsAttention;
	}

	public void setIsAttention(int isAttention) {
		IsAttention = isAttention;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	/**
	 * Lables holds CircleLable items, which are Serializable, so serializing a Case also writes
	 * each label; the list starts null.
	 */
	private ArrayList<CircleLable> Lables;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getDetailContent() {
        return DetailContent;
    }

    public void setDetailContent(String detailContent) {
        DetailContent = detailContent;
    }

    public String getTableInfoId() {
        return TableInfoId;
    }

    public void setTableInfoId(String tableInfoId) {
        TableInfoId = tableInfoId;
    }

    public String getPostType() {
        return PostType;
    }

    public void setPostType(String postType) {
        PostType = postType;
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

    public ArrayList<CircleLable> getLables() {
        return Lables;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * Case, and passing null clears the labels.
     */
    public void setLables(ArrayList<CircleLable> lables) {
        Lables = lables;
    }

    /**
     * Covers ID through ClickCount plus the label list, each label printed via
     * CircleLable.toString; DoctorId, IsAttention, UserId and UserType are not included.
     */
    @Override
    public String toString() {
        return "Case{" +
                "ID='" + ID + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", DetailContent='" + DetailContent + '\'' +
                ", TableInfoId='" + TableInfoId + '\'' +
                ", PostType='" + PostType + '\'' +
                ", UserNickName='" + UserNickName + '\'' +
                ", UserFace='" + UserFace + '\'' +
                ", ReplyCount='" + ReplyCount + '\'' +
                ", GoodCount='" + GoodCount + '\'' +
                ", ClickCount='" + ClickCount + '\'' +
                ", Lables=" + Lables +
                '}';
    }
}
