/*
 * Per-space storage snapshot built by CountStorageAction; the KvCount fields hold summed totalSize
 * values, and the KeyCount fields hold key counts.
 */
package com.lorvodex.prefetch.lru

data class XyPrefetchStorageInfo(
    val csrKvCount: Int,
    val csrKeyCount: Int,
    val csrItemCount: Int,
    val csrTotalSpaceCount: Long,

    val ssrKvCount: Int,
    val ssrKeyCount: Int,
    val ssrTotalSpaceCount: Long,
    val ssrHtmlRecordCount: Int,

    val swiftKvCount: Int,
    val swiftKeyCount: Int,
    val swiftInSpaceCount: Long,
    val swiftExSpaceCount: Long,
    val swiftHtmlRecordCount: Int
)
