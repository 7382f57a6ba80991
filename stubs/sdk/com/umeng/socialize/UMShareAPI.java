// Stand-in for Umeng share's UMShareAPI: one instance; activity results forwarded to it are ignored.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

	private static final UMShareAPI instance = new UMShareAPI();

	private UMShareAPI() {
	}

	public static UMShareAPI get(Context context) {
		return instance;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// no share flow runs in the stand-in, so there is nothing to complete
	}
}
