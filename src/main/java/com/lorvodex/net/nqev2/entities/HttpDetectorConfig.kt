package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped settings; fields absent from the JSON keep the initial values below, since Gson can
 * use the no-argument constructor.
 */
class HttpDetectorConfig {

    /**
     * @brief 是否开启
     */
    @SerializedName("enable")
    var enable: Boolean = false

    /**
     * @brief 相关使用的url, Host:Port 或者 Domain:port
     */
    @SerializedName("probeUrl")
    var probeUrl = "http://probe.example/speedtest:80"

    /**
     * @brief 触发nqe计算的bucket个数
     */
    @SerializedName("minScoreCount")
    var minScoreCount: Long = 20

    /**
     * @brief 最大并发数
     */
    @SerializedName("maxConcurrentCount")
    var maxConcurrentCount: Long = 3

    /**
     * @brief 网络类型变化时，开启监测任务的延迟时间, 单位是秒
     */
    @SerializedName("delay")
    var delay: Long = 10

    /**
     * @brief 监测任务的检测间隔，单位是秒
     */
    @SerializedName("interval")
    var interval: Long = 5
}
