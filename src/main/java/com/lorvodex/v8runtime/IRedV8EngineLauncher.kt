/*
 * Callback contract that supplies an engine path and receives the ready proxy or a failure.
 */
package com.lorvodex.v8runtime

/**
 * V8引擎装载器，目前初始化后会返回V8引擎的代理
 */
interface IRedV8EngineLauncher {
    fun onEngineReady(v8Proxy: RedV8Proxy)
    fun onEngineError(throwable: Throwable)
    fun getEnginePath(): String
}
