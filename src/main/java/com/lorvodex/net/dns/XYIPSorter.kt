package com.lorvodex.net.dns

import java.net.InetAddress

/**
 * 对传入的 IP 地址列表进行原地排序
 */
interface XYIPSorter {
    /**
     * Callers ignore any result, so the given list itself must be reordered.
     */
    fun sort(source:List<InetAddress>)
}
