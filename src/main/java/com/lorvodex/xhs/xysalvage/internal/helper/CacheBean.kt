/*
 * Holds one cached salvage entry with its token, start time, retry count and parsed JSON payload.
 * isValid rejects an empty token and the -1 placeholder start time.
 */
package com.lorvodex.xhs.xysalvage.internal.helper

import com.google.gson.JsonObject

class CacheBean(val token: String,
                val startTime:Long,
                var retryCount:Int,
                val payLoad: JsonObject?// for parsed
) {

    fun isValid():Boolean {
        return (token.isNotEmpty() && startTime!=-1L)
    }

    override fun toString(): String {
        return "CacheBean(token='$token', startTime=$startTime, retryCount=$retryCount, payLoad=$payLoad)"
    }

}
