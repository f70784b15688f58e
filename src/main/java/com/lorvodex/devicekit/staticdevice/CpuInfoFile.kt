/*
 * Holds the hardware string and per-core parts parsed from CPU info.
 */
package com.lorvodex.devicekit.staticdevice

data class CpuInfoFile(
    val hardware: String,
    val coreParts: List<CorePart>
)
