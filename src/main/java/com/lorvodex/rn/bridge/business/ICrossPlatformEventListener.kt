/*
 * Receives each event that XhsCPEventBridge broadcasts, already serialized to JSON.
 */
package com.lorvodex.rn.bridge.business

interface ICrossPlatformEventListener {

    /**
     * 当前跨平台事件
     *
     * @param json
     */
    fun onCrossPlatformEvent(json: String)
}
