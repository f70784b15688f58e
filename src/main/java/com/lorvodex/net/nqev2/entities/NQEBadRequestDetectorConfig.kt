/*
 * Settings for bad-request detection, read by Gson through the SerializedName keys. The class has
 * a no-arg constructor, so field initializers run and any key missing from the JSON keeps its
 * default.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

/**
 * By default the detector is on, congestion is off, and period, window and thresholds are 60, 100,
 * 10, 10 and 99, with a rate of 0.5.
 */
class NQEBadRequestDetectorConfig {

    /**
     * @brief 是否开启基于Congestion的NQE计算
     */
    @SerializedName("congestion")
    var congestion = false

    /**
     * @brief 是否开启BadRequest监测
     */
    @SerializedName("badRequestDetectorEnable")
    var badRequestDetectorEnable = true

    /**
     * @brief 监测的时间间隔，单位是秒
     */
    @SerializedName("period")
    var period: Int = 60

    /**
     * @brief 滑动窗口大小
     */
    @SerializedName("windowSize")
    var windowSize: Int = 100

    /**
     * @brief 周期内连续出现多少个错误，视为网络抖动
     */
    @SerializedName("errorCountIntARow")
    var errorCountIntARow: Int = 10

    /**
     * @brief 周期内总错误数
     */
    @SerializedName("errorCount")
    var errorCount: Int = 10

    /**
     * @brief 监测周期内需要达到的总数，才能判定为弱网
     */
    @SerializedName("totalSize")
    var totalSize: Int = 99

    /**
     * @brief 成功率
     */
    @SerializedName("rate")
    var rate: Double = 0.5

    /**
     * @brief 重试时间间隔，单位是秒
     */
    @SerializedName("interval")
    var interval: Int = 5
}
