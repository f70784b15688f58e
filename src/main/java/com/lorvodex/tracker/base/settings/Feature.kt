/*
 * Holds the tracker's feature switches and tuning numbers in one mutable object. Each field starts
 * from a built-in default and can be reassigned. The nested settings objects (trackerMonitor,
 * retryConfig, dbMonitor, queueMonitor) are created eagerly with their own defaults, and their
 * declared types are non-null. No setter checks a value, so rates, sizes and day counts stay in
 * range only if callers keep them there. @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.lorvodex.tracker.base.settings

import androidx.annotation.Keep
import com.lorvodex.redjson.annotations.RedJsonType

/**
 * @param dslSwitchToNa 控制 DSL 功能切NA
 * @param uploadDbException 是否上报数据库异常
 * @param xstThirdEmit 是否开启XST埋点转发
 * @param dropOldData  是否丢弃旧数据
 * @param logPlusEnable 是否开启 LogPlus 上报
 * @param expiredDataDays 埋点过期天数
 * @param paramPriorityReversed 动静态参数优先级设置反转开关
 * @param xstSwitch 控制是否使用XSTTracker开关
 * @param networkMonitor 是否开启网络监控
 * @param retryConfig 重试配置
 * @param reportIpEnable 是否上报 ip
 * @param isReorderEnable 是否开启柔性乱序开关
 * @param enablePrintState 是否开启状态信息打印
 * @param printCurrentStateNow 是否开启立即打印全局状态
 * @param apmThreadRejOpt Apm 线程拒绝优化
*/
@Keep
@RedJsonType
class Feature {
    var dslSwitchToNa: Boolean = false
    var apmThreadRejOpt: Boolean = false
    var callbackThreadOpt: Boolean = false
    var uploadDbException: Boolean = true
    var xstThirdEmit: Boolean = false
    var trackerMonitor: TrackerMonitorConfig = TrackerMonitorConfig()
    var dropOldData: Boolean = true
    /**
     * Defaults to 3; as a plain Int it also accepts zero or negative values.
     */
    var expiredDataDays: Int = 3
    var paramPriorityReversed = true
    var xstSwitch = true
    var networkMonitor = true
    var retryConfig: RetryConfig = RetryConfig()
    var reportIpEnable: Boolean = true
    var isReorderEnable: Boolean = true
    var enablePrintState = true
    var printCurrentStateNow = true
    var openEmitterWatchDog = true
    var threadOpt = true
    var logPlusEnable: Boolean = false
    /**
     * Default bound of 256; the field below keeps a separate, doubled default of 512.
     */
    var threadPoolQueueSize: Int = 256
    var threadPoolQueueSizeForOversea: Int = 512
    var heartBeatAddDauId = true
    var heartBeatThreadOptTag: Boolean = false
    var heartBeatThreadOpt: Boolean = true
    /**
     * Defaults to 0.1; nothing here holds it within 0.0 to 1.0.
     */
    var networkMonitorSampleRate: Double = 0.1
    var  threadPoolNameOpt:Boolean = true
    /**
     * 上报采样率 sentrySampleRate 上报最大次数 sentryMaxCount
     */
    var sentrySampleRate:Double = 0.1
    /**
     * Default cap of 100, paired with sentrySampleRate above, which defaults to 0.1.
     */
    var sentryMaxCount:Int =  100
    var dbMonitor:DbMonitor = DbMonitor()
    var queueMonitor: QueueMonitor = QueueMonitor() // 队列堵塞配置
    /**
     * The default is a read-only list, so changing the set means assigning a new list rather than
     * adding to this one.
     */
    var pipelinePrintSwitchList:List<Int> = listOf(20553,1581,1582,35869) //链路日志打印类型列表

    /**
     * 是否开启全链路日志打印
     */
    var isPipelineFullLogTrackingEnabled: Boolean = true



    var enableNetworkLog: Boolean = true
    /**
     * Same rule as pipelinePrintSwitchList: the three default names sit in a read-only list that
     * is replaced, not edited.
     */
    var allForbiddenMeasurementNames : List<String> = listOf("mobile_network_metrics",
        "client_push_token_status", "sns_push_token_register_link")

    /**
     * Builds the text from a subset of the fields; the nested trackerMonitor, retryConfig,
     * dbMonitor and queueMonitor each add their part through their own toString.
     */
    override fun toString(): String {
        return "Feature(dslSwitchToNa=$dslSwitchToNa" +
                ",apmThreadRejOpt=$apmThreadRejOpt" +
                ", uploadDbException=$uploadDbException" +
                ", xstThirdEmit=$xstThirdEmit" +
                ", trackerMonitor=$trackerMonitor" +
                ", dropOldData=$dropOldData" +
                ", expiredDataDays=$expiredDataDays" +
                ", paramPriorityReversed=$paramPriorityReversed" +
                ", xstSwitch=$xstSwitch" +
                ", networkMonitor=$networkMonitor" +
                ", retryConfig=$retryConfig" +
                ", reportIpEnable=$reportIpEnable" +
                ", isReorderEnable=$isReorderEnable" +
                ", enablePrintState=$enablePrintState" +
                ", printCurrentStateNow=$printCurrentStateNow" +
                ", openEmitterWatchDog=$openEmitterWatchDog" +
                ", threadOpt=$threadOpt" +
                ", logPlusEnable=$logPlusEnable" +
                ", threadPoolQueueSize=$threadPoolQueueSize" +
                ", heartBeatAddDauId=$heartBeatAddDauId" +
                ", heartBeatThreadOptTag=$heartBeatThreadOptTag" +
                ", heartBeatThreadOpt=$heartBeatThreadOpt" +
                ", networkMonitorSampleRate=$networkMonitorSampleRate),dbMonitor=$dbMonitor,queueMonitor=$queueMonitor"
    }


}
