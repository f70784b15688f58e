/*
 * Holds offline template download settings parsed by Gson, and checks whether now falls inside a
 * configured download window, falling back to built-in bounds when the window is unset.
 */
package com.lorvodex.android.xycanvas.dslswitch

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.lorvodex.android.xycanvas.utils.safeToLong

/**
 * 模版离线下载配置
 *
 * 整个模版离线下载开关+各个业务线的模版配置
 */
@Keep
data class TemplateDownloadConfig(
    /**
     * 原因
     */
    @SerializedName("reason")
    val reason: String = "",

    /**
     * 模版有效下载时间
     */
    @SerializedName("time_range")
    val timeRange: Map<String, Long> = emptyMap(),

    /**
     * 白名单
     */
    @SerializedName("white")
    val white: List<String> = emptyList(),

    /**
     * dsl.js文件地址
     */
    @SerializedName("dsl_js")
    val dslJs: DslJsInfo? = null,

    /**
     * biz和地址映射关系
     */
    @SerializedName("url_biz")
    val urlBiz: Map<String, String> = emptyMap(),

    /**
     * 模版映射关系
     */
    @SerializedName("templates")
    val templates: Map<String, List<FasterTemplateInfo>> = emptyMap()
) {
    /**
     * 获取默认下载业务线优先级列表
     *
     * @return ArrayList<String>
     */
    fun getDefaultDownLoadBizPriority(): ArrayList<String> {
        // Ignores the parsed fields and returns a new list each call.
        return arrayListOf(
            "search"
        )
    }


    /**
     * 是否在下载时间范围内
     *
     * @return Boolean
     */
    fun isInValidTimeRange(): Boolean {
        // Default bounds in epoch milliseconds, matching System.currentTimeMillis below.
        var startTime = 1771236000000L
        var endTime = 1771258500000L
        var currentTime = System.currentTimeMillis()
        val begin = timeRange["begin"].safeToLong(0L)
        val end = timeRange["end"].safeToLong(0L)
        // 配置的起止时间都有效时才替换默认时间
        if (begin > 0L && end > 0L) {
            // Replaced only as a pair: begin 1000 with end 0 keeps both defaults.
            startTime = begin
            endTime = end
        }
        // Both ends inclusive; a configured begin later than end makes this always false.
        return startTime <= currentTime && currentTime <= endTime
    }
}
