/*
 * Listens for the device being unlocked and reports it to ScreenStatusMonitor with the reason
 * "open_screen". The companion keeps the receiver created by register for later lookup through
 * getInstance.
 */
package com.lorvodex.batman.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorvodex.robust.PatchProxy

class ScreenReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (PatchProxy.proxyVoid2Para(context, intent, this, ScreenReceiver::class.java, 42446)) {
            return
        }
        // A null intent gives a null action and falls into the empty else branch, as does any
        // action other than ACTION_USER_PRESENT.
        when (intent?.action) {
            Intent.ACTION_USER_PRESENT  -> {
                // Each unlock posts; throttling is left to postScreenStatus.
                ScreenStatusMonitor.postScreenStatus("open_screen")
            }
            else -> {}
        }
    }

    companion object {

        private var instance: ScreenReceiver? = null

        fun getInstance(): ScreenReceiver? {
            val result = PatchProxy.proxy0Para(this, Companion::class.java, 42436)
            if(result.isSupported){
                return result.result as ScreenReceiver?
            }
            return instance
        }

        fun setInstance(instance: ScreenReceiver?) {
            if (PatchProxy.proxyVoid1Para(instance, this, Companion::class.java, 42438)) {
                return
            }
            this.instance = instance
        }

        fun register(context: Context) {
            if (PatchProxy.proxyVoid1Para(context, this, Companion::class.java, 42439)) {
                return
            }
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_USER_PRESENT)
            // The receiver is stored before registerReceiver, so getInstance hands over the new
            // object and replaces any earlier stored one.
            setInstance(ScreenReceiver())
            context.registerReceiver(getInstance(), filter)
        }
    }

}
