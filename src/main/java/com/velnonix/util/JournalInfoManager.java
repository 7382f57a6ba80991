package com.velnonix.util;

/**
 * 日记信息：the hospital, doctor, order and price chosen on the first journal screen, read back
 * by the next screen when the journal is sent. One shared instance; values stay until
 * overwritten.
 */
public class JournalInfoManager {
	private static JournalInfoManager instance;

	public String hospitalId;
	public String hospitalName;
	public String doctorId;
	public String doctorName;
	public String orderId;
	public String price;

	private JournalInfoManager() {
	}

	public static synchronized JournalInfoManager getInstance() {
		if (instance == null) {
			instance = new JournalInfoManager();
		}
		return instance;
	}
}
