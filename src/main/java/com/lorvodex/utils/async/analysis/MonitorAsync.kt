/*
 * Holds four process-wide string-keyed maps, two of integer lists and two of integer counts.
 */
package com.lorvodex.utils.async.analysis

object MonitorAsync {
    val asyncTidLists = HashMap<String, List<Int>>()
    val asyncTidCounts = HashMap<String, Int>()
    val asyncStatLists = HashMap<String, List<Int>>()
    val asyncStatCounts = HashMap<String, Int>()
}
