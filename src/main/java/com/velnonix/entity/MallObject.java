package com.velnonix.entity;

/**
 * One row of the mall list. type is "1" (province header), "2" (recommended header) or "3"
 * (item, the listing in item); headers have no item.
 */
public class MallObject {
	private String type;
	private MallItemObject item;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public MallItemObject getItem() {
		return item;
	}
	public void setItem(MallItemObject item) {
		this.item = item;
	}
}
