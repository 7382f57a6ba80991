/*
 * Holds one hospital's profile: identity, location, contact details, images, credit level, hours,
 * description, rating summary, a follow flag and a second id. Each field has a plain getter and
 * setter with no checks, so any value, including null, is stored as given. The class is
 * Serializable with a fixed serialVersionUID, and toString prints every field for logging.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class Hospital implements Serializable {
    /**
     * Kept fixed so serialized hospitals stay readable after compatible edits; Java serialization
     * matches fields by name, so renaming a field loses its value when older data is read.
     */
    private static final long serialVersionUID = 2136832142224927294L;
    private String HospitalId; // 医院id
    private String HospitalName; // 医院名
    private String Province; // 省
    private String City; // 城市
    private String Address; // 详细地址
    private String Phone; // 电话
    private String UserFace; // 头像图
    private String HospitalPicture; // 医院背景图
    private String Email; // 邮箱
    /**
     * An int with no range check; the setter accepts any value, including negatives.
     */
    private int CreditLevel; // 级别
    private String UserId; // 用户id
    private String OperatingTime; // 营业时间
    private String Description; // 医院或医生描述
    /**
     * A float here, while the mall entities keep their score as a String; the setter stores it
     * unrounded, so 4.5f stays 4.5.
     */
    private float CommentScore; // 综合评分
    /**
     * Held independently of CommentScore; nothing in this class recomputes one from the other.
     */
    private int CommentCount; // 评论数
    /**
     * An int rather than a boolean; the class gives no meaning to particular values and accepts
     * any int.
     */
    private int IsAttention;  //是否已关注
    /**
     * A separate identifier from HospitalId; the two are set independently, and nothing keeps them
     * equal.
     */
    private String Id;

    public int getIsAttention() {
        return IsAttention;
    }

    public void setIsAttention(int isAttention) {
        IsAttention = isAttention;
    }

    public String getHospitalId() {
        return HospitalId;
    }

    public void setHospitalId(String hospitalId) {
        HospitalId = hospitalId;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String hospitalName) {
        HospitalName = hospitalName;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getUserFace() {
        return UserFace;
    }

    public void setUserFace(String userFace) {
        UserFace = userFace;
    }

    public String getHospitalPicture() {
        return HospitalPicture;
    }

    public void setHospitalPicture(String hospitalPicture) {
        HospitalPicture = hospitalPicture;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getCreditLevel() {
        return CreditLevel;
    }

    public void setCreditLevel(int creditLevel) {
        CreditLevel = creditLevel;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getOperatingTime() {
        return OperatingTime;
    }

    public void setOperatingTime(String operatingTime) {
        OperatingTime = operatingTime;
    }

    public float getCommentScore() {
        return CommentScore;
    }

    public void setCommentScore(float commentScore) {
        CommentScore = commentScore;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(int commentCount) {
        CommentCount = commentCount;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, ending with IsAttention and Id; a null field
        // prints as the text null.
        return "Hospital [HospitalId=" + HospitalId + ", HospitalName="
                + HospitalName + ", Province=" + Province + ", City=" + City
                + ", Address=" + Address + ", Phone=" + Phone + ", UserFace="
                + UserFace + ", HospitalPicture=" + HospitalPicture
                + ", Email=" + Email + ", CreditLevel=" + CreditLevel
                + ", UserId=" + UserId + ", OperatingTime=" + OperatingTime
                + ", Description=" + Description + ", CommentScore="
                + CommentScore + ", CommentCount=" + CommentCount
                + ", IsAttention=" + IsAttention + ", Id=" + Id + "]";
    }

}
