/*
 * Relays OkHttp call lifecycle events to the app's network monitors. On call start, failure and
 * end, each handler runs the superclass first. It then notifies
 * XYNetworkToolkit.userNetworkAwareness when that is non-null, and notifies NQEHttpEventListener
 * only when a config exists with nqeThroughputOptimizeEnable set. Response header arrival is
 * reported to NetStatusManager as a success. Every handler returns at once, skipping all of this,
 * when its PatchProxy check returns true.
 */
package com.lorvodex.net.listener

import com.lorvodex.net.XYNetworkToolkit
import com.lorvodex.net.nqev2.helper.NQEHttpEventListener
import com.lorvodex.net.statusv2.NetStatusManager
import com.lorvodex.robust.PatchProxy
import com.lorvodex.skynet.base.XYOkHttpEventObserver
import okhttp3.Call
import java.io.IOException

class XYNetToolGlobalListener : XYOkHttpEventObserver() {
    override fun callStart(call: Call) {
        if ( PatchProxy.proxyVoid1Para( call, this, XYNetToolGlobalListener::class.java, 42520 ) ) return

        super.callStart(call)
        XYNetworkToolkit
            .userNetworkAwareness
            ?.callStart(call)
        // The flag is read anew on each event, so NQE tracking follows whatever the config holds
        // at that moment.
        XYNetworkToolkit.config?.let { config ->
            if (config.nqeThroughputOptimizeEnable) {
                NQEHttpEventListener.callStart(call)
            }
        }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        if ( PatchProxy.proxyVoid2Para( call, ioe, this, XYNetToolGlobalListener::class.java, 42521 ) ) return

        super.callFailed(call, ioe)
        XYNetworkToolkit
            .userNetworkAwareness
            ?.callFailed(call, ioe)
        XYNetworkToolkit.config?.let { config ->
            if (config.nqeThroughputOptimizeEnable) {
                NQEHttpEventListener.callFailed(call, ioe)
            }
        }
    }

    override fun callEnd(call: Call) {
        if ( PatchProxy.proxyVoid1Para( call, this, XYNetToolGlobalListener::class.java, 42524 ) ) return

        super.callEnd(call)
        XYNetworkToolkit
            .userNetworkAwareness
            ?.callEnd(call)
        XYNetworkToolkit.config?.let { config ->
            if (config.nqeThroughputOptimizeEnable) {
                NQEHttpEventListener.callEnd(call)
            }
        }
    }

    override fun responseHeadersStart(call: Call) {
        if ( PatchProxy.proxyVoid1Para( call, this, XYNetToolGlobalListener::class.java, 42523 ) ) return

        super.responseHeadersStart(call)
        // The response-headers phase begins before the status line is parsed, so this records
        // success for any answer, including error statuses.
        NetStatusManager.onHttpSuccess()
    }
}
