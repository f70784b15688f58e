/*
 * Holds RAM size and Java heap limit, both in MB, with labelled toString.
 */
package com.lorvodex.devicekit.staticdevice

data class MemoryInfo(
    val ramSize: Long, //ram实际大小 MB
    val javaHeapMax: Long, //java堆内存最大值 MB
) {
    override fun toString(): String {
        // Values are printed as bare numbers, without a unit suffix.
        return "内存大小 : $ramSize\n" +
                "java堆内存大小 : $javaHeapMax"
    }
}
