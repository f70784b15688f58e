/*
 * A no-argument action that dispatches the collect-list route through RouterManager.
 */
package com.qualenex.diandian.activity

import com.lorvodex.push.RouterManager

internal object RequestCollectAction : () -> Unit {
    override fun invoke() {
        invokeCollect()
    }

    private fun invokeCollect() {
        RouterManager.dispatchRewritten("rebeka://collect_list")
    }
}
