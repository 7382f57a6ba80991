/*
 * Carries one user's review of a hospital: author id, name and avatar, creation time, text,
 * attached image addresses, an overall score and five category scores. Every field has a plain
 * getter and setter with no checks, and toString prints all of them for logging. Being
 * Serializable with a fixed serialVersionUID lets instances be written and read back by Java
 * serialization.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class HospitalComment implements Serializable {
    /**
     * Must stay unchanged for comments serialized earlier to load; a different value makes reading
     * them fail with InvalidClassException.
     */
    private static final long serialVersionUID = 3010361597668864750L;
    private String UserId; //用户id
    /**
     * Kept as text; nothing here parses or validates the time format.
     */
    private String CreateOn; // 创建时间
    private String UserName; // 用户名称
    private String UserFace;  //头像图
    /**
     * One String even though it may hold several addresses; the class never splits it, so callers
     * handle any separator.
     */
    private String ImgUrls; // 图片地址多个
    private String CommentContent; // 评论内容
    /**
     * A float, while the five category scores below are Strings; it is not derived from them here,
     * so the overall score and the parts can disagree.
     */
    private float CommentScore;  //总评分
    private String CommentId; // 评论id
    private String ClassName; // 品类名
    //医生评论等级
    private String SkillScore; // 技术评分
    /**
     * Like the other category scores, held as text and never parsed, so a non-numeric value is
     * stored unchanged.
     */
    private String PriceScore; // 性价比评分
    private String EnvironmentScore; // 环境评分
    private String EquipmentScore; // 设备评分
    private String ServiceScore; // 服务评分
    /**
     * Passed through unchanged; nothing in this class computes or checks it.
     */
    private String ROWID;
    private String HospitalId;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getCreateOn() {
        return CreateOn;
    }

    public void setCreateOn(String createOn) {
        CreateOn = createOn;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserFace() {
        return UserFace;
    }

    public void setUserFace(String userFace) {
        UserFace = userFace;
    }

    public String getImgUrls() {
        return ImgUrls;
    }

    /**
     * The parameter name is singular, but the call replaces the whole ImgUrls string, not one
     * address within it.
     */
    public void setImgUrls(String imgUrl) {
        ImgUrls = imgUrl;
    }

    public String getCommentContent() {
        return CommentContent;
    }

    public void setCommentContent(String commentContent) {
        CommentContent = commentContent;
    }

    public float getCommentScore() {
        return CommentScore;
    }

    public void setCommentScore(float commentScore) {
        CommentScore = commentScore;
    }

    public String getCommentId() {
        return CommentId;
    }

    public void setCommentId(String commentId) {
        CommentId = commentId;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getSkillScore() {
        return SkillScore;
    }

    public void setSkillScore(String skillScore) {
        SkillScore = skillScore;
    }

    public String getPriceScore() {
        return PriceScore;
    }

    public void setPriceScore(String priceScore) {
        PriceScore = priceScore;
    }

    public String getEnvironmentScore() {
        return EnvironmentScore;
    }

    public void setEnvironmentScore(String environmentScore) {
        EnvironmentScore = environmentScore;
    }

    public String getEquipmentScore() {
        return EquipmentScore;
    }

    public void setEquipmentScore(String equipmentScore) {
        EquipmentScore = equipmentScore;
    }

    public String getServiceScore() {
        return ServiceScore;
    }

    public void setServiceScore(String serviceScore) {
        ServiceScore = serviceScore;
    }

    public String getROWID() {
        return ROWID;
    }

    public void setROWID(String rowId) {
        ROWID = rowId;
    }

    public String getHospitalId() {
        return HospitalId;
    }

    public void setHospitalId(String hospitalId) {
        HospitalId = hospitalId;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order; a null prints as the text null.
        return "HospitalComment [UserId=" + UserId + ", CreateOn=" + CreateOn
                + ", UserName=" + UserName + ", UserFace=" + UserFace
                + ", ImgUrls=" + ImgUrls + ", CommentContent=" + CommentContent
                + ", CommentScore=" + CommentScore + ", CommentId=" + CommentId
                + ", ClassName=" + ClassName + ", SkillScore=" + SkillScore
                + ", PriceScore=" + PriceScore + ", EnvironmentScore="
                + EnvironmentScore + ", EquipmentScore=" + EquipmentScore
                + ", ServiceScore=" + ServiceScore + ", ROWID=" + ROWID
                + ", HospitalId=" + HospitalId + "]";
    }


}
