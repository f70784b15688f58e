package com.lorvodex.scalpel.cpu.core.pseudo

import android.os.Process
import com.lorvodex.scalpel.cpu.core.data.ProcStatSummary
import com.lorvodex.scalpel.cpu.util.ProcUtil
import java.io.RandomAccessFile

/**
 * Reads /proc/[pid]/task/[tid]/stat of one thread of this process.
 */
class ProcPseudo private constructor(private val statPath: String) : Pseudo {

    companion object {
        @JvmStatic
        fun create(tid: Long): ProcPseudo = ProcPseudo("/proc/${Process.myPid()}/task/$tid/stat")
    }

    /**
     * CPU time of the thread (user + system) in milliseconds.
     */
    fun readCpuTimeMillis(): Long = readStatSummary().totalCpuMillSeconds

    /**
     * Fields of the stat line; a thread that has exited or cannot be read gives an empty summary.
     */
    fun readStatSummary(): ProcStatSummary {
        val summary = ProcStatSummary()
        val fields = try {
            RandomAccessFile(statPath, "r").use { ProcUtil.readStatFields(it) }
        } catch (e: Exception) {
            null
        }
        if (fields != null && fields.size >= 22) {
            summary.threadName = fields[1].removePrefix("(").removeSuffix(")")
            summary.state = fields[2]
            summary.userTime = fields[13].toLong()
            summary.systemTime = fields[14].toLong()
            summary.priority = fields[17].toInt()
            summary.startTime = fields[21].toLong()
        }
        return summary
    }
}
