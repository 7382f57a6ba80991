/*
 * Serializable holder of three counts kept as strings: a virtual-coin count, a favourite count and
 * an attention count. Each has a plain getter and setter, and toString lists all three.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class ZXBCount implements Serializable {

    /**
     * The fixed serialVersionUID lets serialized instances stay readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 6539386726840965205L;

    //虚拟币数量
    private String ZXBCount;

    //收藏数量
    private String FavouriteCount;

    //关注总数
    private String AttentionCount;

    public String getZXBCount() {
        return ZXBCount;
    }

    public void setZXBCount(String zXBCount) {
        ZXBCount = zXBCount;
    }

    public String getFavouriteCount() {
        return FavouriteCount;
    }

    public void setFavouriteCount(String favouriteCount) {
        FavouriteCount = favouriteCount;
    }

    public String getAttentionCount() {
        return AttentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        AttentionCount = attentionCount;
    }

    @Override
    public String toString() {
        return "ZXBCount [ZXBCount=" + ZXBCount + ", FavouriteCount=" + FavouriteCount + ", AttentionCount=" + AttentionCount + "]";
    }


}
