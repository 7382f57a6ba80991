package com.pelsaria.velnonix.netapi;

import android.content.Context;

import com.velnonix.app.AppConfig;
import com.velnonix.http.HttpUtils;
import com.velnonix.napp.R;
import com.pelsaria.velnonix.inf.RequestResponse;
import com.pelsaria.velnonix.inf.ResponseResult;
import com.pelsaria.velnonix.utils.HttpUploader;
import com.pelsaria.velnonix.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件相关请求接口
 * 
 */
public class FileApi {
    private static FileApi instance;
    
    private Context context;

	private FileApi(Context context){
		this.context = context.getApplicationContext();
	}
	
	 /**
	  * Creates one shared instance on first use. The first caller's context is kept for toasts and
	  * the private files directory.
	  */
	 public static FileApi getInstance(Context context){
        if(instance==null){
        	synchronized (FileApi.class) {
    			if(instance==null){
    				instance = new FileApi(context);
    			}
    		}
        }
        return instance;
    }
	 
    /**
     * All downloads and uploads share this pool of five threads. A sixth task waits in the queue
     * until one finishes.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(5);// 设置线程池
 
    /***
	 * 将url内容下载到指定文件
	 * @param destUrl
	 * @param file
	 */
	private void fetchToFile(String destUrl, File file) throws Exception {		
		URL url = new URL(destUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Connect and read timeouts are both set, so a stalled read is cut off here.
		conn.setConnectTimeout(6 * 1000);
		conn.setReadTimeout(6 * 1000);
		
		// Any status other than 200 throws, and downloadFile reports it as a failure.
		if (conn.getResponseCode() != 200) {// 200为成功响应码
			throw new RuntimeException("请求url失败");
		}
		
		InputStream inputStream = conn.getInputStream();// 获取到文件的信息
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);

			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
			}
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} finally {
				inputStream.close();
				conn.disconnect();
			}
		}
    }
    
    /**
     * 下载文件到应用目录
     * @param url
     */
    public void downloadFile(final String url, String fileName, final RequestResponse callback){
    	if(HttpUtils.isNetworkConnected(context)){
    		// The file goes in the app's private files directory, and a file with the same name is
    		// overwritten.
    		final File file = new File(context.getFilesDir(), fileName);
    		
    		Runnable task = new Runnable(){
    			@Override
    			public void run() {
    				try {
						fetchToFile(url, file); 
						// Runs on a pool thread with an empty string, only after the whole file is
						// written. On a failure the part written is deleted and the callback gets
						// the failure text instead.
						callback.result("");
    				} catch (Exception e) {
    					e.printStackTrace();
    					file.delete();
    					callback.result(context.getString(R.string.network_request_failed));
    				}
    			}
    		};
    		
    		executor.execute(task);
    	}
    	else{
    		// When offline, no task is queued and the callback is not called.
    		ToastUtil.getInstance().showResToast(context, R.string.network_connection_failed);
    	}
    }
    
	/**
	 * 压缩文件上传
	 * 
	 * @param filePath
	 *            原文件路径
	 * @param response 上传结果回调接口
	 */
	public void uploadImage(final String url, final String filePath, final RequestResponse response) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					HttpUploader.uploadCompressedImage(url, filePath,
							System.currentTimeMillis() + ".jpg", response);
				} catch (Exception e) {
					e.printStackTrace();
					// No reply came back, so the callback gets an empty one.
					response.result("");
				}
			}
		};

		executor.execute(task);
	}

	/**
	 * 批量文件上传
	 * @param url
	 * @param params
	 * @param filePath
	 * @param response
	 */
    public void uploadFiles(final String url, final Map<String, String> params, final String filePath, final RequestResponse response){
    	final Map<String, String> fileMap = new HashMap<String, String>();
    	// The single path is sent under the form field "files".
    	fileMap.put("files", filePath);
    	
    	Runnable task = new Runnable(){
			@Override
			public void run() {
				try {
					HttpUploader.postImages(url, params, fileMap, response);
				} catch (Exception e) {
					e.printStackTrace();
					// No reply came back, so the callback gets an empty one.
					response.result("");
				}
			}
		};
    	
		executor.execute(task);
    	
    }
	
    public void getPicUrls(final Context context,final Map<String, String> imageParams, final ResponseResult responseResult) {
    	//开辟线程
		Runnable task = new Runnable() {
			@Override
			public void run() {
				final String URL = AppConfig.uploadFileMultipleUrl;
				HashMap<String, String> params = new HashMap<String, String>();
				try {
					HttpUploader.postImages(URL, params, imageParams,
							new RequestResponse() {
								@Override
						public void result(String str) {
							try {
								JSONObject jsonObject = new JSONObject(str);
								// optBoolean gives false when "Success" is missing, so that case
								// reaches failure with an empty message from optString.
								if (jsonObject.optBoolean("Success")) {
									JSONArray array = jsonObject
											.getJSONArray("Data");
									// An empty "Data" array reports a data failure.
									if (array.length() > 0) {
										String picUrls = null;
										picUrls = array.getJSONObject(0)
												.getString("picurls");
										responseResult
												.success(picUrls);
									} else {
										responseResult.failure(context
												.getResources()
												.getString(
														R.string.network_request_dataException));
									}
								} else {
									responseResult
											.failure(
													jsonObject
															.optString("Msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								responseResult.failure(context
										.getResources()
										.getString(
												R.string.network_request_dataException));
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Both callbacks run on the pool thread, not the main thread.
					responseResult.failure(context.getResources().getString(
                            R.string.network_request_failed));
				}
			}
		};
		executor.execute(task);
	}
 
}
