/*
 * Receives each JS engine init state change, with an error code, a message and the engine type.
 */
package com.lorvodex.android.xycanvas.dslengine

/**
 * JS 引擎初始化监听器
 */
internal interface IJsEngineInitListener {
    fun onInitStateChanged(
        state: JSEngineInitManager.JsEngineInitState,
        errorCode: Int,
        errorMsg: String?,
        engineType: Int
    )
}
