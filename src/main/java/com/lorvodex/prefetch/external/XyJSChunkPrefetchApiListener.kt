/*
 * Receives the outcome of a JS chunk request: the file and flags on success, or the throwable and
 * error category on failure.
 */
package com.lorvodex.prefetch.external

import java.io.File

interface XyJSChunkPrefetchApiListener {
    /**
     * @param isCached 是否命中缓存
     * @param isFromPreload 是否来自预加载
     */
    fun onSuccess(file: File, isCached: Boolean = false, md5: String? = null, isFromPreload: Boolean = false)

    fun onFailed(throwable: Throwable, networkErrorType: NetworkErrorType, md5: String?)

}
