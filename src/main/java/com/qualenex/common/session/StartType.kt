package com.qualenex.common.session

/**
 * Startup type enum
 */
enum class StartType(val value: String) {
    /**
     * Cold start
     */
    COLD_START("cold_start"),

    /**
     * Hot start
     */
    HOT_START("hot_start")
}
