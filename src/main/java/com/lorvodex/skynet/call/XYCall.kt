/*
 * Builder-style call: each setup method returns an XYCall, so mapping and disable calls chain
 * before observe produces the Observable.
 */
package com.lorvodex.skynet.call

import retrofit2.Response

interface XYCall<BaseResponse, Data> {
    fun mapToData(function: (Response<BaseResponse>) -> Data): XYCall<BaseResponse, Data>
    fun observe(): io.reactivex.Observable<Data>

    // 禁用缓存
    fun disableCache(): XYCall<BaseResponse, Data>

    // 禁用重试
    fun disableRetry(): XYCall<BaseResponse, Data>

    // 禁用上报
    fun disableLog(): XYCall<BaseResponse, Data>

    // 禁用所有
    fun disableAll(): XYCall<BaseResponse, Data>
}
