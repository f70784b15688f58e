/*
 * Builds the remote-debug tool addresses from a host prefix and a DslDebugEnv. baseUrl splices the
 * prefix and the environment's infix into one host name, and bridgeUrl appends the fixed bridge
 * page path to that host. The preview fields and the NativePageJumper are stored for other code to
 * read; nothing in this class uses them.
 */
package com.lorvodex.android.xycanvas.debugger

import android.content.Context
import android.net.Uri

/**
 * DSL Debug 配置层。
 */
class DslDebugConfig(
    val hostPrefix: String = "dsl",
    val previewScheme: String = "demoapp",
    val previewAuthority: String = "luke",
    val previewPath: String = "autotest",
    val nativePageJumper: NativePageJumper = DefaultNativePageJumper
) {

    /**
     * 通过该接口把 uri 跳转到原生页面。
     */
    interface NativePageJumper {
        fun jump(context: Context, uri: Uri)
    }

    companion object {
        const val DEFAULT_HOST_PREFIX: String = "dsl"
        const val DEFAULT_PREVIEW_SCHEME: String = "demoapp"
        const val DEFAULT_PREVIEW_AUTHORITY: String = "luke"
        const val DEFAULT_PREVIEW_PATH: String = "autotest"

        private const val BRIDGE_PAGE_PATH: String = "/pages/dsl-remote-debug-tool/client-debugger.html"
    }

    /**
     * The infix is placed directly before the corp domain with no separator of its own, so it must
     * be empty or end with a dot, as every DslDebugEnv entry does.
     */
    private fun baseUrl(env: DslDebugEnv): String =
        "https://$hostPrefix.devops.${env.envInfix}corp.example"

    /**
     * 自动化测试使用的基础地址。
     */
    fun autoTestBaseUrl(env: DslDebugEnv): String = baseUrl(env)

    /**
     * 调试桥接页面地址。
     */
    fun bridgeUrl(env: DslDebugEnv): String =
        "${baseUrl(env)}$BRIDGE_PAGE_PATH"
}
