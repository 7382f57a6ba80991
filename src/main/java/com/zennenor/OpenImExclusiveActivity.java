/*
 * Hosts a chat with one customer-service sub-account, passed in as subKefuId. initView registers
 * on EventBus and shows a progress dialog. It then either opens the chat at once or starts
 * loginSub, whose completion arrives as the sub-login string event that triggers loginOK. A
 * cross-account profile callback, cleared in onDestroy, names contacts through modifyUserInfo,
 * which labels the bare service account with the admin name cut from subKefuId.
 */
package com.zennenor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.login.YWLoginState;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.napp.R;
import com.velnonix.util.DebugLog;
import com.velnonix.util.DeviceInfo;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 客服页面
 *
 */
public class OpenImExclusiveActivity extends BaseActivity {
    private static final String TAG = OpenImExclusiveActivity.class.getName();

    private Context mContext;
    private String subKefuId;
    private String admin;

    @Override
    protected int getLayoutId() {
        return R.layout.zennenor_main_layout;
    }
    @Override
    protected void initView() {
        setTitleVisible(true);
        mContext = this;
        EventBus.getDefault().register(this);
        // subKefuId must be non-null and at least 6 characters long, or the substring below
        // throws. admin keeps everything after the first 6 characters.
        subKefuId = getIntent().getStringExtra("subKefuId");
        DebugLog.debug(TAG, "客服：" + subKefuId);
        admin = subKefuId.substring(6);

        showProgressDialog();
        // 登录子帐号。
        if (ImLoginManager.getInstance().getLoginState() == YWLoginState.success) {

            loginOK(subKefuId);

        } else {//未登录

            DebugLog.debug("InitAliHelper>>>>>", "login2");
            String UserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
			if (TextUtils.isEmpty(UserId))
				UserId = DeviceInfo.imei;//未登录的使用设备号登录
            ImLoginManager.getInstance().loginSub(mContext, UserId);
        }

        // 跨账号联系人资料回调
        ImLoginManager.getInstance().getIMKit().getIMCore().getContactService().setCrossContactProfileCallback(new IYWCrossContactProfileCallback() {
            @Override
            @Deprecated
            public Intent onShowProfileActivity(String userId, String appKey){
                return null;
            }

            @Override
            public void updateContactInfo(final Contact contact) {

            }

            @Override
            public IYWContact onFetchContactInfo(final String userId, String appKey) {
                UserInfo userInfo = null;
                try {
                    // The fetched id is stored under ali_kefu_login on each fetch. Any exception
                    // is swallowed and null is returned.
                    PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "ali_kefu_login", userId);
                    DebugLog.debug("Login", "openIm:" + userId);
                    userInfo = modifyUserInfo(userId);
                } catch (Exception e) {
                }
                return userInfo;
            }
        });
    }

    @Override
    protected void initData() {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        ImLoginManager.getInstance().getIMKit().getIMCore().getContactService().setCrossContactProfileCallback(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the sub-login event is handled here. Other string events posted on EventBus are
     * ignored.
     */
    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        if ("aliimsub".equals(event)) {
            loginOK(subKefuId);
        }
    }

    private void loginOK(String kefuId) {
        // Unlike the main service page, the contact gets 0 as its second argument and
        // setNeedByPass off, and no order-focus message is sent.
        EServiceContact serviceContact = new EServiceContact(kefuId, 0);
        serviceContact.setNeedByPass(false);

        Fragment fragment = ImLoginManager.getInstance().getIMKit().getChattingFragment(serviceContact);
        getSupportFragmentManager().beginTransaction().add(R.id.wx_conversation_container, fragment).commit();

        // The dialog is dismissed only here, so it stays up until the login completes.
        dismissProgressDialog();

    }

    /**
     * 用户信息缓存，UserInfo需要实现IYWContact接口。
     */
    private static Map<String, UserInfo> mUserInfo = new HashMap<String, UserInfo>();
    //只保留当前管理员
    private UserInfo modifyUserInfo(String userId) {
        // Clearing first means the lookup below always misses, so each call builds a new UserInfo
        // and the static map ends up holding only this id. The method is per instance because it
        // reads admin.
        mUserInfo.clear();
        UserInfo userInfo = mUserInfo.get(userId);
        if (userInfo == null) {
            if (userId.startsWith("东方虹咨询")){
                // An id that starts and ends with the service name, such as the bare name itself,
                // shows the admin label. The ":編辑"-free ids fall to substring(6), while the ":编辑"
                // prefix keeps a label plus the text after its 8 characters.
                if (userId.endsWith("东方虹咨询")){
                    userInfo = new UserInfo(admin, "pic_1_logo");
                }else if (userId.startsWith("东方虹咨询:编辑")){
                    userInfo = new UserInfo("示例:圈主"+userId.substring(8), "pic_1_logo");

                }else {
                    userInfo = new UserInfo(userId.substring(6), "pic_1_logo");
                }
            }
            mUserInfo.put(userId, userInfo);
        }
        return userInfo;
    }

    @Override
    protected void doAfterReConnectNewWork() {

    }
    /**
     * The same display-only contact as on the main service page: a resource id wins over the path,
     * and the app key and user id are null.
     */
    private static class UserInfo implements IYWContact{
        private String mUserNick;
        private String mAvatarPath;
        private int mLocalResId;

        public UserInfo(String name, String path){
            mUserNick = name;
            mAvatarPath = path;
        }
        public UserInfo(String name,int resId){
            mUserNick=name;
            mLocalResId =resId;
        }

        @Override
        public String getAppKey() {
            return null;
        }

        @Override
        public String getAvatarPath() {

            return (mLocalResId!=0?(mLocalResId+""):mAvatarPath);
        }

        @Override
        public String getShowName() {

            return mUserNick;
        }

        @Override
        public String getUserId() {

            return null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics calls in onResume and onPause are paired to record the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
