/*
 * Listener for a per-URL disk prefetch that reports start, success with the cached file path and
 * format, failure, or cancellation.
 */
package com.meltezo.bitmap_utils.callbck

import com.facebook.imageformat.ImageFormat

/**
 * 自定义 callBack，处理预加载请求到磁盘的回调
 */
interface PrefetchToDiskCallback {

    fun onStart(url:String)

    fun onSuccess(url: String, diskCacheFilePath: String, imageFormat: ImageFormat)

    fun onFailure(url: String, throwable: Throwable)

    fun onCancel(url: String)
}
