/*
 * Names three report kinds: init, cache clean and exception.
 */
package com.elvatix.diskcache.report

enum class ReportType {
    INIT, CLEAN_CACHE, EXCEPTION
}
