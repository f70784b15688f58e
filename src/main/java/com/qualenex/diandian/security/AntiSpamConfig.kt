/*
 * Holds anti-spam settings that Gson fills from JSON by their snake_case keys; a field whose key
 * is absent keeps its Kotlin default.
 */
package com.qualenex.diandian.security

import com.google.gson.annotations.SerializedName

/**
 * Defaults are 0 for both multi-verification intervals, 1.0 for both rates, 300010 to 300099 for
 * the custom error code range, and 5000 for both timeouts, which the notes call 5s, so
 * milliseconds.
 */
class AntiSpamConfig {
    /**
     * 多次常规验证间隔
     */
    @SerializedName("fail_of_multi_interval")
    private var failOfMultiInterval: Int = 0

    /**
     * 多次限制验证间隔
     */
    @SerializedName("fail_of_restrict_multi_interval")
    private var failOfRestrictMultiInterval: Int = 0

    /**
     * 常规验证概率
     */
    @SerializedName("antispam_rate")
    private var antispamRate: Float = 1.0f

    /**
     * 限制验证概率
     */
    @SerializedName("restrict_rate")
    private var restrictRate: Float = 1.0f

    /**
     * 自定义错误码起始值
     */
    @SerializedName("antispam_code_start")
    private var antispamCodeStart: Int = 300010

    /**
     * 自定义错误码结束值
     */
    @SerializedName("antispam_code_end")
    private var antispamCodeEnd: Int = 300099

    /**
     * 通用请求超时 默认5s
     */
    @SerializedName("request_time_out")
    private var requestTimeOut: Long = 5000

    /**
     * 用户申诉超时 默认5s
     */
    @SerializedName("appeal_time_out")
    private var appealTimeOut: Long = 5000
}
