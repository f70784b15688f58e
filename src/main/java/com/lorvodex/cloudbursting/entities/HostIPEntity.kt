package com.lorvodex.cloudbursting.entities

import java.net.InetAddress

/**
 * <p>HostIP实体
 */
data class HostIPEntity(
        // 优选IP
        var favorIPs: List<InetAddress> = ArrayList(),
        // 备用IP
        var backupIPs: List<InetAddress> = ArrayList())
