/*
 * Keeps the signed-in user's profile and several app values in a private preferences file; setters
 * write through one editor and getters reload the file. saveUserData is the login path. It stores
 * the fields of the server's Data array, then takes the stored UserId, or the device identifier
 * when there is none. It uses that id to bind push, log the IM session out and back in, post a
 * sign request and publish a PraiseEvent. getUser rebuilds a User from the stored profile keys.
 */
package com.pelsaria.velnonix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.velnonix.com.jpush.JPushHelper;

import com.zennenor.ImLoginManager;
import com.velnonix.app.MyApplication;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.SignRequest;
import com.velnonix.entity.User;
import com.velnonix.event.PraiseEvent;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.DebugLog;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.DeviceInfo;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @category 用于用户信息的保存
 * 将用户数据保存在手机本地（SharedPreferences）
 */
public class UserInfoPrefs {
	/**
	 * These key names are not final. USER_TYPE_KEY matches the literal "UserType" written in
	 * saveUserData, and the other two are the keys for the hospital and doctor ids.
	 */
	public static String USER_TYPE_KEY = "UserType";
	public static String HOSPITAL_ID_KEY = "HospitalId";
	public static String DOCTOR_ID_KEY = "DoctorId";
	private Context context;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public UserInfoPrefs(Context context) {
		this.context = context;
		// "com.velnonix.infor" must match the file name saveUserData reads back through
		// PreferenceUtils. Changing one side alone loses the saved UserId.
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		// Created once and shared by every setter; each setter commits synchronously, so the value
		// is on disk when it returns.
		editor = preferences.edit();
	}
	
	public void setLastUpdateTime(String lastTime){
		editor.putString("lastUpdateTime", lastTime);
		editor.commit();
	}
	public String getLastUpdateTime(){
		// Getters fetch the preferences again before reading and return "" for a missing key.
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("lastUpdateTime", "");
	}
	public void setCurrentProvince(String Province) {
		editor.putString("CurrentProvince", Province);
		editor.commit();
	}

	public String getCurrentProvince() {
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("CurrentProvince", "");
	}
	
	public void setCurrent(String lastTime){
		editor.putString("Current", lastTime);
		editor.commit();
	}
	
	public String getCurrent(){
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("Current", "");		
	}
	
	/**
	 * "Province" is a different key from the lowercase "province" that saveUserData writes and
	 * getUser reads.
	 */
	public void setProvince(String lastTime){
		editor.putString("Province", lastTime);
		editor.commit();
	}
	
	public String getProvince(){
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("Province", "");		
	}
	
	/**
	 * The stored key is "citis"; any reader of this file must use that spelling.
	 */
	public void setCities(String lastTime){
		editor.putString("citis", lastTime);
		editor.commit();
	}
	
	public String getCities(){
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("citis", "");		
	}
	
	public void setProvince2(String lastTime){
		editor.putString("Province2", lastTime);
		editor.commit();
	}
	
	public String getProvince2(){
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("Province2", "");		
	}
	
	public void setCities2(String lastTime){
		editor.putString("citis2", lastTime);
		editor.commit();
	}
	
	public String getCities2(){
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("citis2", "");		
	}
	
	/**
	 * The stored key is "calssid", spelled as it stands.
	 */
	public void setClassId(String classId){
		editor.putString("calssid", classId);
		editor.commit();
	}
	
	public String getClassId() {
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("calssid", "");
	}

	public void saveUserData(JSONObject jsonRequest){
		try {
			// A missing Data array, or a missing UserType, UserId, NickName or UserName, throws
			// JSONException. That skips everything after it, including the IM login and sign
			// request. The other fields use optString and store "" when absent.
			JSONArray data = jsonRequest.getJSONArray("Data");
			// Each entry overwrites the same keys, so with several entries the last one wins. An
			// empty array stores nothing but still runs the login steps below.
			for (int i = 0; i < data.length(); i++) {
				JSONObject dat = data.getJSONObject(i);
				editor.putString("UserType", dat.getString("UserType"));
				editor.putString("UserId", dat.getString("UserId"));
				editor.putString("NickName", dat.getString("NickName"));
				editor.putString("UserName", dat.getString("UserName"));
				editor.putString("UserFace",dat.optString("UserFace"));
				editor.putString("Userinfo", dat.optString("Userinfo"));
				editor.putString("Email", dat.optString("Email"));
				editor.putString("province", dat.optString("Province"));
				editor.putString("City", dat.optString("City"));
				editor.putString("Sex", dat.optString("Sex"));
				editor.putString("IsInvited", dat.optString("IsInvited"));
				
				editor.putString("ali_kefu", dat.optString("KefuAccount"));
				editor.putString("ali_kefu_phone", dat.optString("KefuMobile"));
				DebugLog.debug("Login", "save:"+ dat.optString("KefuAccount")+">phone:" + dat.optString("KefuMobile"));
				String type = dat.getString("UserType");
				// Hospital and doctor ids are stored only for user types "1" and "2"; for any
				// other type, earlier values stay as they were.
				if(type.equals("1") || type.equals("2")){
					editor.putString(HOSPITAL_ID_KEY, dat.optString("HospitalId"));
					editor.putString(DOCTOR_ID_KEY, dat.optString("DoctorId"));
				}
				// Committed before the UserId is read back below, so that read sees the new value.
				editor.commit();
			}
			// 未登录时使用设备号
			String isLogin = (String) PreferenceUtils.getPreference(
					MyApplication.getInstance(), "com.velnonix.infor", "UserId", "");
			if(TextUtils.isEmpty(isLogin)){
				DebugLog.debug("InitAliHelper>>>>>", "application设备号登录");
				isLogin = DeviceInfo.imei;
			}
			DebugLog.debug("InitAliHelper>>>>>", "AliIm用户登录界面登录");
			//在用户登录完成后，初始化阿里IM
			JPushHelper.bindUser(MyApplication.getInstance(), isLogin);
			// 登出IM重新登录
			ImLoginManager.getInstance().logout2();
			// 登录IM
			ImLoginManager.getInstance().loginMain(MyApplication.getInstance(), isLogin);
			//在用户登录完成后，执行签到流程
			postSignRequest(MyApplication.getInstance(), isLogin);
			// Posted last, after the push binding, IM login and sign request have been started.
			EventBus.getDefault().post(new PraiseEvent());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public SharedPreferences getPreferences() {
		return preferences;
	}

	public String getValue(String key) {
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString(key, "");
	}
	
	/**
	 * Returns "" when no UserId is stored.
	 */
	public String getUserId() {
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("UserId", "");
	}

	/**
	 * 
	 * 功能：获得一个用户类
	 * 
	 * @return User
	 */
	public User getUser() {
		// Only these eight fields are copied into the User; missing keys become "".
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		User u = new User();
		u.setUserFace(preferences.getString("UserFace", ""));
		u.setNickName(preferences.getString("NickName", ""));
		u.setProvince(preferences.getString("province", ""));
		u.setUserName(preferences.getString("UserName", ""));
		u.setUserId(preferences.getString("UserId", ""));
		u.setCity(preferences.getString("City", ""));
		u.setSex(preferences.getString("Sex", ""));
		u.setIsInvited(preferences.getString("IsInvited", ""));
		return u;
	}
	
	public String getPushMsgCount() {
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("pushMsgCount", "");
	}
	
	public void setPushMsgCount(String pushMsgCount) {
		editor.putString("pushMsgCount", pushMsgCount);
		editor.commit();
	}
	
	public String getReplyCount() {
		preferences = this.context.getSharedPreferences("com.velnonix.infor", 0);
		return preferences.getString("replyCount", "");
	}
	
	public void setReplyCount(String replyCount) {
		editor.putString("replyCount", replyCount);
		editor.commit();
	}

	/**
	 * 发送签到请求
	 * 签到成功后提示并记录签到时间
	 * @param context
	 * @param userId
	 */
	private void postSignRequest(final Context context,String userId){
		// On success with non-null data, shows the server message and stores the current time in
		// milliseconds under send_sign_time in the com.velnonix.infor file; failures are ignored.
		SignRequest signRequest = new SignRequest(context,userId);
		signRequest.postRequst(new JRequestListener<String>() {
			@Override
			public void onRequSuccess(ReturnData<String> data) {
				if(data != null){
					ToastUtils.showShortToast(context, data.getMsg());
					PreferenceUtils.putPreference(context,"com.velnonix.infor","send_sign_time",System.currentTimeMillis());
				}
			}
			@Override
			public void onRequFail(boolean error, Exception e, ReturnData<String> data) {
			}
		});
	}
}
