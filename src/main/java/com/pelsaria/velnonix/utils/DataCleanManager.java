package com.pelsaria.velnonix.utils;

import android.app.Activity;

import com.velnonix.database.DatabaseHelper;

import java.io.File;

/**
 * Clears what the app keeps locally: its cache directories, and on logout the stored messages of
 * the user who leaves.
 */
public class DataCleanManager {

	private static DataCleanManager instance;

	private DataCleanManager() {
	}

	public static synchronized DataCleanManager getInstance() {
		if (instance == null) {
			instance = new DataCleanManager();
		}
		return instance;
	}

	/**
	 * Logout clean-up: the app cache, and the message table, whose rows MessageFragment would
	 * otherwise merge into the next user's message list. Preferences, the search history and the
	 * image cache on external storage are kept.
	 */
	public void cleanData(Activity activity) {
		clearAppCache(activity);
		DatabaseHelper.getInstance(activity).clearMessageTable();
	}

	/**
	 * Empties the app's internal and external cache directories; the directories themselves stay.
	 */
	public void clearAppCache(Activity activity) {
		deleteContents(activity.getCacheDir());
		deleteContents(activity.getExternalCacheDir());
	}

	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
