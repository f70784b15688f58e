/*
 * Contract for reporting a throwable to Sentry with a sample key, local rate, tags and extra info.
 */
package com.lorvodex.android.apm_core.util

interface ISentryReporter {

    fun reportCustomErrorToSentry(
            sampleKey: String,
            localRate: Double,
            throwable: Throwable,
            tags: Map<String, String>,
            customInfo: Map<String, Any>
    )
}
