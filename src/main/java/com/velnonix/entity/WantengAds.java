/*
 * Serializable holder for a link URL and an image URL, both plain strings set and read through
 * accessors and printed by toString.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class WantengAds implements Serializable {
	
	private static final long	serialVersionUID	= -6909229978421780730L;
	
	private String LinkUrl;
	
	private String ImgUrl;

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	@Override
	public String toString() {
		return "ads [LinkUrl=" + LinkUrl + ", ImgUrl=" + ImgUrl + "]";
	}
	
	

}
