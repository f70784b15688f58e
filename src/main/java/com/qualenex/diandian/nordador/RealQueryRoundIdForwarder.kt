/*
 * Callback that forwards a new round id together with its query to the activity's
 * onRealQueryRoundIdChanged in the same order, unless PatchProxy reports the call handled.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy

    class RealQueryRoundIdForwarder(private val activity: NordaDorPageActivity) : (String, String) -> Unit {
        public override fun invoke(roundId: String, query: String) {
        val onRoundIdChanged = roundId
        val query = query
        if (PatchProxy.proxyVoid2Para(onRoundIdChanged, query, this, RealQueryRoundIdForwarder::class.java, 89693)) return
            activity.onRealQueryRoundIdChanged(onRoundIdChanged, query)
        }
    }
