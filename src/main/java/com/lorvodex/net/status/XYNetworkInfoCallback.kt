/*
 * Receives the previous and the new network snapshot on each change.
 */
package com.lorvodex.net.status

interface XYNetworkInfoCallback {

    fun onNetworkInfoChanged(old: XYNetworkInfo, newInfo: XYNetworkInfo)
}
