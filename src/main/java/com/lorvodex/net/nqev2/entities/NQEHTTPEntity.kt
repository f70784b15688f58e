/*
 * Records one HTTP exchange's request, response, RTTs, byte and time totals, throughput and any
 * exception.
 */
package com.lorvodex.net.nqev2.entities

import okhttp3.Request
import okhttp3.Response

/**
 * Every field has a default: RTTs and throughput start at -1, totals at 0, and request and
 * response may be null.
 */
data class NQEHTTPEntity(val source: String = "",
                         val request: Request? = null,
                         val response: Response? = null,
                         val httpRTT: Long = -1,
                         val tcpRTT: Long = -1,
                         val totalBytes: Long = 0,
                         val totalTime: Long = 0,
                         val throughput: Double = -1.0,
                         val exception: Throwable? = null) : NQETimeStampEntity()
