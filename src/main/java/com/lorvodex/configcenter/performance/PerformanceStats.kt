/*
 * Holds the string constants that name the initialization steps and the analytics event fields
 * used when InitializationTimer reports them.
 */
package com.lorvodex.configcenter.performance

/**
 * 性能统计与 APM 字段常量
 */
object PerformanceStats {
    /**
     * Keys under which step durations are stored with recordStep; InitializationTimer.report looks
     * up exactly these eight.
     */
    object StepNames {
        const val SAFETY_MODE = "safety_mode"
        const val INIT_XHS_KV = "init_xhskv"
        const val NATIVE_API_WRAPPER = "native_api_wrapper"
        const val BOOT_OPTIMIZATION = "boot_optimization"
        const val BASIC_INFRA = "basic_infrastructure"
        const val COMPONENTS_FACTORY = "components_and_factory"
        const val CREATE_KV_STORES = "create_kv_stores"
        const val PRELOAD_PRODUCTION = "preload_production"
    }

    /**
     * The event name and its fields: one duration per step name, plus the optimization flag and
     * the total time.
     */
    object Apm {
        const val EVENT = "config_init_performance"

        const val BASIC_INFRA = "basic_infrastructure"
        const val INIT_XHS_KV = "init_xhskv"
        const val COMPONENTS_FACTORY = "components_and_factory"
        const val CREATE_KV_STORES = "create_kv_stores"
        const val BOOT_OPTIMIZATION = "boot_optimization"
        const val SAFETY_MODE = "safety_mode"
        const val NATIVE_API_WRAPPER = "native_api_wrapper"
        const val PRELOAD_PRODUCTION = "preload_production"
        const val OPT_ENABLED = "optimization_enabled"
        const val TOTAL_TIME = "total_time"
    }
}
