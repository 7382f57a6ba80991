// Stand-in for xUtils 2's HttpUtils: download() really fetches the URL into the target file on a
// worker thread; onStart is told at once, the rest on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * onLoading is posted after each 64 KiB and once at the end, unlike xUtils 2, which paces it
	 * by the callback's rate in milliseconds.
	 */
	private static final long PROGRESS_STEP = 64 * 1024;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Unlike xUtils 2, whose download returns an HttpHandler that can cancel the request, this
	 * returns nothing, so a started download cannot be stopped.
	 */
	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		callback.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = fetch(url, new File(target), callback);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}, "HttpUtils-download").start();
	}

	private File fetch(String url, File file, final RequestCallBack<File> callback) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			int code = connection.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code, connection.getResponseMessage());
			}
			final long total = connection.getContentLength();
			File dir = file.getParentFile();
			if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
				throw new HttpException(0, "cannot create " + dir);
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long current = 0;
				long reported = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					current += n;
					if (current - reported >= PROGRESS_STEP) {
						reported = current;
						postLoading(callback, total, current);
					}
				}
				postLoading(callback, total, current);
			} finally {
				out.close();
				in.close();
			}
			return file;
		} finally {
			connection.disconnect();
		}
	}

	private void postLoading(final RequestCallBack<File> callback, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}
}
