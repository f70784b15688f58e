/*
 * Forwards the long-link network detection result to XyLonglink's callback as an availability
 * change.
 */
package com.lorvodex.xynetcore.client

import com.lorvodex.longlink.callback.NetworkDetectListener

public class NetworkDetectHandler : NetworkDetectListener {
    override fun onNetworkDetectResult(success: Boolean) {
        XyLonglink.callback?.onAvailabilityChanged(success)
    }
}
