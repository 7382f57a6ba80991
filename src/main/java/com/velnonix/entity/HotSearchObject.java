package com.velnonix.entity;

import java.io.Serializable;

/**
 * 热门搜索关键词（Post.json GetHotKeyword）
 */
public class HotSearchObject implements Serializable {
	private static final long serialVersionUID = -2530735129584735917L;
	private String K_Name;	//关键词

	public String getK_Name() {
		return K_Name;
	}
}
