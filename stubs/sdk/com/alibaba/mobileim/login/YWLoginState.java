// Stand-in for Alibaba OpenIM's YWLoginState (the app tests for success; idle and fail are for ImLoginManager).
package com.alibaba.mobileim.login;

public enum YWLoginState {
	idle, success, fail
}
