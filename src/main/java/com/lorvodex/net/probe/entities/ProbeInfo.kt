/*
 * One probe job, with a target, a numeric type, a timeout that defaults to 5, and optional JSON
 * params.
 */
package com.lorvodex.net.probe.entities

import com.google.gson.JsonObject

data class ProbeInfo (
    var name: String? = null,
    var tag: String? = null,
    var target: String? = null,
    var type: Int = 0,
    var timeout: Int = 5,
    var params: JsonObject? = null
)
