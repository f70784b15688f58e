/*
 * Singleton action that hands a fixed collect-list route to RouterManager when invoked, unless
 * PatchProxy takes the call first.
 */
package com.qualenex.diandian.bridge

import com.lorvodex.push.RouterManager
import com.lorvodex.robust.PatchProxy

object DrCollectSuccessAction : Function0<Unit> {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, DrCollectSuccessAction::class.java, 56144)) {
            return
        }
        RouterManager.dispatchRewritten("rebeka://collect_list")
    }
}
