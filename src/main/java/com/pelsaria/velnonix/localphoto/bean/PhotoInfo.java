/*
 * Serializable holder of one local picture's two paths; each getter returns null until its setter
 * has been called.
 */
package com.pelsaria.velnonix.localphoto.bean;

import java.io.Serializable;

/**
 * 一张本地图片：file:// 地址与绝对路径
 */
public class PhotoInfo implements Serializable {
	private String path_file;
	private String path_absolute;

	public String getPath_file() {
		return path_file;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}
}
