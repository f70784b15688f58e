/*
 * Holds the tunable settings for network quality estimation as one Gson-mapped data class, and its
 * constructor defaults form the built-in configuration. Every parameter has a default, so Kotlin
 * also emits a no-argument constructor. Gson can therefore build an instance and keep the defaults
 * for keys missing from the JSON. A key that is present replaces the whole default value,
 * including all preset list entries. The nested tables pair number ranges with score bands, and
 * the level table maps score ranges to level aliases.
 */
package com.lorvodex.net.nqev2.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.net.nqev2.enumeration.NQELevel
import com.lorvodex.net.statusv2.enumeration.NetSubType
import com.lorvodex.net.statusv2.enumeration.NetType

/**
 * JSON keys come from the SerializedName annotations, and only the cache-time field uses a
 * snake_case key that differs from its property name. Its default 15 * 60 * 1000 is 900,000, which
 * is 15 minutes if read as milliseconds; the product fits in Int before widening to Long. The
 * weight defaults each sum to 1.0: 0.4+0.3+0.0+0.3, 0.8+0.1+0.1 and 0.0+0.1+0.1+0.2+0.6.
 */
data class NQEConfig(
        @SerializedName("enable")
        var enable: Boolean = false,
        @SerializedName("nqe_level_time_expired")
        var nqeLevelTimeExpired: Long = 15 * 60 * 1000, // nqe等级缓存时间
        @SerializedName("commonHttpWeight")
        var commonHttpWeight: NQEHttpWeight = NQEHttpWeight(0.4, 0.3, 0.0, 0.3), //各个丢包率，RTT，吞吐量配比
        @SerializedName("httpNQEScoreWeight")
        var httpNQEScoreWeight: NQEScoreWeight = NQEScoreWeight(0.8, 0.1, 0.1), // web端打分规则配比
        @SerializedName("manualNQEScoreWeight")
        var manualNQEScoreWeight: NQEScoreWeight = NQEScoreWeight(0.0, 0.1, 0.1, 0.2, 0.6), // 手动打分时各打分项规则配比
        @SerializedName("nqeLevelConfig")
        var nqeLevelConfig: NQELevelScoreConfig = NQELevelScoreConfig().apply {
            /**
             * The three bands cover 0 to 100 with no gap. The values 80 and 60 each close one band
             * and open the next, so the level for a score of exactly 80 or 60 depends on how the
             * lookup compares the bounds.
             */
            data.add(NQELevelScoreConfig.Item(80.0, 100.0, NQELevel.GOOD.alias))
            data.add(NQELevelScoreConfig.Item(60.0, 80.0, NQELevel.ACCEPTABLE.alias))
            data.add(NQELevelScoreConfig.Item(0.0, 60.0, NQELevel.WEAK.alias))
        }, // 网络打分-网络等级配置规则
        @SerializedName("httpRTTConfig")
        var httpRTTConfig: NQERTTScoreConfig = NQERTTScoreConfig().apply {
            // The first pair steps down from 90–100 to 0–60 while the second pair steps up from
            // 0–50 to 2010–10000, so a larger second value lines up with a lower first band.
            data.add(NQERTTScoreConfig.Item(90, 100, 0, 50))
            data.add(NQERTTScoreConfig.Item(80, 90, 50, 273))
            data.add(NQERTTScoreConfig.Item(70, 80, 273, 1420))
            data.add(NQERTTScoreConfig.Item(60, 70, 1420, 2010))
            // No row reaches past 10000 in the second pair, so a larger value matches no band in
            // this table.
            data.add(NQERTTScoreConfig.Item(0, 60, 2010, 10000))
        }, // 网络打分-网络质量rtt-http
        @SerializedName("tcpRTTConfig")
        var tcpRTTConfig: NQERTTScoreConfig = NQERTTScoreConfig().apply {
            // Same first-pair bands as the HTTP table, but with tighter second-pair bounds: 204,
            // 1280 and 1870 instead of 273, 1420 and 2010.
            data.add(NQERTTScoreConfig.Item(90, 100, 0, 50))
            data.add(NQERTTScoreConfig.Item(80, 90, 50, 204))
            data.add(NQERTTScoreConfig.Item(70, 80, 204, 1280))
            data.add(NQERTTScoreConfig.Item(60, 70, 1280, 1870))
            data.add(NQERTTScoreConfig.Item(0, 60, 1870, 10000))
        }, // 网络打分-网络质量rtt-tcp
        @SerializedName("throughputConfig")
        var throughputConfig: NQEThroughputScoreConfig = NQEThroughputScoreConfig().apply {
            // Equal to the upper end of the top band below, 1570.
            max = 1570
            // 32 * 1024 is 32,768, and the L suffix makes the product a Long.
            byteLimit = 32 * 1024L
            // Unlike the RTT tables, the second pair rises with the first: 842–1570 pairs with
            // 90–100, and 0–30 pairs with 0–60.
            data.add(NQEThroughputScoreConfig.Item(90, 100, 842, 1570))
            data.add(NQEThroughputScoreConfig.Item(80, 90, 132, 842))
            data.add(NQEThroughputScoreConfig.Item(70, 80, 50, 132))
            data.add(NQEThroughputScoreConfig.Item(60, 70, 30, 50))
            data.add(NQEThroughputScoreConfig.Item(0, 60, 0, 30))
        }, // 网络打分-吞吐量
        @SerializedName("netTypeConfig")
        var netTypeConfig: NQENetTypeScoreConfig = NQENetTypeScoreConfig().apply {
            // Five subtypes are ranked 5G 90, Wi-Fi 80, 4G 70, 3G 60 and 2G 40; any other subtype
            // alias has no row here.
            data.add(NQENetTypeScoreConfig.Item(90, NetSubType._5G.alias))
            data.add(NQENetTypeScoreConfig.Item(80, NetSubType._WIFI.alias))
            data.add(NQENetTypeScoreConfig.Item(70, NetSubType._4G.alias))
            data.add(NQENetTypeScoreConfig.Item(60, NetSubType._3G.alias))
            data.add(NQENetTypeScoreConfig.Item(40, NetSubType._2G.alias))
        }, // 网络类型划分等级类型
        @SerializedName("signalStrengthConfig")
        var signalStrengthConfig: NQESignalStrengthConfig = NQESignalStrengthConfig().apply {
            // One Wi-Fi table keyed 0 maps levels 4 down to 0 onto 100 to 0 in even steps of 25.
            data.add(
                NQESignalStrengthConfig.Item(
                    NetType.TYPE_WIFI.alias,
                    arrayListOf(
                        NQESignalStrengthConfig.Score2SignalStrength(
                            0,
                            arrayListOf(
                                NQESignalStrengthConfig.KVPair(4, 100),
                                NQESignalStrengthConfig.KVPair(3, 75),
                                NQESignalStrengthConfig.KVPair(2, 50),
                                NQESignalStrengthConfig.KVPair(1, 25),
                                NQESignalStrengthConfig.KVPair(0, 0),
                            )
                        )
                    )
                )
            )
            // Three mobile tables are keyed 5, 6 and 7, and each holds exactly that many levels,
            // from 0 up to key minus one. The steps are 25 and 20 in the first two tables. The 7
            // table steps by 16 from 100 to 20, then by 20 down to 0.
            data.add(
                NQESignalStrengthConfig.Item(
                    NetType.TYPE_MOBILE.alias,
                    arrayListOf(
                        NQESignalStrengthConfig.Score2SignalStrength(
                            5,
                            arrayListOf(
                                NQESignalStrengthConfig.KVPair(4, 100),
                                NQESignalStrengthConfig.KVPair(3, 75),
                                NQESignalStrengthConfig.KVPair(2, 50),
                                NQESignalStrengthConfig.KVPair(1, 25),
                                NQESignalStrengthConfig.KVPair(0, 0),
                            )
                        ),
                        NQESignalStrengthConfig.Score2SignalStrength(
                            6,
                            arrayListOf(
                                NQESignalStrengthConfig.KVPair(5, 100),
                                NQESignalStrengthConfig.KVPair(4, 80),
                                NQESignalStrengthConfig.KVPair(3, 60),
                                NQESignalStrengthConfig.KVPair(2, 40),
                                NQESignalStrengthConfig.KVPair(1, 20),
                                NQESignalStrengthConfig.KVPair(0, 0),
                            )
                        ),
                        NQESignalStrengthConfig.Score2SignalStrength(
                            7,
                            arrayListOf(
                                NQESignalStrengthConfig.KVPair(6, 100),
                                NQESignalStrengthConfig.KVPair(5, 84),
                                NQESignalStrengthConfig.KVPair(4, 68),
                                NQESignalStrengthConfig.KVPair(3, 52),
                                NQESignalStrengthConfig.KVPair(2, 36),
                                NQESignalStrengthConfig.KVPair(1, 20),
                                NQESignalStrengthConfig.KVPair(0, 0),
                            )
                        ),
                    )
                )
            )
        }, // 信号强度
        @SerializedName("networkChangeDetectorConfig")
        var networkChangeDetectorConfig: NQENetworkChangeDetectorConfig = NQENetworkChangeDetectorConfig(), // 网络切换探测器
        @SerializedName("cruiserDetectorConfig")
        var cruiserDetectorConfig: NQECruiserDetectorConfig = NQECruiserDetectorConfig(), // 巡航配置
        @SerializedName("badRequestDetectorConfig")
        var badRequestDetectorConfig: NQEBadRequestDetectorConfig = NQEBadRequestDetectorConfig(), // 异常请求探测器配置
        @SerializedName("httpDetectorConfig")
        var httpDetectorConfig: HttpDetectorConfig = HttpDetectorConfig(), // http探测器
        @SerializedName("throughputWatcherConfig")
        var throughputWatcherConfig: NQEThroughputWatcherConfig = NQEThroughputWatcherConfig(), // 吞吐量统计
        @SerializedName("coreHosts")
        var coreHosts: ArrayList<String> = arrayListOf(
            "www.app.example",
            "edith.app.example",
            "qa.app.example",
            "sns-img-bd.cdn.example",
            "sns-img-hw.cdn.example",
            "sns-img-qn.cdn.example",
            "sns-img-qc.cdn.example",
            "sns-avatar-qc.cdn.example"
        ), // 主接口关键接口
        @SerializedName("httpBlackList")
        var httpBlackList: ArrayList<String> = ArrayList(), // 执行黑名单
        @SerializedName("nqePingConfig")
        var nqePingConfig: NQEPingConfig = NQEPingConfig().apply {
            // Quarter bands: 0–100 pairs with 75–100, and 500–10000 with 0–25. As in the RTT
            // tables, the pairs move in opposite directions.
            data.add(NQEPingConfig.Item(75, 100, 0, 100))
            data.add(NQEPingConfig.Item(50, 75, 100, 300))
            data.add(NQEPingConfig.Item(25, 50, 300, 500))
            data.add(NQEPingConfig.Item(0, 25, 500, 10000))
        }, // ping 配置
        @SerializedName("nqeRuleConfig")
        var nqeRuleConfig: NQERuleConfig = NQERuleConfig().apply {
            // The only default rule. It keeps the lower-then-upper order, 30 then 100, used by the
            // band tables above.
            data.add(NQERuleConfig.Item("quick-response-rule", 30, 100, 0.0))
        }, // 注入规则
        @SerializedName("interceptorConfig")
        var interceptorConfig: NQEHttpInterceptorConfig = NQEHttpInterceptorConfig(), // interceptor配置
    )
