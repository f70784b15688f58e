package com.lorvodex.longlink.callback

/**
 * Told each time the long link's login changes state.
 */
interface LoginStatusListener {

    fun onLoginStatusChange(status: Status)

    enum class Status {
        LOGIN_IDLE,
        LOGGING_IN,
        LOGGED_IN,
        LOGGING_OUT,
        LOGGED_OUT,
    }
}
