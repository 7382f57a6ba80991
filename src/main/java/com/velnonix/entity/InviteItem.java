/*
 * Represents one selectable person in an invite list: two ids, a source id, user id, nickname,
 * avatar and a selection flag, each with a plain getter and setter.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * member makes items serialized earlier unreadable.
 */
public class InviteItem implements Serializable {

    private String ID;
    private String ROWID;
    private String fromId;
    private String UserId;
    private String NickName;
    private String UserFace;
    /**
     * Held as a String, not a boolean; no values are checked or interpreted here.
     */
    private String IsInvite;//是否被选中

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getROWID() {
        return ROWID;
    }

    public void setROWID(String ROWID) {
        this.ROWID = ROWID;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getNickName() {
        return NickName;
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

    public String getIsInvite() {
        return IsInvite;
    }

    public void setIsInvite(String isInvite) {
        IsInvite = isInvite;
    }

    @Override
    public String toString() {
        // Omits ID and ROWID, so two items that differ only in those print identically.
        return "InviteItem{" +
                "fromId='" + fromId + '\'' +
                ", UserId='" + UserId + '\'' +
                ", NickName='" + NickName + '\'' +
                ", UserFace='" + UserFace + '\'' +
                ", IsInvite='" + IsInvite + '\'' +
                '}';
    }
}
