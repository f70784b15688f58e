/*
 * Holds total storage in bytes, shown as decimal gigabytes by toString.
 */
package com.lorvodex.devicekit.staticdevice

data class StorageInfo(
    val totalSize: Long,
) {
    override fun toString(): String {
        // Divides by 1000 three times with truncation, e.g. 63999999999 bytes shows as 63G.
        return "总存储空间 : ${totalSize / 1000 / 1000 / 1000}G"
    }
}
