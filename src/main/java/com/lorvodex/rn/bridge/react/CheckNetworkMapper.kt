/*
 * Maps a Context to the network diagnosis string from BaseBridge; when PatchProxy reports that it
 * handles the call, its result is returned instead.
 */
package com.lorvodex.rn.bridge.react

import android.content.Context
import com.lorvodex.rn.bridge.BaseBridge
import com.lorvodex.robust.PatchProxy

class CheckNetworkMapper : (Context) -> String {
    override fun invoke(context: Context) = run {
        val proxy = PatchProxy.proxy1Para(context, this, CheckNetworkMapper::class.java, 63634)
        if(proxy.isSupported) {
            proxy.result as String
        } else {
            BaseBridge.diagnoseNetwork(context)
        }
    }
}
