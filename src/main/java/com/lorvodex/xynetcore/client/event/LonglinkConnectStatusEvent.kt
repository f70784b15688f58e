/*
 * Wraps a connection state in an event and maps raw integer codes to states.
 */
package com.lorvodex.xynetcore.client.event

class LonglinkConnectStatusEvent(@JvmField val status: LonglinkConnectStatus) : LonglinkEvent() {

    companion object {
        /**
         * Codes 0 to 4 match the enum's own code values; any other code, including -1, gives
         * UNKNOWN.
         */
        fun fromCode(statusCode: Int): LonglinkConnectStatus {
            return when (statusCode) {
                0 -> LonglinkConnectStatus.CONNECT_IDLE
                1 -> LonglinkConnectStatus.CONNECTING
                2 -> LonglinkConnectStatus.CONNECTED
                3 -> LonglinkConnectStatus.DISCONNECTED
                4 -> LonglinkConnectStatus.CONNECT_FAILED
                else -> LonglinkConnectStatus.UNKNOWN
            }
        }
    }

}
