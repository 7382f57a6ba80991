package com.pelsaria.velnonix.inf;

/**
 * 接口返回的回调，同 netutility.ResponseResult：result(String)
 */
public interface RequestResponse extends com.velnonix.netutility.ResponseResult {
}
