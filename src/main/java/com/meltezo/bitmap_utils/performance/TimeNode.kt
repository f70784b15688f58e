/*
 * Holds one timed event with its interval, capturing the creating thread's name and formatting all
 * of them as a fixed-width line.
 */
package com.meltezo.bitmap_utils.performance

/**
 * 时间节点，记录主要事件时间信息
 */
internal class TimeNode(val eventName: String, val time: Int, val interval: Int) {
    val threadName: String = Thread.currentThread().name

    override fun toString(): String {
        return String.format("\ttime = %-4d   interval = %-4d   thread = %-40s  eventName = 【 %s 】", time, interval, threadName, eventName)
    }
}
