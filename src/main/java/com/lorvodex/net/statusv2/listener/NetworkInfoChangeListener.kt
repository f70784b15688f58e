/*
 * Callback that INetStatus.notifyListeners runs on a ConcurrentUtil pool thread; old may be null.
 */
package com.lorvodex.net.statusv2.listener

import com.lorvodex.net.statusv2.entities.NetworkInfo

interface NetworkInfoChangeListener {
    /**当网络信息的重要字段(连接状态/VPN/网络类型/子类型/IP栈)发生变化时触发*/
    fun onNetworkInfoChanged(old: NetworkInfo?, new: NetworkInfo)
}
