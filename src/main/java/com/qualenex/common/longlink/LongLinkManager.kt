/*
 * Holds process-wide long-link state in a singleton: callers push the reachability flag, socket
 * status and session status through the update methods, and readers query them. Connect, reconnect
 * and disconnect requests are passed straight to XyLonglink.
 */
package com.qualenex.common.longlink

import com.lorvodex.xynetcore.client.XyLonglink

/**
 * Description: 长链接信息获取
 */
object LongLinkManager {

    /** 默认网络状态可达处理 */
    private var networkReachableStatus = true

    /** socket的状态，默认为-1 */
    var socketStatus: Int = -1
        /**
         * Only updateSocketStatus changes this; it reads -1 until the first update.
         */
        private set

    /** 系统网络探测状态 */
    fun onNetworkReachabilityDetected(networkReachableStatus: Boolean) {
        this.networkReachableStatus = networkReachableStatus
    }

    /** socket的状态 */
    fun updateSocketStatus(socketStatus: Int) {
        this.socketStatus = socketStatus
    }

    /** 长链会话状态，-3 为鉴权成功 */
    private var sessionStatus = 0

    fun onSessionStatusChanged(status: Int) {
        sessionStatus = status
    }

    /**
     * Only a last reported status of -3 counts as connected, so the initial 0 reads as not
     * connected.
     */
    fun isConnected() = sessionStatus == -3

    fun connect() {
        XyLonglink.connect()
    }

    /** 获取系统网络状态 */
    fun getNetworkReachability() = networkReachableStatus

    fun manualPingPong() {
        XyLonglink.reconnect()
    }

    fun debugNetworkChange() {
        XyLonglink.connect()
    }

    /** 发送异常：长链接重连 */
    fun onAbnormal() {
        XyLonglink.reconnect()
    }

    fun makeSureConnected() {
        XyLonglink.disconnect()
    }
}
