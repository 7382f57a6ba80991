/*
 * Serializable label made of an id, a name and an int type, with direct accessors. Case and
 * CircleType hold lists of these, so its fields are written out whenever those objects are
 * serialized.
 */
package com.velnonix.entity;

import java.io.Serializable;

 public class CircleLable implements Serializable {
	private static final long serialVersionUID = -7245275961767102090L;
	private String LableId; //标签ID
	private String LableName;//标签名称
	private int LableType;//类型
	public String getLableId() {
		return LableId;
	}
	public void setLableId(String lableId) {
		LableId = lableId;
	}
	public String getLableName() {
		return LableName;
	}
	public void setLableName(String lableName) {
		LableName = lableName;
	}
	public int getLableType() {
		return LableType;
	}
	public void setLableType(int lableType) {
		LableType = lableType;
	}


	@Override
	public String toString() {
		return "CircleLable{" +
				"LableId='" + LableId + '\'' +
				", LableName='" + LableName + '\'' +
				", LableType=" + LableType +
				'}';
	}
}
