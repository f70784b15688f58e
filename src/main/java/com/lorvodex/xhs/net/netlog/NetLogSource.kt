/*
 * Gson-mapped source of a network log entry under keys "id", "start_time" and "type", defaulting
 * to zero.
 */
package com.lorvodex.xhs.net.netlog

import com.google.gson.annotations.SerializedName

data class NetLogSource(
    @SerializedName("id")
    private val identifier: Int = 0,
    @SerializedName("start_time")
    private val startTime: Long = 0,
    @SerializedName("type")
    private val sourceType: Int = 0
)
