/*
 * Receives the connectivity broadcasts that NetStateHolder registers for. Unless PatchProxy
 * handles the call, each broadcast with a non-null context makes NetStateHolder refresh its cached
 * type and notify its observers.
 */
package com.lorvodex.skynet.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorvodex.robust.PatchProxy

class NetStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (PatchProxy.proxyVoid2Para(
                context,
                intent,
                this,
                NetStateReceiver::class.java,
                50621
            )
        ) {
            return
        }
        if (context != null) {
            NetStateHolder.updateNetState(context)
        }
    }
}
