package com.velnonix.entity;

/**
 * One row of a mixed list: type says which kind of row it is, object holds that row's data
 * (SubLog, ForumShare, Comment or PostAds in MainAdapter).
 */
public class ListItemModel {
	private int type;
	private Object object;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Object getObject() {
		return object;
	}
	public void setObject(Object object) {
		this.object = object;
	}
}
