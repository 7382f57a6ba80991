package com.pelsaria.velnonix.inf;

/**
 * 接口返回的回调，同 netutility.ResponseResult：result(String)。FileApi 失败时也回调：下载给出失败提示，上传给出空串
 */
public interface RequestResponse extends com.velnonix.netutility.ResponseResult {
}
