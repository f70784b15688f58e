/*
 * On every network-info change, hard-resets NetErrorStrategy's counters, window and cooldown
 * stamp, so metrics never carry over between networks.
 */
package com.lorvodex.net.awareness.strategy

import com.lorvodex.net.statusv2.entities.NetworkInfo
import com.lorvodex.net.statusv2.listener.NetworkInfoChangeListener

/**
 * 网络状态监听器，网络发生变化，则硬重置网络指标状态
 */
internal class StrategyNetworkListener : NetworkInfoChangeListener {

    lateinit var strategy: NetErrorStrategy

    override fun onNetworkInfoChanged(old: NetworkInfo?, newValue: NetworkInfo) {
        strategy.resetCounters()
    }

}
