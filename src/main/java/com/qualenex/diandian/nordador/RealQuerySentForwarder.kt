/*
 * Callback that passes each sent query string on to the activity's onRealQuerySent, unless
 * PatchProxy reports the call handled.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy

    class RealQuerySentForwarder(private val activity: NordaDorPageActivity) : (String) -> Unit {
        public override fun invoke(sentQuery: String) {
        val onQuerySent = sentQuery
        if (PatchProxy.proxyVoid1Para(onQuerySent, this, RealQuerySentForwarder::class.java, 89844)) return
            activity.onRealQuerySent(onQuerySent)
        }
    }
