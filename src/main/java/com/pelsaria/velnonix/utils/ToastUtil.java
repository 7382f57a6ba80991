/*
 * Shows short toasts through one shared instance that cancels the previous toast before showing a
 * new one, so rapid calls replace the message instead of queueing. The OnUiThread variants post to
 * the activity's UI thread so they can be called from worker threads.
 */
package com.pelsaria.velnonix.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toast提示工具
 */
public class ToastUtil {
	public final static int DURATION_SHORT = Toast.LENGTH_SHORT;
	/**
	 * Declared volatile and checked twice below, so the instance is created once even when first
	 * calls run concurrently.
	 */
	private static volatile ToastUtil instance = null;
	private Toast toast = null;

	private ToastUtil() {
	}

	public static ToastUtil getInstance() {
		if (instance == null) {
			synchronized (ToastUtil.class) {
				if (instance == null) {
					instance = new ToastUtil();
				}
			}
		}
		return instance;
	}
	/**
	 * 显示字符串
	 * @param context
	 * @param msg
	 */
    public void showToast(Context context, String msg) { 
    	if(TextUtils.isEmpty(msg)){
    		return;
    	}
		if (toast != null) {
			toast.cancel();
		}
		// The application context keeps the toast from holding on to the calling activity.
		toast = Toast.makeText(context.getApplicationContext(), msg, DURATION_SHORT);
		toast.show();
    }  
    
	/**
	 * 显示文本资源
	 * @param context
	 * @param id
	 */
	public void showResToast(Context context, int id) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context.getApplicationContext(),
				"" + context.getResources().getText(id), DURATION_SHORT);
		toast.show();
	}
	/**
	 * 在UI线程显示文本资源
	 * @param activity
	 * @param id
	 */
	public void showResOnUiThread(final Activity activity,final int id){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				showResToast(activity, id);
			} 
		});
	}
	/**
	 * 在UI线程显示字符串
	 * @param activity
	 * @param text
	 */
	public void showTextOnUiThread(final Activity activity,final String text){
		activity.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				showToast(activity,text);
			} 
		});
	}
}
