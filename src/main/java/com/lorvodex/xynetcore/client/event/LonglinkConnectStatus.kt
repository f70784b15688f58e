/*
 * Enumerates long-link connection states, each paired with a fixed integer code.
 */
package com.lorvodex.xynetcore.client.event

enum class LonglinkConnectStatus(val code: Int) {

    UNKNOWN(-1),
    CONNECT_IDLE(0),
    CONNECTING(1),
    CONNECTED(2),
    DISCONNECTED(3),
    CONNECT_FAILED(4)

}
