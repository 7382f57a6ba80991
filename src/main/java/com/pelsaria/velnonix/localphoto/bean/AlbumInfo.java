/*
 * Plain data holder for an album; each setter stores the given value as it is, with no copy or
 * check, so getList returns the very list last passed to setList, or null before any call.
 */
package com.pelsaria.velnonix.localphoto.bean;

import java.util.List;

/**
 * 一个相册：封面图片、名称与其中的图片
 */
public class AlbumInfo {
	/**
	 * Stays 0 until setImage_id is called.
	 */
	private int image_id;
	private String path_file;
	private String path_absolute;
	private String name_album;
	private List<PhotoInfo> list;

	public int getImage_id() {
		return image_id;
	}

	public String getPath_file() {
		return path_file;
	}

	public String getPath_absolute() {
		return path_absolute;
	}

	public String getName_album() {
		return name_album;
	}

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setImage_id(int image_id) {
		this.image_id = image_id;
	}

	public void setPath_file(String path_file) {
		this.path_file = path_file;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public void setName_album(String name_album) {
		this.name_album = name_album;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
