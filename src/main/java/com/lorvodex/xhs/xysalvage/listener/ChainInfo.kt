/*
 * Holds one upload chain's source, status, current process, upload and failure counts, and id.
 */
package com.lorvodex.xhs.xysalvage.listener

data class ChainInfo(
    val source: String, val status: String, val currentProcess: String,
    val uploadFileCount: Int, val uploadFailCount: Int,
    val id: Long
)
