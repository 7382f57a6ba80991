/*
 * Callback HttpRequestUtils invokes with a successful envelope's Data array as JSON text.
 */
package com.velnonix.netutility;

public interface ResponseResult {
	void result(String response);
}
