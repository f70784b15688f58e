/*
 * Mutable snapshot of process memory sizes and thread counts, all zero by default. Its toString
 * leaves out the Java and native thread counts.
 */
package com.lorvodex.scalpel.memory

/**
 * 单位：kB
 */
data class ProcStatus(var vmSizeKB: Int = 0, var vmPeakKB: Int = 0, var vmHWMKB: Int = 0, var vmRSSKB: Int = 0, var totalThreadCount: Int = 0, var javaThreadCount: Int = 0, var nativeThreadCount: Int = 0, var totalPssKB: Int = 0) {

    override fun toString(): String {
        return "ProcStatus(vmSizeKB=$vmSizeKB, vmPeakKB=$vmPeakKB, vmHWMKB=$vmHWMKB, vmRSSKB=$vmRSSKB, threadCount=$totalThreadCount, totalPssKB=$totalPssKB)"
    }
}
