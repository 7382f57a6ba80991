/*
 * Holds one order record as a flat mutable bean that mixes order, coupon, doctor, clinic, pricing
 * and advertising fields, almost all kept as Strings exactly as set. Getters and setters only read
 * and write their own field, and no value is computed from another, so callers must parse and
 * combine prices, flags and counts themselves. The Lables list is the one reference to a mutable
 * collection, and toString covers every other field. It implements Serializable, so everything it
 * holds, including the list elements, takes part in Java serialization.
 */
package com.velnonix.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的订单实体类
 */
public class Order implements Serializable {

    /**
     * Keeping this number fixed lets previously serialized orders still read back after compatible
     * edits; changing it makes them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -1756030968235508616L;

    /**
     * The default serialized form stores fields by name, so renaming one leaves it at its default
     * when reading streams written before the rename.
     */
    private String DoctorId;	//医生ID
    private String HospitalId;
    private String JobTitle;	//医生的职称
    /**
     * AddTime, OrderTime, ServerTime and OrderDate are raw text with no enforced format. Comparing
     * them as strings only orders them correctly if every value uses the same fixed-width layout.
     */
    private String AddTime;
    /**
     * Prices are stored as text, so adding or comparing them requires parsing first. With
     * Float.parseFloat, for example, null throws NullPointerException and non-numeric text throws
     * NumberFormatException.
     */
    private String PreferPrice;
    /**
     * Id and ID differ only by case yet are separate fields, read through getId and getID; mixing
     * them up silently returns the wrong value.
     */
    private String Id;	//优惠券的ID
    private String Title;	//优惠券的标题
    private String State;	//状态 如：代消费
    private String ID;
    /**
     * CreditLevel is a String here, unlike the int field of the same name in MineFollow, so values
     * copied between the two need conversion.
     */
    private String CreditLevel;	//医生：认证等级
    private String DoctorEmail;
    private String UserFace;
    private String OrderTime;	//交易时间
    private String ServerTime;
    private String HospitalName;	//诊所名称
    private String DoctorName;	//医生名称
    private String DoctorPhone;
    private String Address;
    private String Province;
    private String ImgUrl;
    private String ImgUrl2;
    private String MarketPrice;	//原价
    private String ServiceDate;	//有效期
    private String OrderId;	//订单ID
    private String OrderDate;	//订单时间
    private String UserId;	//用户的ID
    private String UserName;
    private String AdId;
    /**
     * UserZXB and ZXB are separate fields with separate accessors; nothing links one to the other.
     */
    private String UserZXB;
    private String ZXB;
    /**
     * The counts are held as Strings, so summing or comparing them needs parsing, and an empty or
     * null value must be handled first.
     */
    private String OrderCount;
    private String ServiceUrl;
    private String GeneralCount;
    private String GoodCount;
    /**
     * The flag is a String, so test it with "1".equals(getIsFavorite()); this also returns false
     * on null instead of throwing.
     */
    private String IsFavorite;	//喜欢或不喜欢	值为 1 或 0
    /**
     * A primitive float, so an order never given a score reports 0.0 rather than null.
     */
    private float TotalCommentStart;
    /**
     * Also a primitive float defaulting to 0.0. The class never applies it to a price, so any
     * prepayment amount is computed by callers.
     */
    private float PrepaymentPercent;
    private String Prepayment;	//是否是预付款，1 、0
    private String CouponType;
    private String Intro;
    private String HospitalIntro;
    private String HospitalPhoto;
    private String ValidateCode;
    private String HonSay;
    private String SmallImgUrl;
    /**
     * Same String flag convention as IsFavorite and Prepayment, so check it with equals, not ==.
     */
    private String IsRecommend;	//是否推荐  1 或 0
    private String CommentScore;	//评论综合
    /**
     * LeftPrice is stored as given and is not derived here from MarketPrice, PreferPrice or
     * PrepaymentPercent. Changing those through their setters leaves LeftPrice unchanged.
     */
    private String LeftPrice;	//预约预付款优惠后的价格
    private String HdType;	//活动类型
    private String mobile;
    private String City;	//城市
    private String HospitalAddress; //诊所地址
    /**
     * IsAllowMultiple is a Boolean wrapper, so it can be null; unboxing a null value in a
     * condition throws NullPointerException.
     */
    private Boolean IsAllowMultiple;
    private String AdImgUrl;
    private String AdUrl;
    private String VoucherId;
    /**
     * VoucherFaceAmount is text like the prices above, and the class never subtracts it from any
     * price.
     */
    private String VoucherFaceAmount;
    private String DealCount;

    /**
     * 反馈订单字段
     */
    private int OrderNoShareCount; //单反馈订单数量 0没有 大于0有
    /**
     * ShareId is independent of OrderNoShareCount; nothing ties a non-null ShareId to a positive
     * count.
     */
    private String ShareId;

    /**
     * Each setter from here on overwrites its field with the argument as given, null included,
     * with no validation or formatting.
     */
    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPrepayment() {
        return Prepayment;
    }

    public void setPrepayment(String prepayment) {
        Prepayment = prepayment;
    }

    public String getDoctorId() {
        return DoctorId;
    }

    public void setDoctorId(String doctorId) {
        DoctorId = doctorId;
    }

    public String getJobTitle() {
        return JobTitle;
    }

    public void setJobTitle(String jobTitle) {
        JobTitle = jobTitle;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getPreferPrice() {
        return PreferPrice;
    }

    public void setPreferPrice(String preferPrice) {
        PreferPrice = preferPrice;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getCreditLevel() {
        return CreditLevel;
    }

    public void setCreditLevel(String creditLevel) {
        CreditLevel = creditLevel;
    }

    public String getDoctorEmail() {
        return DoctorEmail;
    }

    public void setDoctorEmail(String doctorEmail) {
        DoctorEmail = doctorEmail;
    }

    public String getUserFace() {
        return UserFace;
    }

    public void setUserFace(String userFace) {
        UserFace = userFace;
    }

    public String getOrderTime() {
        return OrderTime;
    }

    public void setOrderTime(String orderTime) {
        OrderTime = orderTime;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public void setServerTime(String serverTime) {
        ServerTime = serverTime;
    }

    public String getHospitalName() {
        return HospitalName;
    }

    public void setHospitalName(String hospitalName) {
        HospitalName = hospitalName;
    }

    public String getDoctorName() {
        return DoctorName;
    }

    public void setDoctorName(String doctorName) {
        DoctorName = doctorName;
    }

    public String getDoctorPhone() {
        return DoctorPhone;
    }

    public void setDoctorPhone(String doctorPhone) {
        DoctorPhone = doctorPhone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getProvince() {
        return Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getImgUrl2() {
        return ImgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        ImgUrl2 = imgUrl2;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getServiceDate() {
        return ServiceDate;
    }

    public void setServiceDate(String serviceDate) {
        ServiceDate = serviceDate;
    }

    public String getUserZXB() {
        return UserZXB;
    }

    public void setUserZXB(String userZXB) {
        UserZXB = userZXB;
    }

    public String getZXB() {
        return ZXB;
    }

    public void setZXB(String zXB) {
        ZXB = zXB;
    }

    public String getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(String orderCount) {
        OrderCount = orderCount;
    }

    public String getServiceUrl() {
        return ServiceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        ServiceUrl = serviceUrl;
    }

    public String getGeneralCount() {
        return GeneralCount;
    }

    public void setGeneralCount(String generalCount) {
        GeneralCount = generalCount;
    }

    public String getGoodCount() {
        return GoodCount;
    }

    public void setGoodCount(String goodCount) {
        GoodCount = goodCount;
    }

    public String getIsFavorite() {
        return IsFavorite;
    }

    public void setIsFavorite(String isFavorite) {
        IsFavorite = isFavorite;
    }

    public float getTotalCommentStart() {
        return TotalCommentStart;
    }

    public void setTotalCommentStart(float totalCommentStart) {
        TotalCommentStart = totalCommentStart;
    }

    public String getAdId() {
        return AdId;
    }

    public void setAdId(String adId) {
        AdId = adId;
    }

    public float getPrepaymentPercent() {
        return PrepaymentPercent;
    }

    public void setPrepaymentPercent(float prepaymentPercent) {
        PrepaymentPercent = prepaymentPercent;
    }

    public String getCouponType() {
        return CouponType;
    }

    public void setCouponType(String couponType) {
        CouponType = couponType;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public String getHospitalIntro() {
        return HospitalIntro;
    }

    public void setHospitalIntro(String hospitalIntro) {
        HospitalIntro = hospitalIntro;
    }

    public String getHospitalPhoto() {
        return HospitalPhoto;
    }

    public void setHospitalPhoto(String hospitalPhoto) {
        HospitalPhoto = hospitalPhoto;
    }

    public String getValidateCode() {
        return ValidateCode;
    }

    public void setValidateCode(String validateCode) {
        ValidateCode = validateCode;
    }

    public String getHonSay() {
        return HonSay;
    }

    public void setHonSay(String honSay) {
        HonSay = honSay;
    }

    public String getSmallImgUrl() {
        return SmallImgUrl;
    }

    public void setSmallImgUrl(String smallImgUrl) {
        SmallImgUrl = smallImgUrl;
    }

    public String getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        IsRecommend = isRecommend;
    }

    public String getCommentScore() {
        return CommentScore;
    }

    public void setCommentScore(String commentScore) {
        CommentScore = commentScore;
    }

    public String getLeftPrice() {
        return LeftPrice;
    }

    public void setLeftPrice(String leftPrice) {
        LeftPrice = leftPrice;
    }

    public String getHdType() {
        return HdType;
    }

    public void setHdType(String hdType) {
        HdType = hdType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        // The parameter shares the field's name, so the assignment must go through this.mobile; a
        // bare mobile = mobile would write the parameter back to itself and leave the field null.
        this.mobile = mobile;
    }

    public String getHospitalId() {
        return HospitalId;
    }

    public void setHospitalId(String hospitalId) {
        HospitalId = hospitalId;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getHospitalAddress() {
        return HospitalAddress;
    }

    public void setHospitalAddress(String hospitalAddress) {
        HospitalAddress = hospitalAddress;
    }

    /**
     * The accessors are named getAllowMultiple and setAllowMultiple rather than after the field,
     * so JavaBeans introspection sees a property called allowMultiple.
     */
    public Boolean getAllowMultiple() {
        return IsAllowMultiple;
    }

    public void setAllowMultiple(Boolean allowMultiple) {
        IsAllowMultiple = allowMultiple;
    }

    public String getAdImgUrl() {
        return AdImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        AdImgUrl = adImgUrl;
    }

    public String getAdUrl() {
        return AdUrl;
    }

    public void setAdUrl(String adUrl) {
        AdUrl = adUrl;
    }

    public String getVoucherId() {
        return VoucherId;
    }

    public void setVoucherId(String voucherId) {
        VoucherId = voucherId;
    }

    public String getVoucherFaceAmount() {
        return VoucherFaceAmount;
    }

    public void setVoucherFaceAmount(String voucherFaceAmount) {
        VoucherFaceAmount = voucherFaceAmount;
    }

    public String getDealCount() {
        return DealCount;
    }

    public void setDealCount(String dealCount) {
        DealCount = dealCount;
    }

    public int getOrderNoShareCount() {
        return OrderNoShareCount;
    }

    public void setOrderNoShareCount(int orderNoShareCount) {
        this.OrderNoShareCount = orderNoShareCount;
    }

    public String getShareId() {
        return ShareId;
    }

    public void setShareId(String shareId) {
        this.ShareId = shareId;
    }

    /**
     * Prints every field except Lables, in declaration order, quoting Strings and printing the
     * floats, the Boolean and the int bare. For example, an unset PrepaymentPercent shows
     * PrepaymentPercent=0.0 and an unset IsAllowMultiple shows IsAllowMultiple=null. Two orders
     * that differ only in labels print the same.
     */
    @Override
    public String toString() {
        return "Order{" +
                "DoctorId='" + DoctorId + '\'' +
                ", HospitalId='" + HospitalId + '\'' +
                ", JobTitle='" + JobTitle + '\'' +
                ", AddTime='" + AddTime + '\'' +
                ", PreferPrice='" + PreferPrice + '\'' +
                ", Id='" + Id + '\'' +
                ", Title='" + Title + '\'' +
                ", State='" + State + '\'' +
                ", ID='" + ID + '\'' +
                ", CreditLevel='" + CreditLevel + '\'' +
                ", DoctorEmail='" + DoctorEmail + '\'' +
                ", UserFace='" + UserFace + '\'' +
                ", OrderTime='" + OrderTime + '\'' +
                ", ServerTime='" + ServerTime + '\'' +
                ", HospitalName='" + HospitalName + '\'' +
                ", DoctorName='" + DoctorName + '\'' +
                ", DoctorPhone='" + DoctorPhone + '\'' +
                ", Address='" + Address + '\'' +
                ", Province='" + Province + '\'' +
                ", ImgUrl='" + ImgUrl + '\'' +
                ", ImgUrl2='" + ImgUrl2 + '\'' +
                ", MarketPrice='" + MarketPrice + '\'' +
                ", ServiceDate='" + ServiceDate + '\'' +
                ", OrderId='" + OrderId + '\'' +
                ", OrderDate='" + OrderDate + '\'' +
                ", UserId='" + UserId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", AdId='" + AdId + '\'' +
                ", UserZXB='" + UserZXB + '\'' +
                ", ZXB='" + ZXB + '\'' +
                ", OrderCount='" + OrderCount + '\'' +
                ", ServiceUrl='" + ServiceUrl + '\'' +
                ", GeneralCount='" + GeneralCount + '\'' +
                ", GoodCount='" + GoodCount + '\'' +
                ", IsFavorite='" + IsFavorite + '\'' +
                ", TotalCommentStart=" + TotalCommentStart +
                ", PrepaymentPercent=" + PrepaymentPercent +
                ", Prepayment='" + Prepayment + '\'' +
                ", CouponType='" + CouponType + '\'' +
                ", Intro='" + Intro + '\'' +
                ", HospitalIntro='" + HospitalIntro + '\'' +
                ", HospitalPhoto='" + HospitalPhoto + '\'' +
                ", ValidateCode='" + ValidateCode + '\'' +
                ", HonSay='" + HonSay + '\'' +
                ", SmallImgUrl='" + SmallImgUrl + '\'' +
                ", IsRecommend='" + IsRecommend + '\'' +
                ", CommentScore='" + CommentScore + '\'' +
                ", LeftPrice='" + LeftPrice + '\'' +
                ", HdType='" + HdType + '\'' +
                ", mobile='" + mobile + '\'' +
                ", City='" + City + '\'' +
                ", HospitalAddress='" + HospitalAddress + '\'' +
                ", IsAllowMultiple=" + IsAllowMultiple +
                ", AdImgUrl='" + AdImgUrl + '\'' +
                ", AdUrl='" + AdUrl + '\'' +
                ", VoucherId='" + VoucherId + '\'' +
                ", VoucherFaceAmount='" + VoucherFaceAmount + '\'' +
                ", DealCount='" + DealCount + '\'' +
                ", OrderNoShareCount=" + OrderNoShareCount +
                ", ShareId='" + ShareId + '\'' +
                '}';
    }

    /**
     * Declared after toString and left out of it. The list is held by reference, so the code that
     * passed it to setLables and any code that fetched it through getLables share one ArrayList,
     * and changes made by either are seen by both.
     */
    private ArrayList<CircleLable> Lables;

    /**
     * Returns the stored list itself, or null if setLables was never called, so check for null
     * before iterating.
     */
    public ArrayList<CircleLable> getLables() {
        return Lables;
    }

    /**
     * Stores the caller's list without copying it. Serializing the order also writes this list,
     * which requires every element in it to be serializable.
     */
    public void setLables(ArrayList<CircleLable> lables) {
        Lables = lables;
    }
}
