package com.lorvodex.xhsreactnative.container

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorvodex.rn.spi.IRnBundleCallback
import com.lorvodex.rn.spi.ui.IReactPageView

class ReactBundleUpdateReceiverForRNView(@JvmField val bundleType: String, @JvmField val pageView: IReactPageView, @JvmField val callback: IRnBundleCallback?) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Broadcasts for other bundle types are ignored, as are null intents.
        if (intent == null || bundleType != intent.getStringExtra("bundleType")) {
            return
        }
        // A missing or unknown action does nothing.
        when (intent.getStringExtra("action")) {
            "start" -> {
                val message = intent.getStringExtra("message")
                // A missing message shows an empty message.
                pageView.showUpdateBundleView(message ?: "")
            }
            "end" -> {
                // The update view is hidden before the callback runs. A missing success extra reports
                // false.
                pageView.hideUpdateBundleView()
                callback?.onResult(intent.getBooleanExtra("success", false))
            }
        }
    }

}
