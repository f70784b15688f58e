/*
 * Settings for the cruiser detector, read by Gson through the SerializedName keys. Cruising and
 * congestion are off by default, and absent keys keep the initial values.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName

/**
 * Wi-Fi wait time and interval default to 60 and the cellular ones to 120. All fields are mutable
 * Longs.
 */
class NQECruiserDetectorConfig {

    /**
     * @brief 是否开启基于Congestion的NQE计算
     */
    @SerializedName("congestion")
    var congestion = false

    /**
     * @brief 是否开启巡航
     */
    @SerializedName("cruiserDetectorEnable")
    var cruiserDetectorEnable = false

    /**
     * @brief 网络诊断检测延迟
     */
    @SerializedName("checkDelayTime")
    var checkDelayTime = 10L

    /**
     * @brief wifi最大等待时间
     */
    @SerializedName("wifiDelayTime")
    var wifiDelayTime = 60L

    /**
     * @brief wifi巡航默认间隔
     */
    @SerializedName("wifiInterval")
    var wifiInterval = 60L

    /**
     * @brief 蜂窝最大等待时间
     */
    @SerializedName("mobileDelayTime")
    var mobileDelayTime = 120L

    /**
     * @brief 蜂窝巡航默认间隔
     */
    @SerializedName("mobileInterval")
    var mobileInterval = 120L
}
