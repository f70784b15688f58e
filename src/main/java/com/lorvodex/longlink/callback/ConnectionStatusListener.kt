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
        DISCONNECTED,
    }
}
