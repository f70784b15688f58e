package com.lorvodex.scalpel.cpu.util

import android.system.Os
import android.system.OsConstants

/**
 * CPU facts read from the OS: the length of a clock tick and the processor count.
 */
object CpuUtils {
    private val tickMillis by lazy { 1000L / Os.sysconf(OsConstants._SC_CLK_TCK) }

    @JvmStatic
    fun getMillisPerTick(): Long = tickMillis

    @JvmStatic
    fun getProcessorCount(): Int = Runtime.getRuntime().availableProcessors()
}
