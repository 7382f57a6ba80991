// Stand-in for the QQ / Weibo authorisation (sign-in) that the app's third-party login needs and that
// this build doesn't have: a plain stand-in giving one fixed account per platform, so that the app's
// own login path (UserApi.loginWithOpenId to the server, then UserInfoPrefs.saveUserData) runs.
package com.umeng.socialize;

public class SignInStandIn {
	public static class Account {
		public final String state;
		public final String openId;
		public final String nickName;
		public final String userFace;

		Account(String state, String openId, String nickName, String userFace) {
			this.state = state;
			this.openId = openId;
			this.nickName = nickName;
			this.userFace = userFace;
		}
	}

	/** state is the app's platform name: "qq" or "sina". */
	public static Account signIn(String state) {
		if ("qq".equals(state)) {
			return new Account(state, "qq-openid-6", "QQ用户", "");
		}
		return new Account(state, "sina-openid-test", "微博用户", "");
	}
}
