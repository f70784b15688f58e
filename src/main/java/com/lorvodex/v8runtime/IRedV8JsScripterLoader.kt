/*
 * Callback that receives either success or a throwable from script loading.
 */
package com.lorvodex.v8runtime

/**
 * JS脚本加载器
 */
interface IRedV8JsScripterLoader {
    fun onLoaded()
    fun onLoadError(throwable: Throwable)
}
