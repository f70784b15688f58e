package com.lorvodex.abtest

/**
 * Pass true if XhsKV is already initialised, so init skips it.
 */
class ABOptions(private val isXhsKVInited: Boolean = false) {

    var flag: Boolean = false

    //每次实验数据存储完成后调用
    var callback: (() -> Unit)? = null

    fun xhsKvInitedFlag() = isXhsKVInited

}
