/*
 * Groups ThreadInfo entries under one tid and name, with summed CPU figures, counts and a time
 * span. It formats per-appearance averages and compares by value over every field.
 */
package com.lorvodex.scalpel.cpu

import android.annotation.SuppressLint

import com.lorvodex.robust.PatchProxy
import com.lorvodex.scalpel.cpu.model.ThreadInfo

class AggregatedThreadDetail(
    var tid: Long,
    val threadList: MutableList<ThreadInfo>,
    val name: String,
    var status: String,
    var totalCpuUsage: Double,
    var userUsage: Double,
    var systemUsage: Double,
    var aggregateCount: Int,
    val appearCount: Int,
    var startTime: Long,
    var endTime: Long
) {

  @SuppressLint("DefaultLocale")
  override fun toString(): String {
    // Total is averaged over appearCount, but user and kernel over aggregateCount. The dup prefix
    // shows their integer ratio, so 6 and 3 give (dup:2). appearCount must be non-zero, or the
    // integer division throws ArithmeticException.
    return "${if (aggregateCount / appearCount > 1) "(dup:${aggregateCount / appearCount})" else ""}/$tid($status) ${String.format(
        "%.2f",
        totalCpuUsage / appearCount)}% total ${String.format("%.2f",
        userUsage / aggregateCount)}% user + ${String.format("%.2f",
        systemUsage / aggregateCount)}% kernel  last=${endTime - startTime}ms"
  }

  override fun equals(other: Any?): Boolean {
    val result = PatchProxy.proxy1Para(other, this, AggregatedThreadDetail::class.java, 48447)
    if(result.isSupported){ return result.result as Boolean}

    if (this === other) return true
    if (other !is AggregatedThreadDetail) return false
    if (tid != other.tid) return false
    if (threadList != other.threadList) return false
    if (name != other.name) return false
    if (status != other.status) return false
    // compareTo makes NaN equal NaN and 0.0 differ from -0.0, which matches Double.hashCode.
    if (totalCpuUsage.compareTo(other.totalCpuUsage) != 0) return false
    if (userUsage.compareTo(other.userUsage) != 0) return false
    if (systemUsage.compareTo(other.systemUsage) != 0) return false
    if (aggregateCount != other.aggregateCount) return false
    if (appearCount != other.appearCount) return false
    if (startTime != other.startTime) return false
    return endTime == other.endTime
  }

  override fun hashCode(): Int {
    // Mixes the same fields as equals with factor 31, so equal objects hash alike. The fields are
    // mutable, so the hash changes if an object is altered while stored in a hash set.
    var result = tid.hashCode()
    result = result * 31 + threadList.hashCode()
    result = result * 31 + name.hashCode()
    result = result * 31 + status.hashCode()
    result = result * 31 + totalCpuUsage.hashCode()
    result = result * 31 + userUsage.hashCode()
    result = result * 31 + systemUsage.hashCode()
    result = result * 31 + aggregateCount
    result = result * 31 + appearCount
    result = result * 31 + startTime.hashCode()
    result = result * 31 + endTime.hashCode()
    return result
  }

}
