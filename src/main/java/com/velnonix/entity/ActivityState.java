/*
 * Serializable holder that pairs a String ID with an int State, read and written through plain
 * accessors and printed by toString.
 */
package com.velnonix.entity;

import java.io.Serializable;

public class ActivityState implements Serializable {
	private String ID;
	private int State;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	@Override
	public String toString() {
		return "ActivityState{" +
				"ID='" + ID + '\'' +
				", State=" + State +
				'}';
	}
}
