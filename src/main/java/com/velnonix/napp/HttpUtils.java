/*
 * Sends body as a POST to url on the calling thread and returns the whole reply. Any exception,
 * including a timeout or an HTTP error status (getInputStream throws an IOException for those),
 * gives an empty array instead.
 */
package com.velnonix.napp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步的 HTTP POST：返回应答的字节，失败时为空数组
 */
public class HttpUtils {
	public static byte[] post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("ISO8859-1"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toByteArray();
		} catch (Exception e) {
			return new byte[0];
		} finally {
			// Runs after both a success and a failure, so the connection is always released.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
