/*
 * Gson-mapped network log entry whose JSON keys come from @SerializedName, so netLogType reads
 * "type". Absent keys keep the defaults.
 */
package com.lorvodex.xhs.net.netlog

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class NetLogBean(
    @SerializedName("params")
    private val params: JsonObject? = null,
    @SerializedName("phase")
    private val phase: Int = 0,
    @SerializedName("source")
    private val source: NetLogSource? = null,
    @SerializedName("time")
    private val time: Long = 0,
    @SerializedName("type")
    private val netLogType: Int = 0)
