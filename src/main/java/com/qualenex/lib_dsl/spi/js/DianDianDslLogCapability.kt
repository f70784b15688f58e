/*
 * Maps the four JS log levels onto XHSLog's debug, error, info and warn calls. Each tag gets
 * TAG_PREFIX in front, and each message gets the bizType in brackets.
 */
package com.qualenex.lib_dsl.spi.js

import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.midenor.xycanvas.jslibrary.capability.LogCapability

/**
 * 日志能力实现
 * 基于 XHSLog 实现
 */
class DianDianDslLogCapability : LogCapability() {

    companion object {
        private const val TAG_PREFIX = "diandian-dsl-"
    }

    override fun d(bizType: String, tag: String, msg: String) {
        if (PatchProxy.proxyVoid3Para(
                bizType,
                tag,
                msg,
                this,
                DianDianDslLogCapability::class.java,
                4977 /* d */
            )
        ) {
            return
        }

        // Example: bizType "feed", tag "card" and msg "hi" are logged under tag
        // "diandian-dsl-card" as "[feed] hi".
        XHSLog.debugAppLog("$TAG_PREFIX$tag", "[$bizType] $msg")
    }

    override fun e(bizType: String, tag: String, msg: String) {
        if (PatchProxy.proxyVoid3Para(
                bizType,
                tag,
                msg,
                this,
                DianDianDslLogCapability::class.java,
                4981 /* e */
            )
        ) {
            return
        }

        // Error level, with no throwable attached, unlike the track callback's failures.
        XHSLog.errorAppLog("$TAG_PREFIX$tag", "[$bizType] $msg")
    }

    override fun i(bizType: String, tag: String, msg: String) {
        if (PatchProxy.proxyVoid3Para(
                bizType,
                tag,
                msg,
                this,
                DianDianDslLogCapability::class.java,
                4985 /* i */
            )
        ) {
            return
        }

        XHSLog.infoAppLog("$TAG_PREFIX$tag", "[$bizType] $msg")
    }

    override fun w(bizType: String, tag: String, msg: String) {
        if (PatchProxy.proxyVoid3Para(
                bizType,
                tag,
                msg,
                this,
                DianDianDslLogCapability::class.java,
                4988 /* w */
            )
        ) {
            return
        }

        XHSLog.warnAppLog("$TAG_PREFIX$tag", "[$bizType] $msg")
    }
}
