// Stand-in for the WeChat SDK's BaseResp (WeChat's answer; errCode 0 ok, -2 user cancel).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;
	public String errStr;

	/** 5: a pay answer. */
	public abstract int getType();
}
