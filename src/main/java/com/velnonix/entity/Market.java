/*
 * Carries one marketed item for listings: title, images, hospital, location, prices, order count,
 * RecommendQZ, row id and end date, all as Strings with plain accessors. No value is parsed or
 * checked, so prices, counts and dates must be converted by callers.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class Market implements Serializable {
    /**
     * Kept fixed so serialized items load across compatible changes; altering it makes earlier
     * data fail to deserialize.
     */
    private static final long serialVersionUID = 4237948223990145133L;
    private String ID;
    private String ImgUrl;
    private String Title;
    private String HospitalName;
    private String HonSay;
    private String OrderCount;
    private String ImgUrl2;
    private String HospitalId;
    private String Province;
    private String City;
    /**
     * Both prices are text; comparing them as Strings orders by character, so "9" sorts after "10"
     * unless parsed first.
     */
    private String PreferPrice;
    private String MarketPrice;
    /**
     * Held as a String and not interpreted here, so any ordering by it needs parsing first.
     */
    private String RecommendQZ;
    private String ROWID;
    /**
     * Only an end date is held, with no start date as in MallItemObject; it is raw text.
     */
    private String EndDate;

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public String getHonSay() {
        return HonSay;
    }

    public void setHonSay(String honSay) {
        HonSay = honSay;
    }

    public String getOrderCount() {
        return OrderCount;
    }

    public void setOrderCount(String orderCount) {
        OrderCount = orderCount;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getImgUrl2() {
        return ImgUrl2;
    }

    public void setImgUrl2(String imgUrl2) {
        ImgUrl2 = imgUrl2;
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

    public String getPreferPrice() {
        return PreferPrice;
    }

    public void setPreferPrice(String preferPrice) {
        PreferPrice = preferPrice;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    public String getRecommendQZ() {
        return RecommendQZ;
    }

    public void setRecommendQZ(String recommendQZ) {
        RecommendQZ = recommendQZ;
    }

    public String getROWID() {
        return ROWID;
    }

    public void setROWID(String rowId) {
        ROWID = rowId;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    @Override
    public String toString() {
        // Leaves out ImgUrl, HonSay and OrderCount, so two items differing only in those print
        // identically.
        return "Market [ID=" + ID + ", Title=" + Title + ", ImgUrl2="
                + ImgUrl2 + ", HospitalId=" + HospitalId + ", HospitalName="
                + HospitalName + ", Province=" + Province + ", City=" + City
                + ", PreferPrice=" + PreferPrice + ", MarketPrice="
                + MarketPrice + ", RecommendQZ=" + RecommendQZ + ", ROWID="
                + ROWID + ", EndDate=" + EndDate + "]";
    }

}
