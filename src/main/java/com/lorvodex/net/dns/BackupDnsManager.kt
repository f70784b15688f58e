/*
 * Keeps one shared instance and a thread-safe map from host name to a list of cached addresses.
 */
package com.lorvodex.net.dns

import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

class BackupDnsManager {

    companion object {
        val INSTANCE = BackupDnsManager()
        val backupCache = ConcurrentHashMap<String, List<InetAddress>>()
    }
}
