/*
 * Runs as a no-argument callback: unless a patch takes over, it sends the app to the fixed
 * collect_list route through RouterManager.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.push.RouterManager
import com.lorvodex.robust.PatchProxy
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

object NordaDorPageActivitySubscribeCollectAction1111 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        // Hot-fix hook: an installed patch may replace this body
        if (PatchProxy.proxyVoid0Para(this, NordaDorPageActivitySubscribeCollectAction1111::class.java, 90416)) return
        // The route is a constant string. Nothing is returned, and no arguments are added to the
        // dispatch.
        RouterManager.dispatchRewritten("rebeka://collect_list")
    }
}
