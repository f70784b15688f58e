package com.lorvodex.bridgecore.bridge

/**
 * Receives the result of a bridge call.
 */
fun interface IXYHorizonBridgeCallback {

    fun onValue(result: XYHorizonBridgeResult)
}
