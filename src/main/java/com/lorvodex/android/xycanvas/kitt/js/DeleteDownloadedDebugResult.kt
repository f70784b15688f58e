/*
 * Reports the deleted flag plus DslJsSdkManager.jsSdkFile's absolute path, read at invoke time
 * rather than at construction.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class DeleteDownloadedDebugResult(private val deleted: Boolean) : Function0<String> {
    override fun invoke(): String =
        "Debug: delete downloaded JS SDK file_deleted=$deleted path=${DslJsSdkManager.jsSdkFile.absolutePath}"
}
