/*
 * Serializable detail of one circle: id, class and circle names, introduction, admin name and id,
 * a CircleAccount value, a list of CircleLable labels, an int attention flag and three image URLs.
 * Each accessor reads or writes its field directly, and toString prints all twelve instance
 * fields, the labels through CircleLable.toString.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.List;

public class CircleType implements Serializable {
    private static final long serialVersionUID = 6815406171388568568L;
    private String CircleId;
    private String ClassName;
    private String CircleName;
    private String Introduction;
    private String AdminName;
    private String AdminId;

    /**
     * CircleAccount is a String; the class attaches no format to it.
     */
    private String CircleAccount;
    /**
     * Labels is declared as List, which is not itself Serializable; serializing a CircleType works
     * only if the list object set here is a serializable implementation such as ArrayList.
     */
    private List<CircleLable> Labels;

    /**
     * IsAttention is an int here, unlike the String flag in Circle and CircleNew, and reads 0
     * until set.
     */
    private int IsAttention;
    private String ImgUrl;
    private String BigImgUrl;
    /**
     * BigImgUrl and BigImgUrl2 are independent fields; setting one never fills the other.
     */
    private String BigImgUrl2;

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

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getIntroduction() {
        return Introduction;
    }

    public void setIntroduction(String introduction) {
        Introduction = introduction;
    }

    public String getAdminName() {
        return AdminName;
    }

    public void setAdminName(String adminName) {
        AdminName = adminName;
    }

    public List<CircleLable> getLabels() {
        return Labels;
    }

    /**
     * Keeps the caller's list object, not a copy, so later edits to that list change this
     * CircleType too.
     */
    public void setLabels(List<CircleLable> labels) {
        Labels = labels;
    }

    public String getCircleAccount() {
        return CircleAccount;
    }

    public void setCircleAccount(String circleAccount) {
        CircleAccount = circleAccount;
    }

    public int getIsAttention() {
        return IsAttention;
    }

    public void setIsAttention(int isAttention) {
        IsAttention = isAttention;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getBigImgUrl2() {
        return BigImgUrl2;
    }

    public void setBigImgUrl2(String bigImgUrl2) {
        BigImgUrl2 = bigImgUrl2;
    }

    public String getBigImgUrl() {
        return BigImgUrl;
    }

    public void setBigImgUrl(String bigImgUrl) {
        BigImgUrl = bigImgUrl;
    }

    public String getAdminId() {
        return AdminId;
    }

    public void setAdminId(String adminId) {
        AdminId = adminId;
    }

    @Override
    public String toString() {
        return "CircleType{" +
                "CircleId='" + CircleId + '\'' +
                ", ClassName='" + ClassName + '\'' +
                ", CircleName='" + CircleName + '\'' +
                ", Introduction='" + Introduction + '\'' +
                ", AdminName='" + AdminName + '\'' +
                ", AdminId='" + AdminId + '\'' +
                ", CircleAccount='" + CircleAccount + '\'' +
                ", Labels=" + Labels +
                ", IsAttention=" + IsAttention +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", BigImgUrl='" + BigImgUrl + '\'' +
                ", BigImgUrl2='" + BigImgUrl2 + '\'' +
                '}';
    }
}
