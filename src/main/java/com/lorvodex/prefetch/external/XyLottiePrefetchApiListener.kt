package com.lorvodex.prefetch.external

import java.io.File

/**
 * Lottie 相关监听器
 */
interface XyLottiePrefetchApiListener {

    /**
     * 下载成功回调
     * @param file 文件
     * @param isCached 是否命中缓存
     * @param id lottie id
     * @param isFromPreLoad 是否来自预加载
     */
    fun onSuccess(file: File, isCached: Boolean = false, id: String? = null, isFromPreLoad: Boolean? = false)

    /**
     * 下载失败回调
     * @param throwable 报错
     * @param networkErrorType 错误类型
     * @param id lottie id
     */
    fun onFailed(throwable: Throwable, networkErrorType: NetworkErrorType, id: String? = null)
}
