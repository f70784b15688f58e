package com.lorvodex.longlink.callback

/**
 * Told each time the long link's connection changes state.
 */
interface ConnectionStatusListener {

    fun onConnectionStatusChange(status: Status)

    enum class Status {
        CONNECT_IDLE,
        CONNECTING,
        CONNECTED,
        CONNECT_FAILED,
        DISCONNECTED;

        companion object {
            /**
             * The status of a native status code (0..4, in declaration order); any other code is
             * CONNECT_IDLE.
             */
            fun fromValue(value: Int): Status = values().getOrElse(value) { CONNECT_IDLE }
        }
    }
}
