/*
 * Settings screen that shows the app version and image cache size and handles invite code entry,
 * invite sharing, cache clearing, update checks, an about page and logout. onClick dispatches by
 * view id. The invite code screen is started for a result, and a RESULT_OK reply hides that row.
 * Logout asks for confirmation and sends LogoutRequest. Only a non-null success reply clears the
 * stored user data, messages and push/IM accounts, posts EventBus events and finishes the screen.
 * The confirmation dialog is kept in a field so onDestroy can dismiss it.
 */
package com.velnonix.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velnonix.com.jpush.JPushHelper;

import com.zennenor.ImLoginManager;
import com.velnonix.app.BaseActivity;
import com.velnonix.app.AppConfig;
import com.velnonix.app.PreferenceUtils;
import com.velnonix.request.LogoutRequest;
import com.velnonix.event.PraiseEvent;
import com.velnonix.forum.CircleFragment;
import com.velnonix.forum.TabHostFragmentActivity;
import com.velnonix.napp.R;
import com.velnonix.netutility.JRequestListener;
import com.velnonix.netutility.ReturnData;
import com.velnonix.util.StorageUtil;
import com.velnonix.util.ToastUtils;
import com.velnonix.util.FileUtils;
import com.velnonix.util.DeviceInfo;
import com.velnonix.webview.WebActivity;
import com.velnonix.database.MessageStore;
import com.pelsaria.velnonix.utils.DataCleanManager;
import com.pelsaria.velnonix.utils.UserInfoPrefs;
import android.widget.Switch;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UmengUpdateAgent;

import de.greenrobot.event.EventBus;

/**
 * 我的--设置 界面
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = MineSettingActivity.class.getName();
    private TextView version_text,cache_text;
    private Switch mSwitchButton;
    private Context mContext;
    /**
     * Taken from the "userId" intent extra and passed on to the invite screens and to logout. It
     * is null if the caller did not set it.
     */
    private String uid;
    private LinearLayout setting_input_code;
    /**
     * Matched in onActivityResult to recognise the reply from MineSettingSendCodeActivity.
     */
    public static final int REQUSET_CODE = 4096;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_setting_layout;
    }

    @Override
    public void initView() {
        mContext = this;
        setCenterTitleText("设置");
        uid = getIntent().getStringExtra("userId");
        setting_input_code = (LinearLayout)findViewById(R.id.setting_input_code);
        mSwitchButton = (Switch) findViewById(R.id.setting_message_switch);
        findViewById(R.id.setting_input_code).setOnClickListener(this);
        findViewById(R.id.setting_invite).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
        findViewById(R.id.setting_btn_logout).setOnClickListener(this);
        findViewById(R.id.setting_version).setOnClickListener(this);
        findViewById(R.id.setting_cache).setOnClickListener(this);
        version_text=(TextView) findViewById(R.id.version_text);
        cache_text=(TextView) findViewById(R.id.cache_text);
        version_text.setText(DeviceInfo.versionName);  //版本号
        // The size is read only when storage is available; otherwise the label shows "0B" without
        // touching the directory.
        if(StorageUtil.isStorageAvailable(mContext)){
            String cacheSize = FileUtils.getFormattedSize(StorageUtil.ROOT_PATH+"/velnonix/imgcache");
            cache_text.setText(cacheSize);
        }else{
            cache_text.setText("0B");
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_input_code:
                Intent intentCode = new Intent(this, MineSettingSendCodeActivity.class);
                intentCode.putExtra("userId",uid);
                startActivityForResult(intentCode, REQUSET_CODE);
                break;
            case R.id.setting_invite:
                Intent intentInvite = new Intent(this, MineShareActivity.class);
                intentInvite.putExtra("userId",uid);
                // The stored IsInvited value is forwarded so the share screen does not need to
                // read the preferences itself.
                intentInvite.putExtra("IsInvited", new UserInfoPrefs(this).getValue("IsInvited"));
                startActivity(intentInvite);
                break;
            case R.id.setting_cache:
                //清理缓存
                if (StorageUtil.isStorageAvailable(mContext)) {
                    // The size is re-read after deleting instead of being set to zero, so the
                    // label shows whatever is left in the directory.
                    StorageUtil.deleteCache(this,"/velnonix/imgcache");
                    String cacheSize = FileUtils.getFormattedSize(StorageUtil.ROOT_PATH + "/velnonix/imgcache");
                    cache_text.setText(cacheSize);
                } else {
                    ToastUtils.showShortToast(mContext,"暂无缓存可清理");
                }
                break;
            case R.id.setting_version:
                ToastUtils.showShortToast(mContext, "正在检测新版本");
                // The listener is registered after update is started. Statuses 1 to 3 each get a
                // toast, and any other status, including 0, shows nothing.
                UmengUpdateAgent.update(mContext);//版本更新
                UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                    @Override
                    public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
                        switch (updateStatus) {
                            case 1:
                                ToastUtils.showShortToast(mContext, "未检测到新版本");
                                break;
                            case 2:
                                ToastUtils.showShortToast(mContext, "温馨提示，当前无wifi连接， 只在wifi下更新");
                                break;
                            case 3:
                                ToastUtils.showShortToast(mContext, "网络不给力");
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;

            case R.id.setting_about:
                Intent intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", AppConfig.introductionUrl);
                intent.putExtra("title",getResources().getString(R.string.setting_about));
                startActivity(intent);
                break;
            case R.id.setting_btn_logout:
                logout(uid);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the request code and RESULT_OK must match, so backing out of the code screen leaves
        // the row visible.
        if(requestCode==REQUSET_CODE && resultCode == RESULT_OK){
            setting_input_code.setVisibility(View.GONE);//隐藏邀请码布局
        }
    }

    /**
     * Null until logout has been opened at least once; onDestroy checks for that.
     */
    Dialog dialog;
    /**
     * 退出登录
     */
    private void logout(final String userId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.logout);
        builder.setMessage(R.string.confirm_logout);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LogoutRequest request =new LogoutRequest(mContext, userId);
                request.postRequst(new JRequestListener<String>() {
                    @Override
                    public void onRequSuccess(ReturnData<String> t) {
                        // A null success reply does nothing, so the user stays signed in and the
                        // screen stays open.
                        if (t != null){
                            // Clearing the whole "com.velnonix.infor" file also removes the stored
                            // UserId that other screens read.
                            PreferenceUtils.clearPreferences(mContext, "com.velnonix.infor");
                            // Static flags that those two screens read to learn that a logout
                            // happened.
                            CircleFragment.isLogOut = true;
                            TabHostFragmentActivity.isLogOut = true;
                            DataCleanManager.getInstance().cleanData(MineSettingActivity.this);
                            // After logout, the push alias and the push account are both set to
                            // the device IMEI instead of a user id.
                            JPushHelper.setAlias(mContext, DeviceInfo.imei);//设置JPush推送Alias
                            ImLoginManager.getInstance().logout2();// 阿里注销
                            ImLoginManager.getInstance().setPushAccount(mContext, DeviceInfo.imei);//设置Ali推送账号
                            // Written after the whole file was cleared, so the two counts read "0"
                            // rather than being absent.
                            PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "replyCount", "0");
                            PreferenceUtils.putPreference(mContext, "com.velnonix.infor", "pushMsgCount", "0");
                            removeSharedPreference();
                            MessageStore.clearMessages(mContext);//退出时清空消息item
                            // Posted before finish so that subscribers elsewhere can stop timers
                            // and refresh praise state.
                            EventBus.getDefault().post("stoptime");
                            EventBus.getDefault().post(new PraiseEvent());
                            finish();
                        }
                    }
                    @Override
                    public void onRequFail(boolean isCancel, Exception e, ReturnData<String> t) {
                        // On failure only a toast is shown. The dialog has already closed and the
                        // stored user data is untouched.
                        if (t != null)
                            ToastUtils.showShortToast(mContext,t.getMsg());
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog = builder.show();
    }
    @Override
    protected void doAfterReConnectNewWork() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MobclickAgent onResume and onPause calls are paired so the analytics session matches
        // this screen's visible time.
        MobclickAgent.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a confirmation dialog that is still showing from outliving the
        // activity.
        if (dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * 清空SharedPreferences中的数据
     */
    private void removeSharedPreference() {
        // Removes the two time keys from the same "com.velnonix.infor" preferences file.
        PreferenceUtils.removePreference(mContext, "com.velnonix.infor", "lastUpdateTime");
        PreferenceUtils.removePreference(mContext, "com.velnonix.infor", "last_open_time");
    }
}
