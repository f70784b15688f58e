/*
 * Keeps a set of component names and reports whether a caller's whole set of names falls inside
 * it. The set starts with a fixed list and can grow through addComponent.
 */
package com.lorvodex.android.xycanvas.render.config

import com.lorvodex.robust.PatchProxy

/**
 * Canvas节点优化支持判断器。
 */
internal object CanvasNodeOptSupportChecker {

    private val supportNames = HashSet<String>()
    init {
        supportNames.add("countdown")
        supportNames.add("image_avatar")
        supportNames.add("price_value")
        supportNames.add("promotion")
        supportNames.add("trade_comment")
        supportNames.add("trade_custom_font_text")
        supportNames.add("trade_emoji_text")
        supportNames.add("trade_evaluate")
        supportNames.add("trade_tags")
        supportNames.add("upvote")
        supportNames.add("trade_price_section")
        supportNames.add("list")
        supportNames.add("token_text")
    }

    internal fun addComponent(name: String) {
        // If PatchProxy reports the call as supported, its result replaces the method body.
        if (PatchProxy.proxyVoid1Para(name, this, CanvasNodeOptSupportChecker::class.java, 80648)) {
            return
        }
        supportNames.add(name)
    }

    internal fun support(bizComponents: Set<String>?): Boolean {
        val proxy =
            PatchProxy.proxy1Para(bizComponents, this, CanvasNodeOptSupportChecker::class.java, 80649)
        if (proxy.isSupported) {
            return proxy.result as Boolean
        }
        // A null or empty set counts as supported. Otherwise every name must be known:
        // {"list","upvote"} gives true, while {"list","video"} gives false.
        return if ((null == bizComponents || bizComponents.isEmpty())) true else supportNames.containsAll(bizComponents)
    }
}
