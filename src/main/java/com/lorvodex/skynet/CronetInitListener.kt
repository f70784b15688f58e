package com.lorvodex.skynet

/**
 * Registered through Skynet.addInitListener, which calls it at once if Cronet is already
 * available.
 */
interface CronetInitListener {
    /**
     * 仅当 Cronet 可用时才会回调
     */
    fun onInitSuccess()
}
