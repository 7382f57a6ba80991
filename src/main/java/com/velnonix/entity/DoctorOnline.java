package com.velnonix.entity;

import java.io.Serializable;

/**
 * 医生在线状态（Doctor.json GetDoctorInfoOnline）. Online is 0 when the doctor is offline.
 */
public class DoctorOnline implements Serializable {
	private static final long serialVersionUID = 6032482817405163977L;
	private int Online;	//在线状态 0:不在线

	public int getOnline() {
		return Online;
	}
}
