/*
 * Carries a traceroute outcome (resolve type, IP list, detail strings and an error message) and
 * judges success from the detail map alone.
 */
package com.lorvodex.net.probe.entities.data

import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

data class TraceRouteResult(
        var resolve_type: String = "",
        var ip_list: String = "",
        var detail: MutableMap<String, String> = mutableMapOf(),
        override var error_msg: String = ""
) : Result() {

    override fun isOk(): Boolean {

        val patchRedirect: PatchProxyResult = PatchProxy.proxy0Para(this, TraceRouteResult::class.java, 46995)
        return if (patchRedirect.isSupported) {
            (patchRedirect.result as Boolean)
        } else {
            // True when any detail value contains "arrived target" in any letter case; an empty
            // map gives false.
            detail.filter { it.value.contains("arrived target", ignoreCase = true) }.isNotEmpty()
        }
    }
}
