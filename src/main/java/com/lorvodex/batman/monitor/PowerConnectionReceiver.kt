/*
 * Watches charger plug and unplug broadcasts and forwards each real change to ScreenStatusMonitor
 * with the reason "usb". The companion keeps the receiver created by register, so getInstance can
 * return it later.
 */
package com.lorvodex.batman.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorvodex.robust.PatchProxy

class PowerConnectionReceiver: BroadcastReceiver() {

    /**
     * Starts at -1 before any event, becomes 0 after a connect and 1 after a disconnect. Repeated
     * broadcasts of the same state post nothing, so connect, connect, disconnect posts twice.
     */
    var powerState = -1

    override fun onReceive(context: Context, intent: Intent) {
        if (PatchProxy.proxyVoid2Para(context, intent, this, PowerConnectionReceiver::class.java, 42431)) {
            return
        }
        when (intent.action) {
            Intent.ACTION_POWER_CONNECTED  -> {
                if(powerState != 0) {
                    powerState = 0
                    // Both directions send the same reason, so the monitor cannot tell a plug from
                    // an unplug.
                    ScreenStatusMonitor.postScreenStatus("usb")
                }
            }
            Intent.ACTION_POWER_DISCONNECTED -> {
                if(powerState != 1) {
                    powerState = 1
                    ScreenStatusMonitor.postScreenStatus("usb")
                }
            }
            else -> {}
        }
    }

    companion object {

        private var instance: PowerConnectionReceiver? = null

        fun getInstance(): PowerConnectionReceiver? {
            val result = PatchProxy.proxy0Para(this, Companion::class.java, 42412)
            if(result.isSupported){
                return result.result as PowerConnectionReceiver?
            }
            return instance
        }

        fun setInstance(instance: PowerConnectionReceiver?) {
            if (PatchProxy.proxyVoid1Para(instance, this, Companion::class.java, 42413)) {
                return
            }
            this.instance = instance
        }

        fun register(context: Context) {
            if (PatchProxy.proxyVoid1Para(context, this, Companion::class.java, 42415)) {
                return
            }
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_POWER_CONNECTED)
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
            // Each call stores a new receiver whose powerState is -1, so its first power event
            // always posts. getInstance then returns this latest receiver, not an earlier one.
            setInstance(PowerConnectionReceiver())
            context.registerReceiver(getInstance(), filter)
        }
    }
}
