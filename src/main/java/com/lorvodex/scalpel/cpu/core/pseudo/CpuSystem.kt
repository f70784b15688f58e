package com.lorvodex.scalpel.cpu.core.pseudo

import java.io.File

/**
 * Whole-device CPU time read from /proc/uptime.
 */
object CpuSystem {

    /**
     * Idle time of all cores since boot in microseconds: the second field of /proc/uptime, which
     * is given in seconds. 0 when the file cannot be read.
     */
    @JvmStatic
    fun readCpuTime(): Long {
        return try {
            val fields = File("/proc/uptime").readText().trim().split(Regex("\\s+"))
            (fields[1].toDouble() * 1_000_000).toLong()
        } catch (e: Exception) {
            0L
        }
    }
}
