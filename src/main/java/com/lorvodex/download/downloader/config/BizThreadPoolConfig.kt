package com.lorvodex.download.downloader.config

import com.google.gson.annotations.SerializedName

/**
 * 单个业务的线程池配置数据
 */
class BizThreadPoolConfig {

    /** 业务名称 */
    @SerializedName("bizName")
    var bizName: String = ""

    /** 是否启用新线程池（false则走旧线程池） */
    @SerializedName("enable")
    var enabled: Boolean = false

    /** 核心线程数 */
    @SerializedName("coreSize")
    var coreSize: Int = 3
        get() = if (field <= 0) 3 else field

    /** 最大线程数，不小于核心线程数 */
    @SerializedName("maxSize")
    var maxSize: Int = 3
        get() = if (field < coreSize) coreSize else if (field <= 0) 3 else field

    /** 线程存活时间 */
    @SerializedName("keepAlive")
    var keepAlive: Int = 60
        get() = if (field <= 0) 60 else field

    /** 队列容量 */
    @SerializedName("queueCapacity")
    var queueCapacity: Int = 512
        get() = if (field <= 0) 512 else field

    /** 该业务的来源黑名单 */
    @SerializedName("source")
    var sources: Set<String> = emptySet()

    /** 该业务的url正则黑名单 */
    @SerializedName("url")
    var urls: Set<String> = emptySet()
}
