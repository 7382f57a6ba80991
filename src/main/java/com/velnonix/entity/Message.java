/*
 * Represents one message category entry that Gson reads from JSON and OrmLite stores in a local
 * table: id, type name, image, unread count, latest title and latest time. SerializedName and
 * DatabaseField give each public field the same JSON key and column name. tableId has no JSON key
 * and is filled by OrmLite as a generated id when a row is created.
 */
package com.velnonix.entity;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument one exists, which OrmLite needs to build
 * objects when reading rows.
 */
public class Message implements Serializable {
    @SerializedName(value = "ID")
    @DatabaseField(columnName = "ID")
    public String ID; // 消息id

    @SerializedName(value = "TypeName")
    @DatabaseField(columnName = "TypeName")
    public String TypeName; // 消息类型名称（如系统消息、关注的专栏等）

    @SerializedName(value = "ImgUrl")
    @DatabaseField(columnName = "ImgUrl")
    public String ImgUrl; // 类似图片

    /**
     * An int, so a value absent from JSON stays 0, and the column stores 0 rather than null.
     */
    @SerializedName(value = "NewTipsCount")
    @DatabaseField(columnName = "NewTipsCount")
    public int NewTipsCount; // 未读消息数量

    @SerializedName(value = "LastPushTitle")
    @DatabaseField(columnName = "LastPushTitle")
    public String LastPushTitle; // 最新的消息标题

    @SerializedName(value = "LastPushTime")
    @DatabaseField(columnName = "LastPushTime")
    public String LastPushTime; // 最新的消息时间

    /**
     * Left at 0 before create so the database assigns the id; OrmLite then writes the generated
     * value back here.
     */
    @DatabaseField(generatedId = true)
    public int tableId;

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String typeName) {
        TypeName = typeName;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public int getNewTipsCount() {
        return NewTipsCount;
    }

    public void setNewTipsCount(int newTipsCount) {
        NewTipsCount = newTipsCount;
    }

    public String getLastPushTitle() {
        return LastPushTitle;
    }

    public void setLastPushTitle(String lastPushTitle) {
        LastPushTitle = lastPushTitle;
    }

    public String getLastPushTime() {
        return LastPushTime;
    }

    public void setLastPushTime(String lastPushTime) {
        LastPushTime = lastPushTime;
    }

    @Override
    public String toString() {
        // Quotes NewTipsCount like the String fields even though it is an int, and leaves out
        // tableId.
        return "Message{" +
                "ID='" + ID + '\'' +
                ", TypeName='" + TypeName + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", NewTipsCount='" + NewTipsCount + '\'' +
                ", LastPushTitle='" + LastPushTitle + '\'' +
                ", LastPushTime='" + LastPushTime + '\'' +
                '}';
    }

}
