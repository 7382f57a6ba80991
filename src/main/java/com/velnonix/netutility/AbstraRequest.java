/*
 * Base for HTTP request objects: a subclass supplies the URI and parameter map through
 * JRequstInterface and turns the trimmed response body into a ReturnData through
 * parseInterfaceResult. sendRequst sends a GET with a query string, postRequst a form POST, and
 * postFileRequst a multipart POST with a file part; each first calls the listener's onPreAction. A
 * parsed, successful result goes to onRequSuccess and anything else to onRequFail. One Gson
 * instance, built on the first response, is shared by all request objects.
 */
package com.velnonix.netutility;

import android.content.Context;

import com.velnonix.util.DebugLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public abstract class AbstraRequest<T> implements JRequstInterface {
	/**
	 * Built lazily on the first successful HTTP response and reused by every instance and
	 * subclass.
	 */
	private static Gson gson = null;
	private Context mContext = null;
	/**
	 * Timeout in ms applied to each new client; setTimeout must be called before a send to affect
	 * it.
	 */
	private int timeout = 15000;
	private static final String TAG = "request>>>";
	/**
	 * Listener of the latest send; sending again on the same object replaces it for any reply
	 * still pending.
	 */
	JRequStatusInter<T> _Listener = null;

	public AbstraRequest(Context mContext) {
		this.mContext = mContext;
	}

	public void sendRequst(JRequestListener<T> listener) {
		this._Listener = listener;
		if (_Listener!=null)
			_Listener.onPreAction();
		
		getData();
		
	}
	public void postRequst(JRequestListener<T> listener) {
		this._Listener = listener;
		if (_Listener!=null)
			_Listener.onPreAction();
		
		postData();
		
	}
	
	
	
	public void postFileRequst(String filePath,JRequestListener<T> listener) {
		this._Listener = listener;
		if (_Listener!=null)
			_Listener.onPreAction();
		try {
			postFile(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Sends only when the file exists and is non-empty; otherwise nothing is sent and the listener
	 * hears nothing after onPreAction. Any exception, such as one from adding the file, is printed
	 * and dropped by postFileRequst.
	 */
	private void postFile(String filePath) throws Exception{
		File file = new File(filePath);
		if(file.exists()&&file.length()>0){
			
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = getPostPara(this.getRequePara()); 
			client.setTimeout(getTimeout());
			
			params.put("file", file);
			client.post(getRequeURI(), params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, String content) {
					if (gson == null) {
						gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss")
								.serializeNulls()
								.enableComplexMapKeySerialization().create();
					}

					ReturnData<T> rData = parseInterfaceResult(gson,
							new String(content.trim()));

					// A null or unsuccessful result is reported as onRequFail with isBusyError
					// false and the result itself, so the listener can still read any server data.
					if (rData != null&& rData.isSuccess()) {
						rData.getData();
						if (_Listener!=null)
							_Listener.onRequSuccess(rData);
					} else {
						if (_Listener!=null)
							_Listener.onRequFail(false, null, rData);
					}
					
				}
				
				@Override
				public void onFailure(Throwable error) {
					// Transport failures report isBusyError true with no exception and no data.
					if (_Listener!=null)
						_Listener.onRequFail(true, null, null);
				}
			});
		}
		
	}
	private int postData(){
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(getTimeout());
		try {
			
			// This string is built only for logging; the request itself sends the parameters as a
			// form body.
			final String url=getRequeURI()+"?"+getPostPara(getRequePara()); 
			
			DebugLog.debug(TAG, "post--url>>"+url);
			client.post(getRequeURI(), getPostPara(getRequePara()), new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, String jsonData) {
					if (gson == null) {
						gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss")
								.serializeNulls()
								.enableComplexMapKeySerialization().create();
					}
					
					
					ReturnData<T> rData = null;
					try {
						rData = parseInterfaceResult(gson,
								new String(jsonData.toString().trim()));
						if (rData != null&& rData.isSuccess()) {
							if (_Listener!=null)
								_Listener.onRequSuccess(rData);
						} else {
							if (_Listener!=null)
								_Listener.onRequFail(false, null, rData);
						}
					} catch (Exception e) {
						DebugLog.error(TAG, "url:" + url+ "--jsonData:" + jsonData.toString() + "--Exception:" + e.getMessage());
						System.out.println("url:" + getRequePara()+ "--jsonData:" + jsonData.toString() + "--Exception:" + e.getMessage());
						// If parsing failed, rData is still null and a failure is reported; if the
						// exception came from the listener's onRequSuccess, rData is set and no
						// second callback follows.
						if (_Listener!=null && rData == null)
							_Listener.onRequFail(false, null, null);
					}
					
					
				}
				
				@Override
				public void onFailure(Throwable error) {
					if (_Listener!=null)
						_Listener.onRequFail(true, null, null);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			_Listener.onRequFail(true, null, null);
			return 0;
		}finally{
			// Runs as soon as the request is queued, not when its response arrives.
			if (_Listener!=null)
				_Listener.onLastAction();
		}
		return 0;
	}
	
	private int getData(){
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(getTimeout());
		try {
			
			// Same string as the request URL, kept final so the callback can log it.
			final String url=getRequeURI()+BuildMyPara(getRequePara()); 
			
			DebugLog.debug(TAG, "get--url>>"+url);
			
			client.get(getRequeURI()+BuildMyPara(getRequePara()), new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, String jsonData) {
					if (gson == null) {
						gson = new GsonBuilder()
								.setDateFormat("yyyy-MM-dd HH:mm:ss")
								.serializeNulls()
								.enableComplexMapKeySerialization().create();
					}
					
					
					ReturnData<T> rData = null;
					try {
						rData = parseInterfaceResult(gson, new String(jsonData.toString().trim()));
						// GET reports a parsed but unsuccessful result with isBusyError true and
						// an unparseable (null) result with false; postData uses false for both.
						if (rData != null&& rData.isSuccess()) {
							if (_Listener!=null)
								_Listener.onRequSuccess(rData);
						}else if(rData==null){
							if (_Listener!=null)
								_Listener.onRequFail(false, null, rData);
						} else {
							if (_Listener!=null)
								_Listener.onRequFail(true, null, rData);
						}
					} catch (Exception e) {
						DebugLog.error(TAG, "url:" + url+ "--jsonData:" + jsonData.toString() + "--Exception:" + e.getMessage());
						System.out.println("url:" + getRequePara()+ "--jsonData:" + jsonData.toString() + "--Exception:" + e.getMessage());
						if (_Listener!=null && rData == null)
							_Listener.onRequFail(false, null, null);
					}
					
					
				}
				
				@Override
				public void onFailure(Throwable error) {
					if (_Listener!=null)
						_Listener.onRequFail(true, null, null);
				}
			});
			
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			_Listener.onRequFail(true, null, null);
			return 0;
		}finally{
			if (_Listener!=null)
				_Listener.onLastAction();
		}
		
		return 0;
		
	}
	/**
	 * Null values are skipped, and each element of an array or List is put under the same key as
	 * its own String value.
	 */
	private RequestParams getPostPara(Map<String, Object> map) throws UnsupportedEncodingException {
		RequestParams requestTaskParams = new RequestParams();
		if (map != null
				&& map.size() != 0) {
			for (String key : map.keySet()) {
				Object o = map.get(key);
				if (o != null) {
					if (o instanceof Object[]) {
						Object[] values = (Object[]) o;
						for (int i = 0; i < values.length; i++) {
							requestTaskParams.put(key, values[i]+"");
						}
					} else if (o instanceof List<?>) {
						List<?> list = (List<?>) o;
						for (int i = 0; i < list.size(); i++) {
							requestTaskParams.put(key, list.get(i)+"");
						}
					} else {
						requestTaskParams.put(key, o+"");
					}
				}
			}
		}
		return requestTaskParams;
	}
	
	private RequestParams getPostParaEncode(Map<String, Object> map) throws UnsupportedEncodingException {
		RequestParams requestTaskParams = new RequestParams();
		if (map != null
				&& map.size() != 0) {
			for (String key : map.keySet()) {
				Object o = map.get(key);
				if (o != null) {
					if (o instanceof Object[]) {
						Object[] values = (Object[]) o;
						for (int i = 0; i < values.length; i++) {
							requestTaskParams.put(key, URLEncoder.encode(values[i]+"", "utf-8"));
						}
					} else if (o instanceof List<?>) {
						List<?> list = (List<?>) o;
						for (int i = 0; i < list.size(); i++) {
							requestTaskParams.put(key, URLEncoder.encode(list.get(i)+"", "utf-8"));
						}
					} else {
						requestTaskParams.put(key, URLEncoder.encode(o+"", "utf-8"));
					}
				}
			}
		}
		return requestTaskParams;
	}
	
	
	/**
	 * Builds the GET query string: a null or empty map gives "", otherwise e.g. {q="a b",
	 * ids=[1,2]} gives "?q=a+b&ids=1&ids=2", with key order following the map's iteration.
	 */
	private String BuildMyPara(Map<String, Object> map) throws UnsupportedEncodingException {
		StringBuilder mysb = new StringBuilder();
		if (map != null
				&& map.size() != 0) {
			mysb.append("?");
			for (String key : map.keySet()) {
				Object o = map.get(key);
				if (o != null) {
					if (o instanceof Object[]) {
						Object[] values = (Object[]) o;
						for (int i = 0; i < values.length; i++) {
							mysb.append(key).append("=").append(URLEncoder.encode(values[i]+"", "utf-8")).append("&");
						}
					} else if (o instanceof List<?>) {
						List<?> list = (List<?>) o;
						for (int i = 0; i < list.size(); i++) {
							mysb.append(key).append("=").append(URLEncoder.encode(list.get(i)+"", "utf-8")).append("&");
						}
					} else {
						mysb.append(key).append("=").append(URLEncoder.encode(o+"", "utf-8")).append("&");
					}
				}
			}
			// Drops the trailing '&'; when every value was null this removes the '?' instead,
			// leaving "".
			mysb.setLength(mysb.length() - 1);
		}
		return mysb.toString();

	}
	
	/**
	 * Gets the trimmed body; a null return is reported as a failure, and a non-null one reaches
	 * onRequSuccess only when isSuccess() is true.
	 */
	public abstract ReturnData<T> parseInterfaceResult(Gson gson,
                                                       String resultData);

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
