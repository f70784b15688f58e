/*
 * Lets callers ask whether a given IP stack (IPv4, IPv6 or both) is supported.
 */
package com.lorvodex.skynet.dependency

interface IIpStackProvider {

    fun supportsStack(stack: IpStack): Boolean

    enum class IpStack {
        IPv4, IPv6, Dual // Dual 表示协议栈双栈
    }
}
