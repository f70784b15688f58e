/*
 * Declares what the canvas asks of its host app: locale codes, window size and width, keyed app
 * info, a bridge, scheme opening, toasts and native library loading. DefaultHostAbilityAdapter
 * gives a fallback for each method, and several results may be null.
 */
package com.lorvodex.android.xycanvas.adapter

import android.content.Context
import android.util.Size
import com.lorvodex.bridgecore.bridge.XYHorizonBridge
import java.util.Locale

interface HostAbilityAdapter {
    fun getLangCode(locale: Locale): String

    fun getWindowSize(): Size?

    /**
     * 传入字段获取app内的信息
     */
    fun getAppInfo(key: String): Any?

    /**
     * 获取App全局的语言
     */
    fun getAppLanguage(): Locale

    /**
     * 获取App全局的新语言
     */
    fun getAppLanguageNew(): Locale

    fun getCompatWidth(): Int

    fun getXhsBasicBridge(): XYHorizonBridge?

    fun openScheme(context: Context, url: String)

    fun showToast(msg: String)

    /**
     * 根据so的name 返回so的本地地址
     * 用于v8 引擎的动态加载
     */
    fun loadSo(soName: String, success: (filepath: String) -> Unit, fail: (msg: String) -> Unit)
}
