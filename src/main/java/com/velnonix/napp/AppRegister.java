/*
 * On every broadcast it receives, whatever the intent's action, it creates a WeChat API handle for
 * the context and registers the app's WeChat ID.
 */
package com.velnonix.napp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);

        // 将该app注册到微信
        api.registerApp(ApiKeys.WX_APP_ID);
    }
}
