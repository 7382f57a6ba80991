/*
 * Stores whether the user accepted the protocol as a boolean in a private preferences file, and
 * reads values back from that same file.
 */
package com.pelsaria.velnonix.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @category 用于是否接受协议状态的操作
 * 
 */
public class ProtocolPrefs {

	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public ProtocolPrefs(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences(
				"com.velnonix.infor.protocol", 0);
		// The editor is made once and reused; each setter commits synchronously.
		editor = preferences.edit();
	}

	/**
	 * 
	 * 功能：保存是否接受协议
	 * 
	 * @param flag
	 *            是否接受
	 */
	public void setAccepted(boolean flag) {
		editor.putBoolean("accept", flag);
		editor.commit();
	}

	/**
	 * 
	 * 功能：判断是否已接受协议
	 * 
	 * @return true已接受\false未接受
	 */
	public boolean isAccepted() {
		// Reloads the preferences before reading; an unset flag reads as false, and getValue gives
		// "" for a missing key.
		preferences = context.getSharedPreferences("com.velnonix.infor.protocol",
				0);
		return preferences.getBoolean("accept", false);
	}

	public String getValue(String key) {
		preferences = context.getSharedPreferences("com.velnonix.infor.protocol",
				0);
		return preferences.getString(key, "");
	}

	public boolean getFlag(String key) {
		preferences = context.getSharedPreferences("com.velnonix.infor.protocol",
				0);
		return preferences.getBoolean(key, false);
	}

	/**
	 * Returns whichever handle the constructor or a getter loaded last.
	 */
	public SharedPreferences getPreferences() {
		return preferences;
	}
}
