/*
 * Carries a render callback, its id and a flag for calling it on the UI thread. A Builder collects
 * the three values, and build copies them once into read-only fields, so later Builder changes do
 * not reach a built config.
 */
package com.lorvodex.android.xycanvas.data

import com.lorvodex.android.xycanvas.DslRenderer
import com.lorvodex.robust.PatchProxy

/**
 * 注册组件渲染回调，可指定是否在 ui 线程回调
 */
class RenderCallbackConfig(builder: Builder = Builder()) {

    /**
     * 组件渲染回调 Id
     */
    val callbackId = builder.callbackId

    /**
     * 组件渲染回调
     */
    val callback = builder.callback

    val callbackOnUI = builder.callbackOnUI

    class Builder {

        // 组件渲染回调Id
        var callbackId: String = ""

        // 组件渲染回调
        var callback: DslRenderer.RenderCallback? = null

        // 是否为ui回调
        var callbackOnUI: Boolean = false

        /**
         * When PatchProxy reports isSupported, the return inside apply leaves setCallbackId with
         * the proxied Builder, and callbackId is not assigned.
         */
        fun setCallbackId(value: String): Builder = apply {
            val result = PatchProxy.proxy1Para(value, this, Builder::class.java, 60457)
            if (result.isSupported) {
                return result.result as Builder
            }
            callbackId = value
        }

        fun setCallback(value: DslRenderer.RenderCallback): Builder = apply {
            val result = PatchProxy.proxy1Para(value, this, Builder::class.java, 60458)
            if (result.isSupported) {
                return result.result as Builder
            }
            callback = value
        }

        /**
         * Unlike the other setters, this one skips PatchProxy and always assigns.
         */
        fun setCallbackOnUI(value: Boolean) = apply {
            callbackOnUI = value
        }

        fun build(): RenderCallbackConfig {
            val result = PatchProxy.proxy0Para(this, Builder::class.java, 60459)
            if (result.isSupported) {
                return result.result as RenderCallbackConfig
            }
            return RenderCallbackConfig(this)
        }
    }
}
