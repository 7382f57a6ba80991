/*
 * Holds an id, a user name and a mobile number as text, with plain accessors and a quoted
 * toString. No format check is made on the mobile value.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class UserMessage implements Serializable {
	

	private String Id;
	private String UserName;
	/**
	 * Mobile is stored as text, so leading zeros or a plus sign are kept as given.
	 */
	private String Mobile;
	

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	@Override
	public String toString() {
		return "UserMessage{" +
				"Id='" + Id + '\'' +
				", UserName='" + UserName + '\'' +
				", Mobile='" + Mobile + '\'' +
				'}';
	}
}
