/*
 * Reports every long-link connection status change through XyLonglink's callback onError, passing
 * the status ordinal and name.
 */
package com.lorvodex.xynetcore.client

import com.lorvodex.longlink.callback.ConnectionStatusListener

public class ConnectionStatusHandler : ConnectionStatusListener {
    override fun onConnectionStatusChange(status: ConnectionStatusListener.Status) {
        XyLonglink.callback?.onError(status.ordinal, status.name)
    }
}
