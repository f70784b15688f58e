/*
 * Holds one live period, read from the JSON keys start_time and finish_time; the defaults put the
 * start after the finish, so an unset period matches no time.
 */
package com.lorvodex.cny

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType

/**
 * 时间段，对应 JSON 中的 start_time / finish_time
 */
@RedJsonType
class CnyNowTimePeriod {
    @SerializedName("start_time")
    var startTime: Long = Long.MAX_VALUE
    @SerializedName("finish_time")
    var finishTime: Long = Long.MIN_VALUE

    override fun toString(): String {
        return "CnyNowTimePeriod(startTime=$startTime, finishTime=$finishTime)"
    }


}
