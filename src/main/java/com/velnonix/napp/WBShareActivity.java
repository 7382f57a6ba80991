/*
 * Adds no behaviour to the Umeng share callback activity; everything is inherited.
 */
package com.velnonix.napp;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
