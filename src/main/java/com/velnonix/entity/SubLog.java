/*
 * Holds one log entry as five text values (id, image addresses, creation time, title and content)
 * with plain accessors. Nothing is parsed or checked, and toString prints the fields in a
 * bracketed list.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class SubLog implements Serializable {
	
 

	private static final long serialVersionUID = -5402395771656524181L;

	private String Id;    	
	/**图片地址*/
	private String ImgUrls;
	
	/**
	 * The creation time is kept as text, so ordering or comparing entries by time needs parsing
	 * elsewhere.
	 */
	private String CreateOn;
	
	private String Title;
	
	private String Content;
	
 
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getImgUrls() {
		return ImgUrls;
	}

	public void setImgUrls(String imgUrls) {
		ImgUrls = imgUrls;
	}

	public String getCreateOn() {
		return CreateOn;
	}

	public void setCreateOn(String createOn) {
		CreateOn = createOn;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	@Override
	public String toString() {
		return "SubLog [Id=" + Id + ", ImgUrls=" + ImgUrls + ", CreateOn=" + CreateOn + ", Title=" + Title
				+ ", Content=" + Content + "]";
	}

	 

}
