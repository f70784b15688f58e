/*
 * Declares a single callback that is invoked with the released resource's URL.
 */
package com.dalvario.utils.network

/**
 * 释放回调接口
 */
interface ReleaseCallback {
    fun onRelease(url: String)
}
