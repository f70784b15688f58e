/*
 * Holds one HTTP probe's outcome and judges success, deferring to PatchProxy whenever it reports a
 * supported result.
 */
package com.lorvodex.net.probe.entities.data

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

data class HttpResult(
        val netengin_used: String = "OKHTTP",
        val request_header: String? = null,
        val response_header: String? = null,
        val status_code: Int? = 0,
        override var error_msg: String = "",
        val metrics: String? = null,
        val error_type: Int? = null
) : Result() {
    override fun isOk(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, HttpResult::class.java, 46753)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A null status counts as 0 and fails; 204 with an empty error_msg passes, but any error
        // text fails even a 200.
        return (status_code ?: 0) in 200..299 && error_msg.isEmpty()
    }
}
