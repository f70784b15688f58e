/*
 * main builds a sample UserNetworkAwarenessConfig in code and prints it as Gson JSON. The sample
 * puts CoreBusinessConfig entries (URL fragments plus thresholds) and NetErrorConfig success-rate
 * and RTT limits into a StrategyConfig, then attaches that to the top-level config.
 */
package com.lorvodex.net.awareness.entities

import com.google.gson.Gson
import com.lorvodex.net.probe.ProbeType
import com.lorvodex.net.probe.entities.Content
import com.lorvodex.net.probe.entities.ProbeInfo

fun main() {
    var config = UserNetworkAwarenessConfig()
    config.enable = true
    var strategyConfig = StrategyConfig()
    // 核心业务配置
    var coreBusinessConfig = CoreBusinessConfig()
    coreBusinessConfig.enable = false
    // The map key names the business, but initDataSets matches requests only through the fragments
    // in urlList.
    coreBusinessConfig.data["HomeFeed"] = CoreBusinessConfig.KV().apply {
        key = CoreBusinessConfig.Key().apply {
            urlList.add("feed.app.example/api/sns/v6/homefeed")
        }
        value = CoreBusinessConfig.Value().apply {
            businessInfo = "HomeFeed";
            // timeout = 5 with errorCount left at 0 means initDataSets puts this entry's URLs in
            // the timeout map only, not the error-count map.
            timeout = 5
            addLocalJob = false
            probeContent = Content(
                jobs = listOf(
                    ProbeInfo(
                        name = ProbeType.HTTP_PROBE.type,
                        tag = "http_www_app",
                        target = "http://www.app.example/speedtest",
                        type = 0,
                        timeout = 3
                    ),
                    ProbeInfo(
                        name = ProbeType.HTTP_PROBE.type,
                        tag = "http_www_baidu",
                        target = "http://www.baidu.com",
                        type = 0,
                        timeout = 3
                    )
                )
            )
        }
    }

    // Several CDN host fragments share one Value, so a request whose URL contains any of them gets
    // the same error-count settings.
    coreBusinessConfig.data["Image"] = CoreBusinessConfig.KV().apply {
        key = CoreBusinessConfig.Key().apply {
            urlList.add("img-bd.cdn.example/")
            urlList.add("img-hw.cdn.example/")
            urlList.add("img-qn.cdn.example/")
            urlList.add("img-qc.cdn.example/")
        }
        value = CoreBusinessConfig.Value().apply {
            businessInfo = "Image"
            // errorCount = 10 with timeout at 0 places these URLs in the error-count map only;
            // errorPeriod is unset, so getFixErrorPeriod returns 60.
            errorCount = 10
            addLocalJob = true
        }
    }

    strategyConfig.coreBusinessConfig = coreBusinessConfig

    // 网络错误配置

    var netErrorConfig = NetErrorConfig()
    netErrorConfig.enable = false
    // 10 * 60 = 600 seconds, ten minutes, replacing the five-minute default.
    netErrorConfig.successRateDuration = 10 * 60
    var sucSrcConfig = NetErrorConfig.SuccessRateConfig()
    sucSrcConfig.minCount = 10
    sucSrcConfig.successRate = 0.7
    netErrorConfig.successRateConfig = sucSrcConfig

    var ttfbConfig = NetErrorConfig.RTTConfig()
    ttfbConfig.maxRTT = 5
    ttfbConfig.errorCount = 20
    netErrorConfig.ttfbConfig = ttfbConfig

    var tcpRttConfig = NetErrorConfig.RTTConfig()
    tcpRttConfig.maxRTT = 5
    tcpRttConfig.errorCount = 20
    netErrorConfig.tcpRTTConfig = tcpRttConfig

    netErrorConfig.addLocalJob = false

    strategyConfig.netErrorConfig = netErrorConfig

    config.strategy = strategyConfig

    // Gson names fields by their @SerializedName values and skips transient fields, so
    // CoreBusinessConfig's lookup maps never appear in the output.
    var configStr = Gson().toJson(config)
    println(configStr)
}
