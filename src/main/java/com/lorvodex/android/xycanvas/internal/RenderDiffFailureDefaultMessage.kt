/*
 * Builds the default-path log message for a failed diff render when invoked.
 */
package com.lorvodex.android.xycanvas.internal

internal class RenderDiffFailureDefaultMessage(
    private val error: Throwable
) : Function0<String> {
    override fun invoke(): String {
        return "renderDiffFailure default render fail msg=${error.message}"
    }
}
