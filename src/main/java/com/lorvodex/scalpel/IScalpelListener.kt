/*
 * A callback interface that receives issues as well as thread, memory and CPU summaries, so an
 * implementer must handle all four events.
 */
package com.lorvodex.scalpel

import com.lorvodex.scalpel.cpu.CpuSummary
import com.lorvodex.scalpel.memory.MemSummary
import com.lorvodex.scalpel.thread.ThreadSummary

interface IScalpelListener {
    fun onIssue(issue: Issue)

    fun onThreadStat(threadStat: ThreadSummary)

    fun onMemSummary(mem: MemSummary)

    fun onCpuStat(cpuStat: CpuSummary)
}
