package com.lorvodex.longlink.callback

/**
 * Told whether the network proved usable when the long link checked it.
 */
interface NetworkDetectListener {

    fun onNetworkDetectResult(available: Boolean)
}
