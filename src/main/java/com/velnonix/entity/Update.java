/*
 * Describes one app release and its download and share details. It carries version strings, a
 * forced-update flag, download title, tips, address and image, an ad type, and four share fields.
 * Each accessor stores or returns the value as given. The forced-update flag is a Boolean wrapper,
 * so it has a third, unset state, and its accessors drop the Is prefix.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class Update implements Serializable {
	
 
	private String ID; //版本ID
	private String DownloadImgUrl; // 下载图片地址
	/**
	 * As a Boolean wrapper this field is null until set. Unboxing the result of getForceUpdate()
	 * into a boolean throws NullPointerException in that case.
	 */
	private Boolean IsForceUpdate; // 是否强制更新
	private String DownloadTips; // 下载目标地址备注说明
	private String DownloadTitle;
	private String DownloadUrl; // 下载目标地址（必取）
	/**
	 * Both version values are strings, so comparing them as text gives lexical order. For example,
	 * "10" sorts before "9", so numeric comparison needs parsing first.
	 */
	private String app_version; // 客户端版本号
	private String app_innerVersion; // 客户端内部版本号
	private String AdType;
	
	
	
	/**
	 * The four Share_ fields form their own group and are not tied to the download fields by any
	 * code here.
	 */
	private String Share_Title; 	
	private String Share_Content; 	
	private String Share_Url; 	
	private String Share_ImgUrl;
	 
	
	
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getDownloadImgUrl() {
		return DownloadImgUrl;
	}
	public void setDownloadImgUrl(String downloadImgUrl) {
		DownloadImgUrl = downloadImgUrl;
	}
	/**
	 * The accessor pair is named ForceUpdate although the field is IsForceUpdate. Code that finds
	 * properties by accessor name sees "forceUpdate".
	 */
	public Boolean getForceUpdate() {
		return  IsForceUpdate;
	}
	public void setForceUpdate(Boolean forceUpdate) {
		this. IsForceUpdate = forceUpdate;
	}
	public String getDownloadTitle() {
		return DownloadTitle;
	}
	public void setDownloadTitle(String downloadTitle) {
		DownloadTitle = downloadTitle;
	}
	public String getDownloadTips() {
		return DownloadTips;
	}
	public void setDownloadTips(String downloadTips) {
		DownloadTips = downloadTips;
	}
	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		DownloadUrl = downloadUrl;
	}
	public String getApp_version() {
		return app_version;
	}
	public void setApp_version(String app_version) {
		this.app_version = app_version;
	}
	public String getApp_innerVersion() {
		return app_innerVersion;
	}
	public void setApp_innerVersion(String app_innerVersion) {
		this.app_innerVersion = app_innerVersion;
	}

	public String getAdType() {
		return AdType;
	}

	public void setAdType(String adType) {
		AdType = adType;
	}

	public String getShare_Title() {
		return Share_Title;
	}

	public void setShare_Title(String share_Title) {
		Share_Title = share_Title;
	}

	public String getShare_Content() {
		return Share_Content;
	}

	public void setShare_Content(String share_Content) {
		Share_Content = share_Content;
	}

	public String getShare_Url() {
		return Share_Url;
	}

	public void setShare_Url(String share_Url) {
		Share_Url = share_Url;
	}

	public String getShare_ImgUrl() {
		return Share_ImgUrl;
	}

	public void setShare_ImgUrl(String share_ImgUrl) {
		Share_ImgUrl = share_ImgUrl;
	}

	@Override
	public String toString() {
		return "Update{" +
				"ID='" + ID + '\'' +
				", DownloadImgUrl='" + DownloadImgUrl + '\'' +
				", IsForceUpdate=" + IsForceUpdate +
				", DownloadTips='" + DownloadTips + '\'' +
				", DownloadTitle='" + DownloadTitle + '\'' +
				", DownloadUrl='" + DownloadUrl + '\'' +
				", app_version='" + app_version + '\'' +
				", app_innerVersion='" + app_innerVersion + '\'' +
				", AdType='" + AdType + '\'' +
				", Share_Title='" + Share_Title + '\'' +
				", Share_Content='" + Share_Content + '\'' +
				", Share_Url='" + Share_Url + '\'' +
				", Share_ImgUrl='" + Share_ImgUrl + '\'' +
				'}';
	}
	
	
}
