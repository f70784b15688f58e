/*
 * Tells React about theme changes: when the theme-change broadcast arrives, the current
 * ReactDevConfig.themeType is emitted as a THEME_CHANGE event on the proxy's React context.
 */
package com.lorvodex.rn.bridge.react

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.facebook.react.bridge.ReactApplicationContext
import com.lorvodex.rn.bridge.ReactBridgeEvents
import com.lorvodex.rn.bridge.ReactBridgeHelper
import com.lorvodex.rn.common.ReactDevConfig
import com.lorvodex.robust.PatchProxy

class ThemeChangeReceiver(private val proxy: XhsOldRnV2BridgeProxy) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (PatchProxy.proxyVoid2Para(context, intent, this,
                        ThemeChangeReceiver::class.java, 63749)) {
            return
        }
        if (intent == null) return
        if (intent.action == "com.lorvodex.xhs.BROADCAST_ACTION_CHANGE_THEME") {
            // When the proxy's context reference is cleared or holds something other than a
            // ReactApplicationContext, the broadcast is ignored.
            val reactApplicationContext = proxy.mContextReference.get() as? ReactApplicationContext
                    ?: return
            ReactBridgeHelper.emitEvent(reactApplicationContext, ReactBridgeEvents.THEME_CHANGE.type, ReactDevConfig.themeType)
        }
    }
}
