/*
 * Holds one parsed ping reply; fields left unset keep -1, or an empty source.
 */
package com.lorvodex.netdiagnose.v2.entities

data class PingInfo(
    val type: TYPE = TYPE.OTHER,
    val size: Int = -1,
    val host: String = "-1",
    val sequence: Int = -1,
    val ttl: Int = -1,
    val time: Double = -1.0,
    val source: String = ""
)
