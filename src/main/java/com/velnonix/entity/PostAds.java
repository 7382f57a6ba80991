/*
 * Holds an ad's title, image and link as three Strings in a Serializable bean with plain
 * accessors.
 */
package com.velnonix.entity;

import java.io.Serializable;

/**
 * 发表贴子的 使用的广告
 */

public class PostAds implements  Serializable{

    /**
     * Kept fixed so that instances serialized earlier still deserialize after compatible changes
     * to the class.
     */
    private static final long serialVersionUID = -341892777667889739L;
    private String Title; // 广告标题
    private String ImgUrl; // 广告图
    private String LinkUrl; // 广告链接

    public String getTitle()
    {
        return Title;
    }
    public void setTitle(String title)
    {
        Title = title;
    }
    public String getImgUrl()
    {
        return ImgUrl;
    }
    public void setImgUrl(String imgUrl)
    {
        ImgUrl = imgUrl;
    }
    public String getLinkUrl()
    {
        return LinkUrl;
    }
    public void setLinkUrl(String linkUrl)
    {
        LinkUrl = linkUrl;
    }
    /**
     * Prints the three fields unquoted, so a null field and the literal text null look the same.
     */
    @Override
    public String toString()
    {
        return "PostAds [Title=" + Title + ", ImgUrl=" + ImgUrl + ", LinkUrl=" + LinkUrl + "]";
    }
}
