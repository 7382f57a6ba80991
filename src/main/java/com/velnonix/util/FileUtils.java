package com.velnonix.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件大小统计
 */
public class FileUtils {

	/**
	 * Size of a file, or of a directory with everything below it, as text: "0B", "512B",
	 * "1.50KB", "2.25MB", "1.00GB". A missing path gives "0B".
	 */
	public static String getFormattedSize(String path) {
		long size = path == null ? 0 : getSize(new File(path));
		return formatSize(size);
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	private static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		}
		if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
