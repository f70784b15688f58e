/*
 * Enumerates where data came from, each constant carrying a lowercase string label.
 */
package com.lorvodex.business_framework.dataengine.core.datasource

enum class DataSourceFrom(val from: String) {
    NETWORK("network"),
    MEMORY("memory"),
    DISK("disk"),
    PRELOAD_CACHE("preload_cache"),
    NOT_CONSUME_DATA("not_consume_data"),
    ;
}
