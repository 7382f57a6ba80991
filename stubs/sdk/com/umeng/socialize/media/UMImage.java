// Stand-in for Umeng share's UMImage: the image of a share, from a web address, a local file or a resource.
// It only remembers where the image is; toString() gives that place ("http…", the file path, or "res:<id>").
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

	private final String source;

	public UMImage(Context context, String url) {
		source = url;
	}

	public UMImage(Context context, File file) {
		source = file.getAbsolutePath();
	}

	public UMImage(Context context, int resId) {
		source = "res:" + resId;
	}

	@Override
	public String toString() {
		return source;
	}
}
