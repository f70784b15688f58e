/*
 * Linker whose initView exits early when PatchProxy.proxyVoid0Para reports the call as handled,
 * and otherwise calls onBind, which has an empty body.
 */
package com.qualenex.diandian.settlement.variants.component.bottombar

import com.lorvodex.foundation.core.v2.Linker
import com.lorvodex.robust.PatchProxy

internal class VariantBottomBarLinker: Linker() {
    override fun initView() {
        if (PatchProxy.proxyVoid0Para(this, VariantBottomBarLinker::class.java, 13082)) {
            return
        }

        onBind()
    }

    fun onBind() {}
}
