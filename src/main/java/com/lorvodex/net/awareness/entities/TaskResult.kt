/*
 * Gathers one task run: the trackers involved, sub-task results by name, a cache time and the
 * strategy outcome.
 */
package com.lorvodex.net.awareness.entities

import com.lorvodex.skynet.tracker.SkynetXhsNetOkhttpTracker

class TaskResult {

    val trackerList: MutableList<SkynetXhsNetOkhttpTracker> = ArrayList()

    /**
     * LinkedHashMap keeps the order in which sub-tasks were added.
     */
    val result: MutableMap<String, SubTaskResult<*>> = LinkedHashMap()

    var cacheTime: Long = 0L

    // 用户感知策略的结果
    var strategyResult: StrategyResult? = null

    override fun toString(): String {
        return "TaskResult(result=$result)"
    }
}
