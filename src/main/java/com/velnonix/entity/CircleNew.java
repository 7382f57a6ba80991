/*
 * Serializable summary of one circle: counts, introduction, class name, circle name and id, hot
 * and attention flags and an image URL, all kept as Strings. Getters and setters read and write
 * fields directly with no parsing, and toString prints all nine values.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class CircleNew implements Serializable {
    /**
     * The same serial version value appears in Circle; the two are different classes, so
     * serialized streams are still told apart by class name.
     */
    private static final long serialVersionUID = -2175835021765801113L;

    /**
     * CircleCount is a String; a value such as "35" must be parsed before use as a number, and the
     * same holds for AttentionCount.
     */
    private String CircleCount;
    private String Introduction;
    private String ClassName;

    private String CircleName;
    private String CircleId;
    /**
     * IsHot and IsAttention are Strings, so any flag test is a string comparison left to callers;
     * both are null until set.
     */
    private String IsHot;
    private String IsAttention;
    private String AttentionCount;
    private String ImgUrl;

    public String getCircleCount() {
        return CircleCount;
    }

    public String getCircleName() {
        return CircleName;
    }

    public void setCircleName(String circleName) {
        CircleName = circleName;
    }

    public void setCircleCount(String circleCount) {
        CircleCount = circleCount;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getCircleId() {
        return CircleId;
    }

    public void setCircleId(String circleId) {
        CircleId = circleId;
    }

    public String getIsHot() {
        return IsHot;
    }

    public void setIsHot(String isHot) {
        IsHot = isHot;
    }

    public String getIsAttention() {
        return IsAttention;
    }

    public void setIsAttention(String isAttention) {
        IsAttention = isAttention;
    }

    public String getAttentionCount() {
        return AttentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        AttentionCount = attentionCount;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    @Override
    public String toString() {
        return "CircleNew{" +
                "CircleCount='" + CircleCount + '\'' +
                ", Introduction='" + Introduction + '\'' +
                ", ClassName='" + ClassName + '\'' +
                ", CircleName='" + CircleName + '\'' +
                ", CircleId='" + CircleId + '\'' +
                ", IsHot='" + IsHot + '\'' +
                ", IsAttention='" + IsAttention + '\'' +
                ", AttentionCount='" + AttentionCount + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                '}';
    }
}
