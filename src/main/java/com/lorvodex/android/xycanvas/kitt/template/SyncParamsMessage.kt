/*
 * Lazily builds a log line holding the JSON body sent to sync.
 */
package com.lorvodex.android.xycanvas.kitt.template

internal class SyncParamsMessage(val json: String) : () -> String {
    override fun invoke(): String = "DSL Sync 参数：$json"
}
