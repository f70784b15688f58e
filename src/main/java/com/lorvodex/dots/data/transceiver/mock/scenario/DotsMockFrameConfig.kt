/*
 * One mock frame: added delay, its seq, and the response template.
 */
package com.lorvodex.dots.data.transceiver.mock.scenario

import com.google.gson.JsonObject

internal data class DotsMockFrameConfig(
    val intervalMs: Long,
    val seq: Int,
    val response: JsonObject
)
