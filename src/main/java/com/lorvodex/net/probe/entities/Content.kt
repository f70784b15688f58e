/*
 * Parsed request body holding a list of probe jobs and optional raw JSON options.
 */
package com.lorvodex.net.probe.entities

import com.google.gson.JsonObject

data class Content(
    val jobs: List<ProbeInfo> = emptyList(),
    val options: JsonObject? = null
)
