/*
 * Stateless singleton action that dispatches the collect-list route string through RouterManager,
 * unless PatchProxy reports the call handled.
 */
package com.qualenex.diandian.activity

import com.lorvodex.push.RouterManager
import com.lorvodex.robust.PatchProxy


object HistoryChatActivityRequestCollect111 : Function0<Unit> {
    override fun invoke() {
        if (PatchProxy.proxyVoid0Para(this, HistoryChatActivityRequestCollect111::class.java, 91617)) {
            return
        }
        RouterManager.dispatchRewritten("rebeka://collect_list")
    }

}
