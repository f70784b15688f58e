/*
 * Holds holiday-protection settings filled by Gson from the serialized names: an on/off flag, a
 * peak window given as start and end timestamps, a delay in seconds, and a URL blacklist.
 */
package com.lorvodex.download.downloader.config

import com.google.gson.annotations.SerializedName

class DownloaderCnyConfig {
    /** 春节保护功能是否开启 */
    @SerializedName("cny_enable")
    var cnyEnabled: Boolean = false
        /**
         * Private setters keep these values read-only to other code, while Gson still writes them
         * by reflection.
         */
        private set

    /** 保护时段开始时间戳 */
    @SerializedName("peak_start_ts")
    var peakStartTs: Long = 0L
        private set

    /** 保护时段结束时间戳 */
    @SerializedName("peak_end_ts")
    var peakEndTs: Long = 0L
        private set

    /** 延迟的秒数 */
    @SerializedName("delay_seconds")
    var delaySeconds: Int = 0
        private set

    /** URL 黑名单列表 */
    @SerializedName("black_url_list")
    var blackUrlList: ArrayList<String> = ArrayList()
        private set
}
