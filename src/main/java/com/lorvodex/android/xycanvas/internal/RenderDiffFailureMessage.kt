/*
 * Builds the log message for a failed diff render when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderDiffFailureMessage(
    private val error: Throwable
) : Function0<String> {
    override fun invoke(): String {
        return "renderDiffFailure msg=${error.message}"
    }
}
