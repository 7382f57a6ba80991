/*
 * Holds unread-tip counters and a last-click time as a Serializable bean whose setters store
 * values unchecked.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * 提示消息
 */
public class NewMessageTips implements Serializable{
    private static final long serialVersionUID = -9089009672029058974L;
    
    private String LastClickTime;
    /**
     * PushMsgCount and ReplyCount are Strings while MessageCount is an int. Only MessageCount can
     * be used in arithmetic without parsing, and only it defaults to 0 instead of null.
     */
    private String PushMsgCount;
    private String ReplyCount;
    private int MessageCount;

    public String getLastClickTime() {
        return LastClickTime;
    }

    public void setLastClickTime(String value) {
        this.LastClickTime = value;
    }

    public String getPushMsgCount() {
        return PushMsgCount;
    }

    public void setPushMsgCount(String value) {
        this.PushMsgCount = value;
    }

    public String getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(String value) {
        this.ReplyCount = value;
    }

    public int getMessageCount() {
        return MessageCount;
    }

    public void setMessageCount(int value) {
        this.MessageCount = value;
    }
    
    /**
     * MessageCount is quoted like the String fields, so a count of 3 prints as MessageCount='3'.
     */
    @Override
    public String toString() {
        return "NewMessageTips{" +
                "LastClickTime='" + LastClickTime + '\'' +
                ", PushMsgCount='" + PushMsgCount + '\'' +
                ", ReplyCount='" + ReplyCount + '\'' +
                ", MessageCount='" + MessageCount + '\'' +
                '}';
    }
}
