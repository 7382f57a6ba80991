/*
 * Holds one message record with nine String fields, each exposed by a getter and a setter that
 * stores the given value unchanged, null included. Timestamps, type codes and ids all stay as
 * text, so any parsing or comparison happens in the caller. It implements Serializable, and
 * toString lists every field in declaration order.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * 我的消息
 */
public class MinePromptMessage implements Serializable {
    /**
     * Changing this number makes instances serialized under the old value unreadable.
     */
    private static final long serialVersionUID = 6963276884641040784L;
    
    private String ID;
    private String AddTime;
    private String ImgUrl;
    /**
     * Msg_Type is a String, so callers must compare it with equals; == only compares references.
     */
    private String Msg_Type;
    private String Title;
    /**
     * Msg_Id, ID and ROWID are independent fields, and nothing keeps them consistent.
     */
    private String Msg_Id;
    private String LinkUrl;
    private String ROWID;
    private String Msg_Content;

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String value) {
        this.AddTime = value;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String value) {
        this.ImgUrl = value;
    }

    public String getMsg_Type() {
        return Msg_Type;
    }

    public void setMsg_Type(String value) {
        this.Msg_Type = value;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    public String getMsg_Id() {
        return Msg_Id;
    }

    public void setMsg_Id(String value) {
        this.Msg_Id = value;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String value) {
        this.LinkUrl = value;
    }

    public String getROWID() {
        return ROWID;
    }

    public void setROWID(String value) {
        this.ROWID = value;
    }

    public String getMsg_Content() {
        return Msg_Content;
    }

    public void setMsg_Content(String value) {
        this.Msg_Content = value;
    }

    @Override
    public String toString() {
        return "MinePromptMessage [ID=" + ID + ", AddTime=" + AddTime + ", ImgUrl=" + ImgUrl + ", Msg_Type=" + Msg_Type + ", Title=" + Title + ", Msg_Id=" + Msg_Id + ", LinkUrl=" + LinkUrl + ", ROWID=" + ROWID + ", Msg_Content=" + Msg_Content + "]";
    }

}
