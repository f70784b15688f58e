/*
 * Routes a debugger page-jump request to the host's "jumpToNativePage" async bridge, sending the
 * URI as its "link" entry, and reports the outcome to an optional listener. The listener gets
 * false when no host bridge or no such entry exists; otherwise it gets whether the bridge
 * callback's code was 0.
 */
package com.qualenex.lib_dsl.debugger

import android.content.Context
import android.net.Uri
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.debugger.DslDebugConfig
import com.lorvodex.xhs.log.XHSLog

/**
 * 自定义通过jsbridge跳转到原生页面
 */
object DotsJsbNativePageJumper : DslDebugConfig.NativePageJumper {

    /**
     * Volatile, so a listener set on one thread is seen by jumps on another; it receives the URI
     * and a success flag.
     */
    @Volatile
    var jumpListener: ((Uri, Boolean) -> Unit)? = null

    override fun jump(context: Context, uri: Uri) {

        // 原生能力桥接，接管到宿主工程
        val hg =
            XYCanvas.Companion.get().hostAbilityAdapter.getXhsBasicBridge()

        val jumpBridge =
            hg?.asyncBridges()?.get("jumpToNativePage")
        // A null host bridge also lands here, because the safe calls above turn it into a null
        // lookup.
        if (jumpBridge == null) {
            XHSLog.w("dian-DotsJsbJumper", "jump: jumpToNativePage not registered, uri=$uri")
            jumpListener?.invoke(uri, false)
            return
        }
        jumpBridge(HashMap(mapOf("link" to uri.toString()))) {
            XHSLog.i("dian-DotsJsbJumper", "jump callback code=${it.code} msg=${it.message}")
            jumpListener?.invoke(uri, it.code == 0) // code == 0 表示桥接成功
        }

    }
}
