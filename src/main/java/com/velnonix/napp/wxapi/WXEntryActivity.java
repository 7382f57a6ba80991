/*
 * Adds nothing; all WeChat callback handling comes from the inherited Umeng activity.
 */
package com.velnonix.napp.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {


}
