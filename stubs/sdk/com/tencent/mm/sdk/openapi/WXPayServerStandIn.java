// Stand-in for WeChat Pay's merchant server (https://api.mch.weixin.qq.com), which the app's WxPayTask calls for a
// prepay id. Nothing leaves the process: once install() has run (createWXAPI does it), URLs on that host are answered
// here and every other https URL goes to the JVM's own handler. unifiedorder answers a prepay id for an order with
// out_trade_no, total_fee and notify_url; the prepay id carries those three. When the WeChat stand-in answers a pay
// request as paid, notifyPaid posts WeChat Pay's payment notice to the order's notify_url (as form fields).
package com.tencent.mm.sdk.openapi;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class WXPayServerStandIn {

	static final String HOST = "api.mch.weixin.qq.com";

	private static boolean installed;

	private WXPayServerStandIn() {
	}

	/** Answers https://api.mch.weixin.qq.com/… in process from now on (once per JVM; a copy from another class loader may hold it). */
	static synchronized void install() {
		if (installed) {
			return;
		}
		installed = true;
		try {
			// made before the factory is set, so it keeps the JVM's own https handler for every other host
			final URL jvmHttps = new URL("https://" + HOST + "/");
			URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws IOException {
					return HOST.equalsIgnoreCase(u.getHost()) ? new Connection(u) : new URL(jvmHttps, u.toExternalForm()).openConnection();
				}
			});
		} catch (Error | MalformedURLException e) {
			// a factory is set already
		}
	}

	/** The server's XML answer to a request body posted to a path. */
	static String answer(String path, String xml) {
		if (!"/pay/unifiedorder".equals(path)) {
			return fail("unknown api " + path);
		}
		String no = tag(xml, "out_trade_no"), fee = tag(xml, "total_fee"), notify = tag(xml, "notify_url");
		if (no == null || fee == null || !fee.matches("[1-9][0-9]*") || notify == null) {
			return fail("out_trade_no, total_fee and notify_url are required");
		}
		String prepayId = "wx" + Base64.getUrlEncoder().withoutPadding()
				.encodeToString((no + "\n" + fee + "\n" + notify.replace("&amp;", "&")).getBytes(StandardCharsets.UTF_8));
		return "<xml><return_code><![CDATA[SUCCESS]]></return_code><result_code><![CDATA[SUCCESS]]></result_code><appid>"
				+ tag(xml, "appid") + "</appid><mch_id>" + tag(xml, "mch_id") + "</mch_id><prepay_id><![CDATA[" + prepayId
				+ "]]></prepay_id><trade_type>APP</trade_type></xml>";
	}

	/** Posts WeChat Pay's notice that a prepay id was paid to its order's notify_url; false for an id not made here. */
	static boolean notifyPaid(String prepayId) {
		String[] order;
		try {
			order = new String(Base64.getUrlDecoder().decode(prepayId.substring(2)), StandardCharsets.UTF_8).split("\n");
		} catch (RuntimeException e) {
			return false;
		}
		if (order.length != 3) {
			return false;
		}
		String body = "out_trade_no=" + URLEncoder.encode(order[0], StandardCharsets.UTF_8) + "&total_fee=" + order[1]
				+ "&result_code=SUCCESS&transaction_id=" + System.currentTimeMillis();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(order[2]).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			c.getInputStream().close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : null;
	}

	private static String fail(String message) {
		return "<xml><return_code><![CDATA[FAIL]]></return_code><return_msg><![CDATA[" + message + "]]></return_msg></xml>";
	}

	/** A connection answered by this server: the posted body goes to answer() when the reply is read. */
	private static final class Connection extends HttpURLConnection {
		private final ByteArrayOutputStream body = new ByteArrayOutputStream();
		private byte[] reply;

		Connection(URL url) {
			super(url);
		}

		@Override
		public void connect() {
			connected = true;
		}

		@Override
		public void disconnect() {
		}

		@Override
		public boolean usingProxy() {
			return false;
		}

		@Override
		public OutputStream getOutputStream() {
			return body;
		}

		@Override
		public InputStream getInputStream() {
			if (reply == null) {
				reply = answer(url.getPath(), new String(body.toByteArray(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			}
			return new ByteArrayInputStream(reply);
		}

		@Override
		public int getResponseCode() {
			return HTTP_OK;
		}
	}
}
