package com.lorvodex.bridgecore.bridge

/**
 * Receives the result of a bridge call.
 */
interface IXYHorizonBridgeCallback {

    fun onValue(result: XYHorizonBridgeResult)
}
