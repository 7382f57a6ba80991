/*
 * A two-method callback, unlike the single-method RequestResponse in this package.
 */
package com.pelsaria.velnonix.inf;

/**
 * 上传结果的回调：成功时给出数据，失败时给出提示
 */
public interface ResponseResult {
	void success(String result);

	void failure(String message);
}
