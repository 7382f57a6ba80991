/*
 * Hosts the customer-service chat. After logging into the IM account it adds the kit's chatting
 * fragment for a fixed service contact. initView registers on EventBus and shows a progress
 * dialog. It then either calls loginOK at once or starts loginMain, whose completion arrives as
 * the login string event. A cross-account profile callback installed for the activity's lifetime
 * turns service sub-account ids into display names through a static cache. Leaving by the back key
 * or by the chat title's back event re-posts the launch value last as a string event when it is
 * below 5.
 */
package com.zennenor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.conversation.YWConversation;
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
public class OpenImActivity extends BaseActivity {
    private static final String TAG = OpenImActivity.class.getName();

    private Context mContext;
    private int last;

    @Override
    protected int getLayoutId() {
        return R.layout.zennenor_main_layout;
    }

    @Override
    protected void initView() {
        setTitleVisible(true);
        mContext = this;
        // The launching intent must carry extras. getExtras() returns null without them and this
        // line throws, while a missing "last" key alone yields 0.
        last = getIntent().getExtras().getInt("last");
        // Registering before the login starts lets the completion event from loginMain reach this
        // activity.
        EventBus.getDefault().register(this);

        // The dialog is dismissed only in loginOK, which runs either right away or when the zennenor
        // event arrives after loginMain.
        showProgressDialog();

        // 登录爱聊。
        if (ImLoginManager.getInstance().getLoginState() == YWLoginState.success) {

            loginOK();

        } else {//未登录

            DebugLog.debug("InitAliHelper>>>>>", "login2");

            String UserId = (String) PreferenceUtils.getPreference(mContext, "com.velnonix.infor", "UserId", "");
			if (TextUtils.isEmpty(UserId))
				UserId = DeviceInfo.imei;//未登录的使用设备号登录

			ImLoginManager.getInstance().loginMain(mContext, UserId);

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
                    // Each fetch stores the requested id under ali_kefu_login, replacing the
                    // previous one.
                    PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "ali_kefu_login", userId);
                    DebugLog.debug("Login", "openIm:" + userId);
                    userInfo = modifyUserInfo(userId);
                } catch (Exception e) {
                    DebugLog.debug(TAG, "onFetchContactInfo failed for " + userId + ": " + e);
                }

                return userInfo;
            }
        });

    }

    @Override
    protected void initData() {

    }

    public void onEventMainThread(String event) {
        DebugLog.debug(TAG, "event:" + event);
        if ("zennenor".equals(event)) {
            loginOK();

        } else if ("BackZenneNor".equals(event)) {
            // For last below 5 the number is re-posted as a string, so last 3 posts "3"; values of
            // 5 and above post nothing.
            if(last < 5) EventBus.getDefault().post(""+last);
        }
    }

    private void loginOK() {
        EServiceContact serviceContact = new EServiceContact("东方虹咨询", 158769713);
        serviceContact.setNeedByPass(true);

        // The chatting fragment is added first. The order-focus message is sent only when the
        // conversation service already returns a conversation for this contact.
        Fragment fragment = ImLoginManager.getInstance().getIMKit().getChattingFragment(serviceContact);
        getSupportFragmentManager().beginTransaction().add(R.id.wx_conversation_container, fragment).commit();

        YWConversation conversation = ImLoginManager.getInstance().getIMKit().getConversationService().getConversation(serviceContact);

        if(null != conversation){
            ImLoginManager.getInstance().sendOrderFocusMessage(conversation, "0");
        }

        dismissProgressDialog();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Unregistering and clearing the callback drop the references that would keep this
        // activity reachable after it closes.
        EventBus.getDefault().unregister(this);
        ImLoginManager.getInstance().getIMKit().getIMCore().getContactService().setCrossContactProfileCallback(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back forwards last in the same way as the BackZenneNor event, then closes the activity.
        // Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(last < 5) EventBus.getDefault().post(""+last);

            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * 用户信息缓存，UserInfo需要实现IYWContact接口。
     */
    private static Map<String, UserInfo> mUserInfo = new HashMap<String, UserInfo>();

    private static UserInfo modifyUserInfo(String userId) {
        // A hit returns the cached object. Ids without the service-name prefix yield null, which
        // is cached but still misses on the next lookup.
        UserInfo userInfo = mUserInfo.get(userId);
        if (userInfo == null) {
            if (userId.startsWith("东方虹咨询")){
                // substring(8) drops exactly the eight-character prefix ending in ":编辑". The other
                // branch's substring(6) drops the five-character name plus one separator
                // character.
                if (userId.startsWith("东方虹咨询:编辑")){
                    userInfo = new UserInfo("示例:圈主"+userId.substring(8), "pic_1_logo");

                }else {
                    userInfo = new UserInfo("示例:"+userId.substring(6), "pic_1_logo");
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
     * Minimal IYWContact used only for display: a name and an avatar, with a null app key and user
     * id.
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

            // A nonzero local resource id wins and is returned as its decimal string. The path
            // constructor leaves it at 0, so the path is returned.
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
    protected void onResume() {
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
