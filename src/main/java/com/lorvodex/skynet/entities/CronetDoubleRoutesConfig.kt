/*
 * Holds the dual-route pre-detection settings, read from JSON keys named by each @SerializedName,
 * with a Kotlin default for every field. It has no methods of its own beyond hand-written
 * toString, hashCode and equals. equals and hashCode both cover all 17 constructor fields in the
 * same order, so two configs with equal values land in the same hash bucket.
 */
package com.lorvodex.skynet.entities

import com.google.gson.annotations.SerializedName
import com.lorvodex.redjson.annotations.RedJsonType
import com.lorvodex.skynet.utils.CellNetworkDetectUtils

/**
 * All fields are mutable vars, so changing one after the object is stored in a hash-based
 * collection changes its hash code. As worked examples, the default dialog interval of 604800000
 * ms is 7 days, expiration 60000 ms is 60 s and the cell cooldown of 120000 ms is 2 minutes. The
 * mobile traffic bounds of 1048576000 and 104857600 bytes are 1000 MiB and 100 MiB.
 */
@RedJsonType
data class CronetDoubleRoutesConfig(@SerializedName("enable") var enable: Boolean = false,//用来控制预解析功能是否开启
                               @SerializedName("switch_on") var switchOn: Boolean = false,//控制预解析功能结果是否生效
                               @SerializedName("default_detect_url") var defaultDetectUrl: String = CellNetworkDetectUtils.speedTestUrl,//默认探测URL
                               @SerializedName("detect_delay")var detectDelay: Long = 1000L,//高级核心启动检测延时
                               @SerializedName("timeout")var timeout: Int = 500,//高级核心启动检测超时时间
                               @SerializedName("wifi_detect_timeout")var wifiDetectTimeout: Int = 200,//连续wifi检测的超时时间
                               @SerializedName("expiration") var expiration: Long = 60000L,//高级核心执行过期时间
                               @SerializedName("core_paths") var corePaths: MutableList<String> = mutableListOf(),//执行路由的核心路径
                               @SerializedName("method_start_up") var methodStartUp: Int = 2,//preDetect方法启动类型
                               @SerializedName("dialog_limit") var dialogLimit: Int = 1,//控制弹窗条件
                               @SerializedName("dialog_time_intervals") var dialogTimeIntervals: Long = 604800000L,//弹窗时间间隔，毫秒为单位
                               @SerializedName("mobile_max_traffic_data") var mobileMaxTrafficDataLimit: Long = 1048576000L,//控制移动网络使用流量上限
                               @SerializedName("mobile_min_traffic_data") var mobileMinTrafficDataLimit: Long = 104857600L,//控制移动网络使用流量下限
                               @SerializedName("mobile_factor") var mobileFactor: Float = 0.1f,//控制流量计费粗粒度
                               @SerializedName("delay_init_for_fs") var delayInitForFs: Long = 1500L,//延时高级路由解析初始化
                               @SerializedName("wifi_request_failure_cell_detect_mode") var wifiRequestFailureCellDetectMode: Int = 0,//wifi下请求失败是否触发蜂窝detect模式
                               @SerializedName("cell_detect_failure_cooldown_ms") var cellDetectFailureCooldownMs: Long = 120000L//wifi下蜂窝detect失败冷却时间，ms
) {

    // Logs 15 of the 17 fields, leaving out wifiDetectTimeout and delayInitForFs. Two configs can
    // therefore print the same text and still be unequal.
    override fun toString(): String {
        return "CronetDoubleRoutesConfig(enable: $enable, switchOn: $switchOn, defaultDetectUrl: $defaultDetectUrl, " +
                "detectDelay: $detectDelay, timeout: $timeout, expiration: $expiration, " +
                "corePaths: $corePaths, methodStartUp: $methodStartUp, dialogLimit: $dialogLimit, dialogTimeIntervals: $dialogTimeIntervals, " +
                "mobileMaxTrafficDataLimit: $mobileMaxTrafficDataLimit,  mobileMinTrafficDataLimit: $mobileMinTrafficDataLimit,  mobileFactor: $mobileFactor, " +
                "wifiRequestFailureCellDetectMode: $wifiRequestFailureCellDetectMode, cellDetectFailureCooldownMs: $cellDetectFailureCooldownMs)"
    }



    // Uses the usual 31-multiplier fold, starting from enable and going in declaration order; Int
    // overflow wraps silently. With every field at zero or false, the first two steps give 0 and
    // then 31*0+0 = 0.
    override fun hashCode(): kotlin.Int {
        var result = if (enable) 1 else 0
        result = 31 * result + (if (switchOn) 1 else 0)
        result = 31 * result + defaultDetectUrl.hashCode()
        result = 31 * result + detectDelay.hashCode()
        // Int fields are added as they are, while Long and Float fields go through their own
        // hashCode.
        result = 31 * result + timeout
        result = 31 * result + wifiDetectTimeout
        result = 31 * result + expiration.hashCode()
        // List hash depends on both the content and the order of the paths. The same paths in
        // another order give a different hash and also compare unequal.
        result = 31 * result + corePaths.hashCode()
        result = 31 * result + methodStartUp
        result = 31 * result + dialogLimit
        result = 31 * result + dialogTimeIntervals.hashCode()
        result = 31 * result + mobileMaxTrafficDataLimit.hashCode()
        result = 31 * result + mobileMinTrafficDataLimit.hashCode()
        result = 31 * result + mobileFactor.hashCode()
        result = 31 * result + delayInitForFs.hashCode()
        result = 31 * result + wifiRequestFailureCellDetectMode
        result = 31 * result + cellDetectFailureCooldownMs.hashCode()
        return result
    }

    // Compares field by field and returns false at the first mismatch. It checks the same 17
    // fields that hashCode folds in.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only instances of this class can be equal; any other type, and null, return false here.
        if (other !is CronetDoubleRoutesConfig) return false

        if (enable != other.enable) return false
        if (switchOn != other.switchOn) return false
        if (defaultDetectUrl != other.defaultDetectUrl) return false
        if (detectDelay != other.detectDelay) return false
        if (timeout != other.timeout) return false
        if (wifiDetectTimeout != other.wifiDetectTimeout) return false
        if (expiration != other.expiration) return false
        // Uses list content equality, not identity, so two separately built lists with the same
        // paths in the same order match.
        if (corePaths != other.corePaths) return false
        if (methodStartUp != other.methodStartUp) return false
        if (dialogLimit != other.dialogLimit) return false
        if (dialogTimeIntervals != other.dialogTimeIntervals) return false
        if (mobileMaxTrafficDataLimit != other.mobileMaxTrafficDataLimit) return false
        if (mobileMinTrafficDataLimit != other.mobileMinTrafficDataLimit) return false
        // mobileFactor is a non-null Float, so this compares the numeric values directly.
        if (mobileFactor != other.mobileFactor) return false
        if (delayInitForFs != other.delayInitForFs) return false
        if (wifiRequestFailureCellDetectMode != other.wifiRequestFailureCellDetectMode) return false
        if (cellDetectFailureCooldownMs != other.cellDetectFailureCooldownMs) return false

        return true
    }


}
