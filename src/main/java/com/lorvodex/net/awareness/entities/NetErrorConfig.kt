/*
 * Gson-mapped thresholds for detecting network trouble: a success rate over a time window with a
 * minimum call count, and TTFB and TCP RTT limits with error counts. Each getFix method
 * substitutes a default only for negative values. Zero passes through, unlike
 * CoreBusinessConfig.Value, which also replaces zero.
 */
package com.lorvodex.net.awareness.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.net.probe.entities.Content

/**
 * 1、成功率过低，要大于一个最小调用量
 * 2、TTFB错误数量过多，要配置一个平均RTT，及超时RTT的数量
 * 3、TCP错误数量过多，要配置一个平均RTT，及超时RTT的数量
 *
 */
class NetErrorConfig {

    @SerializedName("enable")
    var enable: Boolean = false

    @SerializedName("successRateDuration")
    var successRateDuration: Long = 5 * 60 // 默认是5分钟

    @SerializedName("successRateConfig")
    var successRateConfig: SuccessRateConfig = SuccessRateConfig()

    @SerializedName("ttfbConfig")
    var ttfbConfig: RTTConfig = RTTConfig()

    @SerializedName("tcpRTTConfig")
    var tcpRTTConfig: RTTConfig = RTTConfig()

    @SerializedName("delay")
    var delay: Long = 60

    @SerializedName("probeContent")
    var probeContent:Content? = null

    @SerializedName("addLocalJob")
    var addLocalJob:Boolean = false

    fun getFixDelayTime():Long{
        if(delay < 0){
            return 60
        }else{
            return delay
        }
    }

    /**
     * For example, -1 returns 300 while 0 returns 0.
     */
    fun getFixSuccessRateDuration():Long{
        if(successRateDuration < 0){
            return 5 * 60// 默认是5分钟
        }else{
            return successRateDuration
        }
    }

    class SuccessRateConfig {

        @SerializedName("successRate")
        var successRate:Double = 0.7

        @SerializedName("minCount")
        var minCount:Int = 10

        /**
         * -1 becomes 10, while 0 is kept, so the minimum call count can be set to nothing.
         */
        fun getFixMinCount():Int{
            return if(minCount < 0) 10 else minCount
        }

        /**
         * Only negatives are replaced; a value above 1.0 is returned unchanged.
         */
        fun getFixSuccessRate():Double{
            return if(successRate < 0) 0.7 else successRate
        }
    }

    class RTTConfig {

        @SerializedName("maxRTT")
        var maxRTT:Int = 5 // 默认最大RTT是5s

        @SerializedName("errorCount")
        var errorCount:Int = 20

        /**
         * A negative count falls back to 20; zero is kept.
         */
        fun getFixErrorCount():Int{
            return if(errorCount < 0) 20 else errorCount
        }

        /**
         * A negative maxRTT falls back to the 5-second default; zero is kept.
         */
        fun getFixMaxRTT():Int{
            return if(maxRTT < 0) 5 else maxRTT
        }
    }
}
