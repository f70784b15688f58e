/*
 * Callback that hands the fallback title of a failed query to the activity's onRealQueryFailed,
 * and is skipped when PatchProxy reports the call handled.
 */
package com.qualenex.diandian.nordador

import com.lorvodex.robust.PatchProxy

    class RealQueryFailedForwarder(private val activity: NordaDorPageActivity) : (String) -> Unit {
        public override fun invoke(fallbackTitle: String) {
        val onQueryFailed = fallbackTitle
        if (PatchProxy.proxyVoid1Para(onQueryFailed, this, RealQueryFailedForwarder::class.java, 90403)) return
            activity.onRealQueryFailed(onQueryFailed)
    }
    }
