package com.velnonix.entity;

/**
 * 省市区：one row of the districts table in assets/district.db (ar_id, ar_name, ar_parent_id,
 * ar_first_py). Provinces have pid "1".
 */
public class District {
	private String id;	//ar_id
	private String name;	//ar_name
	private String pid;	//ar_parent_id
	private String pinyi;	//ar_first_py 拼音首字母

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setPinyi(String pinyi) {
		this.pinyi = pinyi;
	}
}
