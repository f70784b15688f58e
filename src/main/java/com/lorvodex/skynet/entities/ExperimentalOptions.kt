/*
 * Bundles optional experimental networking settings into one value object. A null field means that
 * option is unset, but a few fields have concrete defaults. The companion holds string constants
 * in two styles: CamelCase values for the grouped option objects and snake_case values for the
 * scalar settings. Nothing in this class reads those constants.
 */
package com.lorvodex.skynet.entities

/**
 * Data class equality and hashCode include enableIPBasePooling and ipsUseOriginalSort, which are
 * var, so changing either after the object is used as a hash key changes its hash. Defaults: 1000
 * * 7L gives a 7000 ms per-IP connect timeout, maxSocketsPerGroup is 0, pooling is on and original
 * sort is off.
 */
data class ExperimentalOptions(
    /**
     * HTTP over QUIC
     */
    val  quicExperimentalOptions: QuicExperimentalOptions? = null,

    val  failoverExperimentalOptions: FailoverExperimentalOptions? = null,

    /**
     * 组合fallback
     */
   val compositeExperimentalOptions:CompositeExperimentalOptions? = null,
    /**
     * 动态超时
     */
    val dynamicTimeoutOptions: DynamicTimeoutOptions? = null,

    /**
     * QUIC健康度选项
     */
    val quicHealthOptions:QuicHealthOptions? = null,

    /**
     * 内部重试机制
     */
    val retryExperimentalOptions: RetryExperimentalOptions? = null,

    /**
     * 单个IP连接超时时间
     */
     val singleTcpIpConnTimeoutMs: Long? = 1000 * 7L,

    /**
     * 设置socket读取超时时间
     */
     val readTimeoutMs:Long? = null,

    /**
     * 设置socket写入超时时间
     */
    val writeTimeoutMs:Long? = null,

    /**
     * 每个分组最大 socket 同时存在数量
     */
    val maxSocketsPerGroup:Int? = 0,

    val supportBrPaths: String? = null,

    var enableIPBasePooling:Boolean = true,

    var ipsUseOriginalSort: Boolean? = false,

     /**
      * 事件状态回调是否开启
      */
    val xhsEventStateCbEnabled:Boolean? = null,

    val xhsPingNotIdempotentDisabled:Boolean? =null,
    val xhsQuicNotIdempotentDisabled:Boolean? =null,
    val xhsTcpInfoMetricsEnable: Boolean? = null,
    val xhsSslMetricsEnable: Boolean? = null,

    ) {

    // 定义静态常量
    companion object {
        /**
         * Each value in this group equals its constant's own name.
         */
        const val QUIC = "QUIC"
        const val Failover = "Failover"
        const val Retry = "Retry"

        const val DynamicTimeout = "DynamicTimeout"

        const val Composite = "Composite"
        const val QuicHealthOptions = "QuicHealthOptions"
        /**
         * From here on, the values are snake_case strings whose names mirror the scalar
         * constructor fields.
         */
        const val SingleTcpIpConnTimeoutMs = "single_tcp_ip_conn_timeout_ms"
        const val ReadTimeoutMs = "read_timeout_ms"
        const val WriteTimeoutMs = "write_timeout_ms"
        const val MaxSocketsPerGroup = "max_sockets_per_group"
        const val SupportBrPaths = "support_br_paths"
        const val EnableIPBasePooling = "enable_base_ip_pooling"
        const val IpsUseOriginalSort = "ips_use_original_sort"
        const val XhsEventStateCbEnabled = "xhs_event_state_cb_enable"
        const val XhsPingNotIdempotentDisabled = "xhs_ping_not_idempotent_disabled"
        const val XhsQuicNotIdempotentDisabled = "xhs_quic_not_idempotent_disabled"
        const val XhsTcpInfoMetricsEnable = "xhs_tcp_info_metrics_enable"
        const val XhsSslMetricsEnable = "xhs_ssl_metrics_enable"
    }


}
