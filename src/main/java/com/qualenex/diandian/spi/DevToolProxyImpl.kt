/*
 * Handles developer-tool commands by matching the type string and passing the text of params to
 * the matching DslRequestUtil call. In non-debug builds it logs a warning and returns before
 * looking at the type.
 */
package com.qualenex.diandian.spi

import android.content.Context
import com.qualenex.build_config.BuildConfigUtils
import com.lorvodex.dev.luke.DslRequestUtil
import com.lorvodex.spi.service.anno.Service
import com.lorvodex.xhs.log.XHSLog

/**
 * Dev Tool 代理 SPI 实现
 * 仅在 debug 构建中处理调试指令
 */
@Service
class DevToolProxyImpl : IDevToolProxy {

    companion object {}

    override fun show(context: Context, type: String, params: Any) {
        val buildConfigDebug = BuildConfigUtils.isDebug
        if (!buildConfigDebug) {
            XHSLog.warnAppLog("dian-DevToolProxy", "lukeDebug ignored in release build, type=$type")
            return
        }
        // params may be any object, and only its toString text is used as the URL or path.
        val text = params.toString()
        when (type) {
            "dsl_connect" -> {
                XHSLog.infoAppLog("dian-DevToolProxy", "lukeDebug dsl_connect url=$text")
                DslRequestUtil.dslConnect(context, text)
            }
            "dsl_replace" -> {
                XHSLog.infoAppLog("dian-DevToolProxy", "lukeDebug dsl_replace url=$text")
                DslRequestUtil.lockReplacePath(context, text)
            }
            "lock_template" -> {
                XHSLog.infoAppLog("dian-DevToolProxy", "lukeDebug lock_template url=$text")
                DslRequestUtil.lockTemplate(context, text)
            }
            else -> {
                // An unknown type is only logged, and no request is made.
                XHSLog.warnAppLog("dian-DevToolProxy", "lukeDebug unknown type=$type")
            }
        }
    }

}
