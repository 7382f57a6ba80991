package com.pelsaria.velnonix.utils;

import android.content.Context;

import com.velnonix.napp.R;

/**
 * Display name of the server's gender code.
 */
public class GenderUtils {

	/**
	 * The code is the position in R.array.gender plus one (the user-info picker stores index + 1):
	 * "1" gives the first entry, "2" the second. Any other code, including "" and "0", gives
	 * R.string.other.
	 */
	public static String getGenderName(Context context, String sex) {
		String[] genders = context.getResources().getStringArray(R.array.gender);
		if (sex != null) {
			try {
				int index = Integer.parseInt(sex.trim()) - 1;
				if (index >= 0 && index < genders.length) {
					return genders[index];
				}
			} catch (NumberFormatException e) {
				// not a number: falls through to "other"
			}
		}
		return context.getString(R.string.other);
	}
}
