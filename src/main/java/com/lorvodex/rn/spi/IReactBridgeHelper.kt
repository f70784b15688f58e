package com.lorvodex.rn.spi

/**
 * RN Bridge Helper
 *
 */
interface IReactBridgeHelper {
    /**
     * The return type is nullable, so callers must handle a missing session id.
     */
    fun getSessionId(): String?
}
