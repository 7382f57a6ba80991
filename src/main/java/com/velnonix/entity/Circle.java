/*
 * Serializable model combining class data (ClassName, PlClassID), circle data (CircleId,
 * CircleName, Introduction, attention flag, images) and one label (LableId, LableName, LableType).
 * Objects come either from the no-argument constructor followed by setters, or from the
 * two-argument constructor that fills only the class name and class id. Accessors read and write
 * fields directly.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class Circle implements Serializable {
    private static final long serialVersionUID = -2175835021765801113L;


    private String ClassName;
    private String PlClassID;
    /**
     * IsAttention here is a String, while Case and CircleType keep it as an int, so code moving
     * values between these types must convert.
     */
    private String IsAttention;
    private String ImgUrl;

    private String CircleId;
    private String CircleName;
    private String LableId;
    private String LableName;
    private String BigImgUrl;
    /**
     * LableType is an int, so it reads 0 until set.
     */
    private int LableType;
    private String Introduction;

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getPlClassID() {
        return PlClassID;
    }

    public void setPlClassID(String plClassID) {
        PlClassID = plClassID;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getBigImgUrl() {
        return BigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        BigImgUrl = bigImgUrl;
    }

    public int getLableType() {
        return LableType;
    }

    public void setLableType(int lableType) {
        LableType = lableType;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    /**
     * Leaves every String field null and LableType at 0.
     */
    public Circle() {
        super();
    }


    /**
     * Sets only ClassName and PlClassID; new Circle(name, id) gives an object whose CircleId,
     * images and label fields are still null.
     */
    public Circle(String className, String plClassID) {
        ClassName = className;
        PlClassID = plClassID;
    }

    public String getCircleName() {
        return CircleName;
    }


    public void setCircleName(String circleName) {
        CircleName = circleName;
    }

    public String getIsAttention() {
        return IsAttention;
    }


    public void setIsAttention(String isAttention) {
        IsAttention = isAttention;
    }


    public String getCircleId() {
        return CircleId;
    }

    public String getLableId() {
        return LableId;
    }

    public void setLableId(String lableId) {
        LableId = lableId;
    }


    public String getLableName() {
        return LableName;
    }


    public void setLableName(String lableName) {
        LableName = lableName;
    }


    public void setCircleId(String circleId) {
        CircleId = circleId;
    }


    /**
     * Prints all eleven instance fields, quoting the Strings but not the int LableType.
     */
    @Override
    public String toString() {
        return "Circle{" +
                "ClassName='" + ClassName + '\'' +
                ", PlClassID='" + PlClassID + '\'' +
                ", IsAttention='" + IsAttention + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", CircleId='" + CircleId + '\'' +
                ", CircleName='" + CircleName + '\'' +
                ", LableId='" + LableId + '\'' +
                ", LableName='" + LableName + '\'' +
                ", BigImgUrl='" + BigImgUrl + '\'' +
                ", LableType=" + LableType +
                ", Introduction='" + Introduction + '\'' +
                '}';
    }
}
