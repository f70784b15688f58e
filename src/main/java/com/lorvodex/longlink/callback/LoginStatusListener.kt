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
        LOGGED_OUT;

        companion object {
            /**
             * The status of a native status code (0..4, in declaration order); any other code is
             * LOGIN_IDLE.
             */
            fun fromValue(value: Int): Status = values().getOrElse(value) { LOGIN_IDLE }
        }
    }
}
