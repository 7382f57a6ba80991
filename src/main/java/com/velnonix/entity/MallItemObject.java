/*
 * Describes one item shown in the mall: images, title, category ids, prices, hospital and doctor,
 * order counts, location, coupon details, recommendation flag, sale dates and score. Every value,
 * including prices, counts and dates, is a String, so no arithmetic, parsing or range check
 * happens here and callers must convert. Each field has a plain getter and setter, and toString
 * prints all of them for logging.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the computed
 * one and breaks reading items serialized before the change.
 */
public class MallItemObject implements Serializable {
    private String ID;
    private String ImgUrl;
    private String Title;
    /**
     * Stored apart from ClassIds; nothing here ties the single id to the list of ids.
     */
    private String ClassId;
    private String AutoID;
    /**
     * Prices stay as text, so comparing MarketPrice with PreferPrice needs parsing first;
     * comparing the Strings directly orders them by character, putting "9" after "10".
     */
    private String MarketPrice;
    private String PreferPrice;
    private String HonSay;
    /**
     * Several ids in one String; the class neither splits nor checks it.
     */
    private String ClassIds;
    private String HospitalId;
    /**
     * Kept apart from TotalOrderCount; neither is summed or derived from the other here.
     */
    private String OrderCount;
    private String DoctorId;
    private String TotalOrderCount;
    private String DoctorName;
    /**
     * Text as supplied; it is not computed from StartDate or EndDate.
     */
    private String LeftTime;
    /**
     * Coupon id and type are independent Strings, so an item with a CouponID but no CouponType is
     * accepted.
     */
    private String CouponID;
    private String CouponType;
    private String City;
    private String HospitalName;
    private String Province;
    /**
     * A String flag; no values are interpreted here.
     */
    private String IsRecommend;
    /**
     * Both dates are raw text, so ordering them needs parsing, and nothing here checks that
     * StartDate comes before EndDate.
     */
    private String StartDate;
    private String EndDate;
    /**
     * Text here, while Hospital keeps its score as a float, so moving a score between the two
     * needs parsing.
     */
    private String CommentScore;
    private String ROWID;
    /**
     * The three image fields are set independently; none is derived from another.
     */
    private String ImgUrl2;
    private String SmallImgUrl;

    public String getTotalOrderCount() {
        return TotalOrderCount;
    }

    public void setTotalOrderCount(String totalOrderCount) {
        TotalOrderCount = totalOrderCount;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        IsRecommend = isRecommend;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getCouponType() {
        return CouponType;
    }

    public void setCouponType(String couponType) {
        CouponType = couponType;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID) {
        CouponID = couponID;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String hospitalName) {
        HospitalName = hospitalName;
    }

    public String getROWID() {
        return ROWID;
    }

    public void setROWID(String ROWID) {
        this.ROWID = ROWID;
    }

    public String getClassIds() {
        return ClassIds;
    }

    public void setClassIds(String classIds) {
        ClassIds = classIds;
    }

    public String getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(String doctorId) {
        DoctorId = doctorId;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getHospitalId() {
        return HospitalId;
    }

    public void setHospitalId(String hospitalId) {
        HospitalId = hospitalId;
    }

    public String getImgUrl2() {
        return ImgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        ImgUrl2 = imgUrl2;
    }

    public String getPreferPrice() {
        return PreferPrice;
    }

    public void setPreferPrice(String preferPrice) {
        PreferPrice = preferPrice;
    }

    public String getCommentScore() {
        return CommentScore;
    }

    public void setCommentScore(String commentScore) {
        CommentScore = commentScore;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(String orderCount) {
        OrderCount = orderCount;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getAutoID() {
        return AutoID;
    }

    public void setAutoID(String autoID) {
        AutoID = autoID;
    }

    public String getHonSay() {
        return HonSay;
    }

    public void setHonSay(String honSay) {
        HonSay = honSay;
    }

    public String getLeftTime() {
        return LeftTime;
    }

    public void setLeftTime(String leftTime) {
        LeftTime = leftTime;
    }

    public String getSmallImgUrl() {
        return SmallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        SmallImgUrl = smallImgUrl;
    }

    /**
     * Prints all 27 fields in the order of the accessors above; a new field must be added here by
     * hand or it will be missing from logs.
     */
    @Override
    public String toString() {
        // Includes TotalOrderCount, listed last in log output.
        return "MallItemObject{" +
                "ID='" + ID + '\'' +
                ", IsRecommend='" + IsRecommend + '\'' +
                ", Province='" + Province + '\'' +
                ", EndDate='" + EndDate + '\'' +
                ", CouponType='" + CouponType + '\'' +
                ", MarketPrice='" + MarketPrice + '\'' +
                ", CouponID='" + CouponID + '\'' +
                ", HospitalName='" + HospitalName + '\'' +
                ", ROWID='" + ROWID + '\'' +
                ", ClassIds='" + ClassIds + '\'' +
                ", DoctorId='" + DoctorId + '\'' +
                ", StartDate='" + StartDate + '\'' +
                ", HospitalId='" + HospitalId + '\'' +
                ", ImgUrl2='" + ImgUrl2 + '\'' +
                ", PreferPrice='" + PreferPrice + '\'' +
                ", CommentScore='" + CommentScore + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", OrderCount='" + OrderCount + '\'' +
                ", DoctorName='" + DoctorName + '\'' +
                ", Title='" + Title + '\'' +
                ", ClassId='" + ClassId + '\'' +
                ", City='" + City + '\'' +
                ", AutoID='" + AutoID + '\'' +
                ", HonSay='" + HonSay + '\'' +
                ", LeftTime='" + LeftTime + '\'' +
                ", SmallImgUrl='" + SmallImgUrl + '\'' +
                ", TotalOrderCount='" + TotalOrderCount + '\'' +
                '}';
    }

}
