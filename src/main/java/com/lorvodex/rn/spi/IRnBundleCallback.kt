package com.lorvodex.rn.spi

/**
 * Reports only success or failure; no error type or message is passed.
 */
interface IRnBundleCallback {

    /**
     * 结果回调
     * @param success 是否成功
     */
    fun onResult(success: Boolean)
}
