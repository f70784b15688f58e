/*
 * Exposes app foreground state and lets listeners subscribe to foreground and background changes.
 */
package com.lorvodex.dots.data.transceiver

interface DotsAppStatusGateway {
    fun isAppForeground(): Boolean
    fun registerListener(listener: Listener)
    fun unregisterListener(listener: Listener)

    interface Listener {
        fun onForeground()
        fun onBackground()
    }
}
